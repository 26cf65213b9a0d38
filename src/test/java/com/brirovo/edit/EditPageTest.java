/*
 * Drives the whole edit of page 1 against the local server, in the order a user would. A new user
 * is signed in, EditFixture stores the page, and EditTravelActivity opens on it. The test then
 * picks another template, applies a filter, and sets the title, tag, day and place through their
 * own screens. Each of those screens is reached with next, and its result goes back to the screen
 * that opened it through answer. The last checks read both the intent handed to the preview and
 * the row DBDao keeps under id 1.
 */
package com.brirovo.edit;

import static com.brirovo.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirovo.LocalServer;
import com.brirovo.R;
import com.brirovo.ServerTest;
import com.brirovo.bean.TemplateBean;
import com.brirovo.create.EditTagActivity;
import com.brirovo.create.EditTcontentActivity;
import com.brirovo.create.EditTravelActivity;
import com.brirovo.create.Map_CreateSpace;
import com.brirovo.create.Map_SetMySpace;
import com.brirovo.db.DBDao;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 5: edit one page of the travel note and save it back for the preview. */
public class EditPageTest extends ServerTest {

	@Test
	public void editPage() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		signIn(newUser());
		// The page is stored before the activity is built. currentPos "1" names the id 1 that
		// storePage gives the row, and "a01p1" has to be a key of the tempJson.js the app copied.
		EditFixture.storePage(app, "a01p1", "31.2304", "121.4737");
		EditTravelActivity edit = Robolectric.buildActivity(EditTravelActivity.class,
				new Intent(app, EditTravelActivity.class).putExtra("currentPos", "1")).setup().get();

		// the bottom panel: another template of the group, then the black and white filter
		edit.findViewById(R.id.edit_select).performClick();
		// Running the looper lets the template list lay out. Without that,
		// findViewHolderForAdapterPosition can return null.
		ShadowLooper.idleMainLooper();
		RecyclerView templates = (RecyclerView) edit.findViewById(R.id.rv_mudel);
		// Adapter position 1 is the second template of the group. The final assertion that
		// getTemp() is "2" rests on this choice.
		templates.findViewHolderForAdapterPosition(1).itemView.performClick();
		click(edit, "滤镜");
		ShadowLooper.idleMainLooper();
		final ImageView photo = (ImageView) edit.findViewById(R.id.mImage);
		// The drawable shown before the filter is kept so the wait below can tell when the
		// filtered picture replaces it. The filtered picture arrives later, not during the click.
		final Object before = photo.getDrawable();
		RecyclerView filters = (RecyclerView) edit.findViewById(R.id.rv_filter);
		// Position 2 of the filter list is the black and white filter named in the assertion
		// message.
		filters.findViewHolderForAdapterPosition(2).itemView.performClick();
		LocalServer.waitFor(() -> photo.getDrawable() != before);
		Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
		// Pixel (4, mid-height) lies in the red left half of the fixture photo. Before the filter
		// its red and blue channels differ widely (0xD0 against 0x20), so equal channels show the
		// grey.
		int left = shown.getPixel(4, shown.getHeight() / 2);
		assertEquals("黑白 greys the photo", (left >> 16) & 0xff, left & 0xff);

		// the title through the text editor
		edit.findViewById(R.id.edt_main_title).performClick();
		EditTcontentActivity title = next(edit, EditTcontentActivity.class);
		((EditText) title.findViewById(R.id.input_content)).setText("海边的一天");
		click(title, "保存");
		answer(edit, title);

		// a tag
		edit.findViewById(R.id.edit_tag).performClick();
		EditTagActivity tag = next(edit, EditTagActivity.class);
		((EditText) tag.findViewById(R.id.tag_editview)).setText("海");
		tag.findViewById(R.id.tag_imageview).performClick();
		tag.findViewById(R.id.tag_save).performClick();
		answer(edit, tag);

		// the day
		edit.findViewById(R.id.edit_date).performClick();
		ShadowLooper.idleMainLooper();
		DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so month 4 is May. The screen therefore shows
		// "2016-05-02".
		day.updateDate(2016, 4, 2);
		day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("2016-05-02", ((TextView) edit.findViewById(R.id.edit_date)).getText().toString());

		// the place: a new one, made from the list's first row
		edit.findViewById(R.id.edit_position).performClick();
		Map_SetMySpace places = next(edit, Map_SetMySpace.class);
		final ListView list = (ListView) places.findViewById(R.id.mListView);
		// The nearby places come from the server, so the list has no adapter until that answer has
		// been handled.
		LocalServer.waitFor(() -> list.getAdapter() != null);
		// Row 0 is the create row, because the server's places start at row 1 (see
		// PlaceRulesTest). Clicking it opens Map_CreateSpace.
		list.performItemClick(null, 0, 0);
		Map_CreateSpace create = next(places, Map_CreateSpace.class);
		((EditText) create.findViewById(R.id.mSpaceName)).setText("外滩灯塔");
		((EditText) create.findViewById(R.id.mAddress)).setText("中山东一路1号");
		click(create, "景点");
		click(create, "保存");
		// The create screen finishes only after the server has accepted the place. Its result can
		// be passed back only once isFinishing is true.
		LocalServer.waitFor(create::isFinishing);
		answer(places, create);
		// The places screen closes by itself once it receives the new place, with no row chosen
		// and no "确定" pressed.
		assertTrue(places.isFinishing());
		answer(edit, places);
		assertEquals("外滩灯塔", ((TextView) edit.findViewById(R.id.edit_position)).getText().toString());

		// finish saves the page and hands every page back to the preview
		click(edit, "完成");
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		String json = shadowOf(edit).getResultIntent().getStringExtra("json");
		// The JSON is the first argument so that a failure prints what the preview would have
		// received.
		assertTrue(json, json.contains("海边的一天") && json.contains("外滩灯塔"));
		TemplateBean page = new DBDao(app).query(1);
		assertEquals("海边的一天", page.getText1());
		// The tag is stored with a space after it: "海" becomes "海 ".
		assertEquals("海 ", page.getTag());
		assertEquals("2", page.getTemp());
		assertEquals("2016-05-02", page.getTime());
		// A non-zero address id shows the place made on the server was recorded on the page, not
		// only its name.
		assertNotEquals(0, page.getAddressid());
		// The filtered image was written to the imgOpt path as a non-empty file.
		assertTrue(new File(page.getImgOpt()).length() > 0);
	}
}

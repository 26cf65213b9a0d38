/*
 * Walks the plan screens in the order a user meets them. The screens share their data through
 * static fields of Common, not through intents, so clear calls planClear before each test.
 * basicInformation fills in PlanMainActivity's cover, number of days, start place and start date.
 * choosePhotos selects photos from two albums in PhotoChooseActivity. editPlan and daysByImgorder
 * open EditPlanActivity on Common.planPhotoOptionsList, filled by the test. The image files come
 * from photo and media in Screens.
 */
package com.brirovo.plans;

import static com.brirovo.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirovo.R;
import com.brirovo.ServerTest;
import com.brirovo.bean.Photo;
import com.brirovo.plan.EditPlanActivity;
import com.brirovo.plan.PhotoChooseActivity;
import com.brirovo.plan.PlanMainActivity;
import com.brirovo.position.SetPositionActivity;
import com.brirovo.utils.Common;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/** Making a plan: basic information, its photos, its days. */
public class PlanFlowTest extends ServerTest {
	@Before
	public void clear() {
		// Without this reset, the cover, days and photos left by one test would carry into the
		// next.
		Common.planClear();
	}

	@Test
	public void basicInformation() throws Exception {
		// The cover test needs no album, so the list of media is empty.
		media(new ArrayList<File>());
		PlanMainActivity main = Robolectric.buildActivity(PlanMainActivity.class).setup().get();
		ImageView cover = (ImageView) main.findViewById(R.id.coverImage);

		cover.performClick();
		ShadowLooper.idleMainLooper();
		// Item 0 of the cover dialog starts the camera, with request code 1. Item 1 opens the
		// gallery, with request code 2.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(1, camera.requestCode);
		assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// No camera runs, so the test writes the photo to qitu/temp.jpg itself before delivering
		// RESULT_OK. The path assertion shows the screen takes the cover from that file.
		File shot = new File(Environment.getExternalStorageDirectory(), "qitu/temp.jpg");
		Files.copy(photo("Camera", "shot.jpg").toPath(), shot.toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(shot.getPath(), Common.planCoverImg);
		assertEquals(20, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());

		cover.performClick();
		ShadowLooper.idleMainLooper();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals(2, gallery.requestCode);
		File picked = photo("Camera", "picked.jpg");
		// The gallery's result carries the file as a URI in its data, and the screen stores that
		// file's path as the cover.
		shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertEquals(picked.getPath(), Common.planCoverImg);

		main.findViewById(R.id.day).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
		((NumberPicker) days.findViewById(R.id.plans_day_picker)).setValue(3);
		days.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("3天", ((TextView) main.findViewById(R.id.day)).getText().toString());
		assertEquals(3, Common.planDays);

		main.findViewById(R.id.location).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog place = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) place.findViewById(R.id.plans_location_input)).setText("杭州");
		place.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("杭州", ((TextView) main.findViewById(R.id.location)).getText().toString());
		assertEquals("杭州", Common.startPos);

		main.findViewById(R.id.time).performClick();
		ShadowLooper.idleMainLooper();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 2 is March because DatePicker months start at 0, so the label reads "2016-03-13".
		// Date.getDate returns the day of the month, 13.
		date.updateDate(2016, 2, 13);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("2016-03-13", ((TextView) main.findViewById(R.id.time)).getText().toString());
		assertEquals(13, Common.startTime.getDate());

		// The right button of the title bar moves on to PhotoChooseActivity.
		bar(main, R.id.right).performClick();
		assertEquals(PhotoChooseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	private static void tap(RecyclerView grid, int position) {
		// The looper runs before each click so the grid has rebound after the previous click and
		// the view holder exists.
		ShadowLooper.idleMainLooper();
		grid.findViewHolderForAdapterPosition(position).itemView.performClick();
	}

	@Test
	@Config(qualifiers = "w360dp-h1400dp")
	public void choosePhotos() throws Exception {
		List<File> photos = new ArrayList<File>();
		// There are 20 files in Camera and one in Trip, so there are two albums. Camera is shown
		// first, with its 20 photos.
		for (int i = 0; i < 20; i++)
			photos.add(photo("Camera", "p" + i + ".jpg"));
		photos.add(photo("Trip", "trip.jpg"));
		media(photos);
		PhotoChooseActivity choose = Robolectric.buildActivity(PhotoChooseActivity.class).setup().get();
		TextView counter = (TextView) choose.findViewById(R.id.already_choosed);
		RecyclerView grid = (RecyclerView) choose.findViewById(R.id.recyclerView);
		View next = withText(choose.getWindow().getDecorView(), "下一步");
		assertEquals("Camera", ((TextView) choose.findViewById(R.id.select_path)).getText().toString());
		assertEquals(20, grid.getAdapter().getItemCount());

		// With nothing chosen, "下一步" only shows a toast and starts no screen.
		next.performClick();
		assertEquals("请至少选择一张图片！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(choose).getNextStartedActivity());

		// Choosing all 20 reaches the limit of 20/20. Tapping cell 3 again removes it (19/20), and
		// the next tap adds it back (20/20).
		for (int i = 0; i < 20; i++)
			tap(grid, i);
		assertEquals("20/20", counter.getText().toString());
		tap(grid, 3);
		assertEquals("19/20", counter.getText().toString());
		tap(grid, 3);

		choose.findViewById(R.id.select_path).performClick();
		PopupWindow albums = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) albums.getContentView().findViewById(R.id.create_album_list);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 of the album list is Trip. Its photo cannot be added while 20 are already chosen,
		// so the counter stays at 20/20.
		list.performItemClick(null, 1, 1);
		assertEquals("Trip", ((TextView) choose.findViewById(R.id.select_path)).getText().toString());
		ShadowToast.reset();
		tap(grid, 0);
		assertEquals("勾选的照片已达上限!", ShadowToast.getTextOfLatestToast());
		assertEquals("20/20", counter.getText().toString());

		next.performClick();
		Intent edit = shadowOf(choose).getNextStartedActivity();
		assertEquals(EditPlanActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("PhotoChooseActivity", edit.getStringExtra("intentName"));
		assertEquals(20, Common.planPhotoOptionsList.size());
		// The first chosen entry is the path of p19, the last Camera file created, not p0.
		assertEquals(photos.get(19).getPath(), Common.planPhotoOptionsList.get(0).getImgurl());
	}

	/**
	 * planPhoto wraps a Camera file in a Photo. Its imgorder is the index of the day the photo
	 * belongs to.
	 */
	private static Photo planPhoto(String name, int imgorder) throws Exception {
		Photo photo = new Photo();
		photo.setImgurl(photo("Camera", name).getPath());
		photo.setImgorder(imgorder);
		return photo;
	}

	/**
	 * The intentName "PhotoChooseActivity" makes EditPlanActivity build its days from
	 * planPhotoOptionsList, as daysByImgorder shows.
	 */
	private static EditPlanActivity editFromPhotoChoose() {
		return Robolectric.buildActivity(EditPlanActivity.class, new Intent(RuntimeEnvironment.getApplication(), EditPlanActivity.class)
				.putExtra("intentName", "PhotoChooseActivity")).setup().get();
	}

	@Test
	public void editPlan() throws Exception {
		// The plan has two days from 5 April. All three photos have imgorder 0, so day 1 holds all
		// three.
		Common.planDays = 2;
		Common.startTime = new GregorianCalendar(2016, Calendar.APRIL, 5).getTime();
		for (int i = 0; i < 3; i++)
			Common.planPhotoOptionsList.add(planPhoto("e" + i + ".jpg", 0));
		EditPlanActivity edit = editFromPhotoChoose();
		ListView days = (ListView) edit.findViewById(R.id.edit_plan_list_view);
		assertEquals(2, days.getAdapter().getCount());
		assertEquals(3, Common.planDaysList.get(0).size());
		// Only the first five characters are compared, because the label goes on past "Day 1".
		assertEquals("Day 1", ((TextView) days.getChildAt(0).findViewById(R.id.day)).getText().toString().substring(0, 5));

		// "add_day" adds a third row, and Common.planDays follows it to 3.
		edit.findViewById(R.id.add_day).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(3, days.getAdapter().getCount());
		assertEquals(3, Common.planDays);
		// scrolling back up binds an earlier day again: the plan still ends on its last day
		days.getAdapter().getView(1, null, days);
		assertEquals("2016-4-7", Common.dateEnd);

		ListView photos = (ListView) days.getChildAt(0).findViewById(R.id.preview_plan_photolist_view);
		// Clicking photo 1 of day 1 opens the dialog for its remark and tag.
		photos.performItemClick(photos.getChildAt(1), 1, 1);
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.plan_edit_remark)).setText("早餐");
		((Spinner) dialog.findViewById(R.id.plan_edit_tag)).setSelection(3);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Photo edited = Common.planDaysList.get(0).get(1);
		assertEquals("早餐", edited.getRemark());
		assertEquals(3, edited.getTag());
		// The photo list is looked up again from day row 0, so the check sees the rows as they are
		// after the edit.
		photos = (ListView) days.getChildAt(0).findViewById(R.id.preview_plan_photolist_view);
		ImageView tag = (ImageView) photos.getChildAt(1).findViewById(R.id.tag);
		assertEquals(R.drawable.tag_food, shadowOf(tag.getDrawable()).getCreatedFromResId());

		photos.performItemClick(photos.getChildAt(1), 1, 1);
		ShadowLooper.idleMainLooper();
		// The place button in the photo dialog starts SetPositionActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.plan_edit_place).performClick();
		assertEquals(SetPositionActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		// The position screens hand the chosen point back (PositionTest follows them there).
		Robolectric.buildActivity(EditPlanActivity.class, new Intent(edit, EditPlanActivity.class)
				.putExtra("intentName", "EditPositionActivity").putExtra("Lat", 30.25).putExtra("Lng", 120.16)).setup();
		// The second EditPlanActivity is opened with intentName "EditPositionActivity" and
		// Lat/Lng. It writes the point onto the photo edited last, and planDaysList keeps its
		// three days instead of being rebuilt.
		assertEquals(30.25, edited.getLat(), 0);
		assertEquals(120.16, edited.getLon(), 0);
		assertEquals(3, Common.planDaysList.size());

		bar(edit, R.id.right).performClick();
		// With the days edited, the right button of the title bar opens the plan preview.
		assertEquals("com.brirovo.plan.PreviewPlanActivity", shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
	}

	/** Day i of the plan holds the photos whose imgorder is i, and each photo shown keeps its day as imgorder. */
	@Test
	public void daysByImgorder() throws Exception {
		// Photos a and c belong to day index 1, and b to day index 0. They are added in the order
		// a, b, c.
		Photo a = planPhoto("a.jpg", 1), b = planPhoto("b.jpg", 0), c = planPhoto("c.jpg", 1);
		Common.planPhotoOptionsList.add(a);
		Common.planPhotoOptionsList.add(b);
		Common.planPhotoOptionsList.add(c);
		editFromPhotoChoose();
		// Two days are built because the highest imgorder is 1. Day 0 holds only b.
		assertEquals(2, Common.planDaysList.size());
		assertEquals(1, Common.planDaysList.get(0).size());
		assertEquals(b, Common.planDaysList.get(0).get(0));
		// Within day 1, a comes before c, the same order they have in planPhotoOptionsList.
		assertEquals(a, Common.planDaysList.get(1).get(0));
		assertEquals(c, Common.planDaysList.get(1).get(1));
		// Sorting photos into days leaves each photo's imgorder as it was.
		assertEquals(1, c.getImgorder());
		assertEquals(0, b.getImgorder());
	}
}

/*
 * Edits a signed-in user's profile through UserCenterActivity and checks what the server saved.
 * The avatar goes through ImageSelectActivity, a camera result written to the output URI, and
 * CropImageActivity; its 300x300 result is passed back to the select screen, then to the center,
 * which uploads it. The nickname, sex and area screens each return their choice to the center, and
 * saving finishes it; a reopened center then shows the saved values. A second test checks that
 * camera shots get separate files and that the camera's own picture is used when storage is
 * unmounted.
 */
package com.brirovo.accounts;

import static com.brirovo.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.brirovo.LocalServer;
import com.brirovo.R;
import com.brirovo.ServerTest;
import com.brirovo.main.EditAreaActivity;
import com.brirovo.main.EditNickActivity;
import com.brirovo.main.EditSexActivity;
import com.brirovo.main.UserCenterActivity;
import com.brirovo.utils.UserSharePrefer;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;

import kankan.wheel.widget.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import yu.ji.layout.widget.image.ImageSelectActivity;
import yu.ji.layout.widget.image.crop.CropImageActivity;

/** Job 5: editing the profile from the user center (avatar through camera and crop, nickname, sex, area), saved to the server. */
public class ProfileTest extends ServerTest {

	private static UserCenterActivity open() {
		// The "from" extra selects how the screen opens; with UserCenterFragment, the title
		// checked below is 个人中心.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class).putExtra("from", "UserCenterFragment");
		return Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
	}

	@Test
	public void editAndSaveTheProfile() throws Exception {
		JSONObject user = Ui.signedIn();
		UserCenterActivity center = open();
		assertEquals("个人中心", text(center, R.id.title));

		// The avatar: EditAvatarDialog's camera, the camera's 400x300 shot, then the square crop.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		media(new ArrayList<File>());
		click(center, "头像");
		Ui.dialogClick(R.id.avatar_camera);
		ImageSelectActivity select = next(center, ImageSelectActivity.class);
		Intent camera = shadowOf(select).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes a 400x300 JPEG to the URI that the camera intent names in EXTRA_OUTPUT, so the
		// select screen finds a picture there when the result arrives.
		try (OutputStream out = center.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(select).receiveResult(camera, Activity.RESULT_OK, new Intent());
		CropImageActivity crop = next(select, CropImageActivity.class);
		// Confirming the default crop gives a 300x300 file: the square takes the 300-pixel short
		// side of the 400x300 shot.
		click(crop, crop.getString(android.R.string.ok));
		String cropped = shadowOf(crop).getResultIntent().getStringExtra("resultImgPath");
		BitmapFactory.Options size = new BitmapFactory.Options();
		// A bounds-only decode reads the width and height without loading the pixels.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(cropped, size);
		assertEquals(300, size.outWidth);
		assertEquals(300, size.outHeight);
		// The crop's result goes back to the select screen, whose own result must then carry the
		// same path as imgPath.
		answer(select, crop);
		assertEquals(cropped, shadowOf(select).getResultIntent().getStringExtra("imgPath"));
		answer(center, select);
		// The upload is done when the stored head image starts with http.
		LocalServer.waitFor(() -> UserSharePrefer.getInstance().getHead_Image().startsWith("http"));

		// The nickname, the sex wheel and the three area wheels.
		click(center, "昵称");
		EditNickActivity nick = next(center, EditNickActivity.class);
		Ui.type(nick, R.id.edt_nick, "行者");
		click(nick, "完成");
		answer(center, nick);
		click(center, "性别");
		EditSexActivity sex = next(center, EditSexActivity.class);
		((WheelView) sex.findViewById(R.id.id_sex)).setCurrentItem(2);
		click(sex, "确定");
		answer(center, sex);
		click(center, "地区");
		EditAreaActivity area = next(center, EditAreaActivity.class);
		// Item 1 on each of the three wheels gives the address asserted after saving.
		for (int wheel : new int[] { R.id.id_province, R.id.id_city, R.id.id_district })
			((WheelView) area.findViewById(wheel)).setCurrentItem(1);
		click(area, "确定");
		answer(center, area);

		click(center, "保存");
		LocalServer.waitFor(() -> center.isFinishing());
		JSONObject saved = Ui.profile(user);
		assertEquals("行者", saved.getString("nickname"));
		// Sex wheel item 2 is saved as "2" and shown as 女 on the reopened screen.
		assertEquals("2", saved.getString("sex"));
		assertEquals("广东省 深圳市 南山区", saved.getString("address"));
		assertTrue(saved.getString("headimage").startsWith("http"));

		UserCenterActivity again = open();
		assertEquals("行者", text(again, R.id.edit_nick));
		assertEquals("女", text(again, R.id.edit_sex));
		assertEquals("广东省 深圳市 南山区", text(again, R.id.edit_area));
	}

	/** A camera shot through ImageSelectActivity, answered with this data: the path it returns. */
	private static String shot(Intent data) {
		// With image_select_type 1 the screen starts the camera as it opens, so the next started
		// intent is the one answered with data.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageSelectActivity.class).putExtra("image_select_type", 1);
		ImageSelectActivity select = Robolectric.buildActivity(ImageSelectActivity.class, intent).setup().get();
		shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivity(), Activity.RESULT_OK, data);
		return shadowOf(select).getResultIntent().getStringExtra("imgPath");
	}

	/** Each camera shot gets its own file; with no storage mounted, the camera's own small picture comes back. */
	@Test
	public void cameraShots() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		media(new ArrayList<File>());
		String first = shot(new Intent());
		Thread.sleep(2);
		// Two shots in a row must give two different paths.
		assertNotEquals(first, shot(new Intent()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// With storage unmounted, the bitmap in the result's data extra is what gets written: a
		// 40x30 picture must give a non-empty file.
		assertTrue(new File(shot(new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)))).length() > 0);
	}
}

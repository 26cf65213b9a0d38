package com.brirovo.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.brirovo.LocalServer;
import com.brirovo.R;
import com.brirovo.main.EditAreaActivity;
import com.brirovo.main.EditNickActivity;
import com.brirovo.main.EditSexActivity;
import com.brirovo.main.UserCenterActivity;
import com.brirovo.utils.UserSharePrefer;

import java.io.File;
import java.io.FileOutputStream;

import kankan.wheel.widget.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import yu.ji.layout.widget.image.ImageSelectActivity;
import yu.ji.layout.widget.image.crop.CropImageActivity;

/** Job 5: editing the profile from the user center (avatar through camera and crop, nickname, sex, area), saved to the server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private static UserCenterActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class).putExtra("from", "UserCenterFragment");
		return Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
	}

	@Test
	public void editAndSaveTheProfile() throws Exception {
		JSONObject user = Ui.signedIn();
		UserCenterActivity center = open();
		assertEquals("个人中心", Ui.text(center, R.id.title));

		// The avatar: EditAvatarDialog's camera, the camera's shot, then the square crop.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Ui.click(center, "头像");
		ShadowDialog.getLatestDialog().findViewById(R.id.avatar_camera).performClick();
		IntentForResult pick = shadowOf(center).getNextStartedActivityForResult();
		ImageSelectActivity select = Robolectric.buildActivity(ImageSelectActivity.class, pick.intent).setup().get();
		IntentForResult camera = shadowOf(select).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(shot);
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(select).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		IntentForResult cropping = shadowOf(select).getNextStartedActivityForResult();
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping.intent).setup().get();
		Ui.click(crop, crop.getString(android.R.string.ok));
		String cropped = shadowOf(crop).getResultIntent().getStringExtra("resultImgPath");
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(cropped, size);
		assertEquals(300, size.outWidth);
		assertEquals(300, size.outHeight);
		Ui.answer(select, cropping.intent, crop);
		assertEquals(cropped, shadowOf(select).getResultIntent().getStringExtra("imgPath"));
		Ui.answer(center, pick.intent, select);
		LocalServer.waitFor(() -> UserSharePrefer.getInstance().getHead_Image().startsWith("http"));

		// The nickname, the sex wheel and the three area wheels.
		Ui.click(center, "昵称");
		IntentForResult asked = shadowOf(center).getNextStartedActivityForResult();
		EditNickActivity nick = Robolectric.buildActivity(EditNickActivity.class, asked.intent).setup().get();
		Ui.type(nick, R.id.edt_nick, "行者");
		Ui.click(nick, "完成");
		Ui.answer(center, asked.intent, nick);
		Ui.click(center, "性别");
		asked = shadowOf(center).getNextStartedActivityForResult();
		EditSexActivity sex = Robolectric.buildActivity(EditSexActivity.class, asked.intent).setup().get();
		((WheelView) sex.findViewById(R.id.id_sex)).setCurrentItem(2);
		Ui.click(sex, "确定");
		Ui.answer(center, asked.intent, sex);
		Ui.click(center, "地区");
		asked = shadowOf(center).getNextStartedActivityForResult();
		EditAreaActivity area = Robolectric.buildActivity(EditAreaActivity.class, asked.intent).setup().get();
		((WheelView) area.findViewById(R.id.id_province)).setCurrentItem(1);
		((WheelView) area.findViewById(R.id.id_city)).setCurrentItem(1);
		((WheelView) area.findViewById(R.id.id_district)).setCurrentItem(1);
		Ui.click(area, "确定");
		Ui.answer(center, asked.intent, area);

		Ui.click(center, "保存");
		LocalServer.waitFor(() -> center.isFinishing());
		JSONObject saved = Ui.profile(user);
		assertEquals("行者", saved.getString("nickname"));
		assertEquals("2", saved.getString("sex"));
		assertEquals("广东省 深圳市 南山区", saved.getString("address"));
		assertTrue(saved.getString("headimage").startsWith("http"));

		UserCenterActivity again = open();
		assertEquals("行者", Ui.text(again, R.id.edit_nick));
		assertEquals("女", Ui.text(again, R.id.edit_sex));
		assertEquals("广东省 深圳市 南山区", Ui.text(again, R.id.edit_area));
	}
}

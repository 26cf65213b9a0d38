package com.brirovo.edit;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirovo.LocalServer;
import com.brirovo.bean.TemplateBean;
import com.brirovo.db.DBDao;
import com.brirovo.utils.HttpConfig;
import com.brirovo.utils.UserSharePrefer;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** What the edit tests share: a signed-in user, a stored page, and moving between the screens. */
final class EditFixture {

	/** Signs a user in on the server replacement and keeps its uid/uuid as the app does. */
	static void signIn(String account) throws Exception {
		LocalServer.start();
		JSONObject res = post("/user/otherregister", "type=1&key=" + account).getJSONObject("res");
		UserSharePrefer.getInstance().setUid(Integer.parseInt(res.getString("uid")));
		UserSharePrefer.getInstance().setUuid(res.getString("uuid"));
	}

	/** A place someone else put on the server; its id. */
	static String addPlace(String name, String lat, String lon) throws Exception {
		return post("/location/add", "uid=" + UserSharePrefer.getInstance().getUid() + "&uuid="
				+ UserSharePrefer.getInstance().getUuid() + "&type=1&address=" + URLEncoder.encode(name + "路", "UTF-8")
				+ "&name=" + URLEncoder.encode(name, "UTF-8") + "&lat=" + lat + "&lon=" + lon).getString("res");
	}

	private static JSONObject post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(HttpConfig.HTTP + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return new JSONObject(s.useDelimiter("\\A").next());
		}
	}

	/**
	 * Stores page 1 as the template screen leaves it: template key of the app's tempJson, a photo
	 * (left half red, right half blue), its place and day. Returns the photo's path.
	 */
	static String storePage(Context context, String key, String lat, String lon) throws Exception {
		Bitmap photo = Bitmap.createBitmap(64, 96, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF2050D0);
		for (int y = 0; y < 96; y++)
			for (int x = 0; x < 32; x++)
				photo.setPixel(x, y, 0xFFD03020);
		File file = new File(context.getExternalFilesDir(null), "page1.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		File json = new File(context.getExternalFilesDir(null), "json/tempJson.js");
		String temps = new String(java.nio.file.Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8);
		TemplateBean bean = new Gson().fromJson(new JSONObject(temps).getJSONObject(key).toString(), TemplateBean.class);
		bean.setId(1);
		bean.setImg(file.getPath());
		bean.setImgOpt(file.getPath());
		bean.setImagOptScale("1");
		bean.setImgOptX("0");
		bean.setImgOptY("0");
		bean.setLat(lat);
		bean.setLon(lon);
		bean.setAddress("");
		bean.setTime("2016-03-01");
		bean.setTag("无标签");
		bean.setContent("请编辑内容");
		DBDao dao = new DBDao(context);
		dao.insert(bean);
		dao.close();
		return file.getPath();
	}

	/** The shown view whose text is exactly this (the screens' buttons have no ids). */
	static View text(Activity activity, String text) {
		View found = find(activity.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, found);
		return found;
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View v = find(((ViewGroup) view).getChildAt(i), text);
				if (v != null)
					return v;
			}
		return null;
	}

	/** The screen that from started for a result, started from its intent. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
		assertNotNull(type.getSimpleName() + " not started", started);
		return Robolectric.buildActivity(type, started.intent).setup().get();
	}

	/** Hands the finished screen's result to the screen that started it. */
	static void answer(Activity from, Activity finished) {
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		Intent data = shadowOf(finished).getResultIntent();
		shadowOf(from).receiveResult(started.intent, shadowOf(finished).getResultCode(), data);
	}
}

package com.brirovo.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirovo.LocalServer;
import com.brirovo.utils.HttpConfig;
import com.brirovo.utils.UserSharePrefer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the accounts tests: clicking views by their text, following started screens, and users made on the server replacement. */
final class Ui {
	private static final Random RANDOM = new Random();

	static String newPhone() {
		return "139" + (10000000 + RANDOM.nextInt(90000000));
	}

	/** Clicks the first shown view with this text that is clickable itself or through a parent. */
	static void click(Activity activity, String text) {
		View view = clickable(activity.getWindow().getDecorView(), text);
		assertNotNull("no clickable view '" + text + "'", view);
		view.performClick();
	}

	private static View clickable(View view, String text) {
		if (!view.isShown())
			return null;
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
				if (v.isClickable())
					return v;
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = clickable(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The screen the activity started last, which must be of this class, set up. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		return open(shadowOf(from).getNextStartedActivity(), type);
	}

	/** The screen the activity started last for a result, set up. */
	static <T extends Activity> T nextForResult(Activity from, Class<T> type) {
		return open(shadowOf(from).getNextStartedActivityForResult().intent, type);
	}

	private static <T extends Activity> T open(Intent intent, Class<T> type) {
		assertNotNull("nothing started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the result of a screen started for a result back to the screen that asked for it. */
	static void answer(Activity caller, Activity screen) {
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Clicks a button of the dialog shown last. */
	static void dialogClick(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** Posts to the server replacement directly (setting up what the tests need, or checking what the app stored). */
	static JSONObject post(String path, String... keyValues) throws Exception {
		StringBuilder body = new StringBuilder("version=1");
		for (int i = 0; i < keyValues.length; i += 2)
			body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) new URL(HttpConfig.HTTP + path).openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		try (InputStream in = connection.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** Registers a user on the server with a one-time code, as the register screen does; returns its res (uid, uuid). */
	static JSONObject newUser(String phone, String password) throws Exception {
		assertEquals("200", post("/user/sendcode", "telephone", phone, "type", "1").getString("code"));
		JSONObject json = post("/user/register", "telephone", phone, "code", LocalServer.code(phone), "password", password, "type", "1");
		assertEquals("200", json.getString("code"));
		return json.getJSONObject("res");
	}

	/** A new user, signed in on this device as the login screen leaves it. */
	static JSONObject signedIn() throws Exception {
		JSONObject res = newUser(newPhone(), "pw1234");
		UserSharePrefer.getInstance().setIs_Login(true);
		UserSharePrefer.getInstance().setUid(Integer.valueOf(res.getString("uid")));
		UserSharePrefer.getInstance().setUuid(res.getString("uuid"));
		return res;
	}

	/** The signed-in user's profile on the server. */
	static JSONObject profile(JSONObject user) throws Exception {
		return post("/user/info", "uid", user.getString("uid"), "uuid", user.getString("uuid")).getJSONObject("res");
	}
}

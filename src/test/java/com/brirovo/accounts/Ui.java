package com.brirovo.accounts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.brirovo.LocalServer;
import com.brirovo.Screens;

import java.util.Random;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the accounts tests: typing, dialog buttons, and users registered with a phone number on the server replacement. */
final class Ui {
	private static final Random RANDOM = new Random();

	static String newPhone() {
		return "139" + (10000000 + RANDOM.nextInt(90000000));
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Clicks a button of the dialog shown last. */
	static void dialogClick(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** Registers a user on the server with a one-time code, as the register screen does; returns its res (uid, uuid). */
	static JSONObject newUser(String phone, String password) throws Exception {
		assertEquals("200", Screens.post("/user/sendcode", "telephone", phone, "type", "1").getString("code"));
		JSONObject json = Screens.post("/user/register", "telephone", phone, "code", LocalServer.code(phone), "password", password, "type", "1");
		assertEquals("200", json.getString("code"));
		return json.getJSONObject("res");
	}

	/** A new phone user, signed in on this device as the login screen leaves it. */
	static JSONObject signedIn() throws Exception {
		return Screens.signIn(newUser(newPhone(), "pw1234"));
	}

	/** The signed-in user's profile on the server. */
	static JSONObject profile(JSONObject user) throws Exception {
		return Screens.post("/user/info", "uid", user.getString("uid"), "uuid", user.getString("uuid")).getJSONObject("res");
	}
}

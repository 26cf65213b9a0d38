package com.brirovo.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.brirovo.LocalServer;
import com.brirovo.utils.HttpConfig;
import com.brirovo.utils.UserSharePrefer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

/** Data made on the server replacement through its API, and ways to drive the discover screens. */
final class Fixtures {
	private static final AtomicInteger keys = new AtomicInteger((int) (System.nanoTime() % 1000000));
	/** The server replacement, before the app starts (from @BeforeClass) so its start-up calls reach it. */
	static void start() {
		LocalServer.start();
	}

	/** POSTs form parameters (name, value, ...) to an API path; its answer. */
	static JSONObject call(String path, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(HttpConfig.HTTP + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(bytes);
		}
		return new JSONObject(bytes.toString("UTF-8"));
	}

	/** As call; the answer must be code 200. */
	static JSONObject post(String path, String... kv) throws Exception {
		JSONObject json = call(path, kv);
		assertEquals(path + " " + json, "200", json.getString("code"));
		return json;
	}

	/** A new account (signed up through a third-party key): {uid, uuid}. */
	static String[] newUser() throws Exception {
		JSONObject res = post("/user/otherregister", "type", "1", "key", "discover" + keys.incrementAndGet()).getJSONObject("res");
		return new String[] {res.getString("uid"), res.getString("uuid")};
	}

	/** The app signed in as the user, as the sign-in screen leaves it. */
	static void signIn(String[] user) {
		UserSharePrefer.getInstance().setUid(Integer.parseInt(user[0]));
		UserSharePrefer.getInstance().setUuid(user[1]);
		UserSharePrefer.getInstance().setIs_Login(true);
	}

	static String image(String name) {
		return HttpConfig.HTTP.replace("/api", "/img/" + name + ".jpg");
	}

	/** A one-page travel of the user's; its id. */
	static String travel(String[] user, String title) throws Exception {
		JSONObject page = new JSONObject().put("id", "1").put("url", image("t" + title.hashCode())).put("tag", "风景")
				.put("lat", "0").put("lon", "0");
		return post("/travel/create", "uid", user[0], "uuid", user[1], "title", title, "summary", "简介 " + title,
				"json", new JSONArray().put(page).toString()).getString("res");
	}

	static JSONObject travelOf(String[] user, String id) throws Exception {
		return post("/travel/detail", "uid", user[0], "uuid", user[1], "id", id).getJSONObject("res");
	}

	/** A plan of the user's: two photos on day 0 (2016-03-01), one on day 1. */
	static void plan(String[] user, String title) throws Exception {
		JSONArray images = new JSONArray();
		for (int i = 0; i < 3; i++)
			images.put(new JSONObject().put("imgurl", image("plan" + i)).put("imgorder", i / 2).put("tag", i)
					.put("date", "2016-03-0" + (1 + i / 2)));
		post("/plan/create", "uid", user[0], "uuid", user[1], "title", title, "coverimg", image("cover"), "json", images.toString());
	}

	/** Pulls a grid down (reload) or up (next page): what the finger's pull hands to the screen's listener. */
	@SuppressWarnings("unchecked")
	static void pull(PullToRefreshBase<GridView> ptr, boolean up) throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<GridView> l = (PullToRefreshBase.OnRefreshListener2<GridView>) f.get(ptr);
		if (up)
			l.onPullUpToRefresh(ptr);
		else
			l.onPullDownToRefresh(ptr);
	}

	static int count(PullToRefreshBase<GridView> ptr) {
		GridView grid = ptr.getRefreshableView();
		return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
	}

	/** The grid's view of an item: the one on screen, else a new one from its adapter. */
	static View item(GridView grid, int position) {
		int shown = position - grid.getFirstVisiblePosition();
		return shown >= 0 && shown < grid.getChildCount() ? grid.getChildAt(shown) : grid.getAdapter().getView(position, null, grid);
	}

	static void click(GridView grid, int position) {
		grid.performItemClick(item(grid, position), position, position);
	}

	/** The shown view with this text (buttons wired only by android:onClick). */
	static View byText(View root, String text) {
		if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = byText(((ViewGroup) root).getChildAt(i), text);
			if (v != null)
				return v;
		}
		return null;
	}

	/** Taps the shown button with this text (a string resource). */
	static void press(Activity a, int text) {
		byText(a.getWindow().getDecorView(), a.getString(text)).performClick();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Waits for this toast. */
	static void toast(String text) {
		LocalServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The screen the activity started last (its class name), or null. */
	static String started(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}
}

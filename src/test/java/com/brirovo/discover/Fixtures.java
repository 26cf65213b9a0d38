package com.brirovo.discover;

import static com.brirovo.Screens.post;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;

import com.brirovo.LocalServer;
import com.brirovo.utils.HttpConfig;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

/** Data made on the server replacement through its API, and ways to drive the discover screens' lists. */
final class Fixtures {

	static String image(String name) {
		return HttpConfig.HTTP.replace("/api", "/img/" + name + ".jpg");
	}

	/** A one-page travel of the user's; its id. */
	static String travel(JSONObject user, String title) throws Exception {
		JSONObject page = new JSONObject().put("id", "1").put("url", image("t" + title.hashCode())).put("tag", "风景")
				.put("lat", "0").put("lon", "0");
		return post("/travel/create", "uid", user.getString("uid"), "uuid", user.getString("uuid"), "title", title,
				"summary", "简介 " + title, "json", new JSONArray().put(page).toString()).getString("res");
	}

	static JSONObject travelOf(JSONObject user, String id) throws Exception {
		return post("/travel/detail", "uid", user.getString("uid"), "uuid", user.getString("uuid"), "id", id).getJSONObject("res");
	}

	/** A plan of the user's: two photos on day 0 (2016-03-01), one on day 1. */
	static void plan(JSONObject user, String title) throws Exception {
		JSONArray images = new JSONArray();
		for (int i = 0; i < 3; i++)
			images.put(new JSONObject().put("imgurl", image("plan" + i)).put("imgorder", i / 2).put("tag", i)
					.put("date", "2016-03-0" + (1 + i / 2)));
		assertEquals("200", post("/plan/create", "uid", user.getString("uid"), "uuid", user.getString("uuid"), "title", title,
				"coverimg", image("cover"), "json", images.toString()).getString("code"));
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

	static void clickItem(GridView grid, int position) {
		grid.performItemClick(item(grid, position), position, position);
	}

	/** Waits for this toast. */
	static void toast(String text) {
		LocalServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}

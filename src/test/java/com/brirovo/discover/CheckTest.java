/*
 * Exercises the discover screens against the local server. TravelCheckActivity shows a travel's
 * web page with praise, collect, image save, share and delete; PhotosCheckActivity shows one photo
 * with praise, save, share and a way to open its travel; SearchActivity handles history and hot
 * chips, paged results and clearing history. Most tests use a new signed-in user whose travels are
 * created on the server, then open a screen with a bean parsed from the server's JSON. Results are
 * read back from the server, from the resource ids of icons, and from UMSocialService log lines,
 * and asynchronous steps are awaited with waitFor.
 */
package com.brirovo.discover;

import static com.brirovo.LocalServer.waitFor;
import static com.brirovo.Screens.*;
import static com.brirovo.discover.Fixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brirovo.R;
import com.brirovo.ServerTest;
import com.brirovo.bean.PhotosBean;
import com.brirovo.bean.TravelsBean;
import com.brirovo.main.PhotosCheckActivity;
import com.brirovo.main.SearchActivity;
import com.brirovo.main.TravelCheckActivity;
import com.brirovo.utils.Common;
import com.brirovo.utils.CommonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.io.File;
import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Viewing a travel (job 4) and a photo (job 5), and search (job 6). */
public class CheckTest extends ServerTest {

	private static int background(View v) {
		// Praise and collect state show only as the background's source resource, read through its
		// Robolectric shadow.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static <T extends Activity> T open(Class<T> screen, java.io.Serializable data) {
		Application app = RuntimeEnvironment.getApplication();
		// The screens take their bean from the "data" extra, so it is put there as a Serializable.
		return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("data", data)).setup().get();
	}

	private static void shared(String platform, String what) {
		// Waits until one log line names both the share target and the expected text.
		waitFor(() -> ShadowLog.getLogsForTag("UMSocialService").stream()
				.anyMatch(l -> l.msg.contains("share to " + platform) && l.msg.contains(what)));
	}

	@Test
	public void travelLoveCollectSaveShareAndDelete() throws Exception {
		JSONObject me = newUser();
		signIn(me);
		String id = travel(me, "看游记");
		TravelsBean bean = JSON.parseObject(travelOf(me, id).toString(), TravelsBean.class);
		TravelCheckActivity a = open(TravelCheckActivity.class, bean);
		WebView page = (WebView) a.findViewById(R.id.WebViewContent);
		// The screen loads the bean's URL into the web view directly.
		assertEquals(bean.getUrl(), shadowOf(page).getLastLoadedUrl());
		// a finished page is left as it is: nothing is loaded into it to show its HTML
		shadowOf(page).getWebViewClient().onPageFinished(page, bean.getUrl());
		assertEquals(bean.getUrl(), shadowOf(page).getLastLoadedUrl());

		View love = a.findViewById(R.id.ImageViewLove), collect = a.findViewById(R.id.ImageViewColl);
		assertEquals(R.drawable.yjck_dz_anniu, background(love));
		love.performClick();
		// The background changes asynchronously, so it is polled rather than checked at once.
		waitFor(() -> background(love) == R.drawable.tj_zan_xz_anniu);
		collect.performClick();
		waitFor(() -> background(collect) == R.drawable.tj_sc_xz_anniu);
		JSONObject server = travelOf(me, id);
		// The server now reports both flags as set for this user; a second praise tap clears
		// praise again.
		assertEquals(1, server.getInt("ispraise"));
		assertEquals(1, server.getInt("iscollection"));
		love.performClick();
		waitFor(() -> background(love) == R.drawable.yjck_dz_anniu);
		assertEquals(0, travelOf(me, id).getInt("ispraise"));

		// the page hands over the image the reader tapped; save downloads it into the save folder
		String image = image("saved" + id);
		Object js = shadowOf(page).getJavascriptInterface("stub2");
		// getDeclaredMethod with setAccessible reaches the bridge method whatever its class's
		// access.
		Method hand = js.getClass().getDeclaredMethod("jsMethod", String.class);
		hand.setAccessible(true);
		hand.invoke(js, image);
		click(a, a.getString(R.string.save));
		// The saved file is named by getFileNameFromUrl, inside the travel save folder.
		File saved = new File(Common.saveTravelFilePath + CommonUtil.getFileNameFromUrl(image));
		toast(a.getString(R.string.save_success));
		assertTrue(saved.length() > 0);

		click(a, a.getString(R.string.discover_share));
		ShadowDialog.getLatestDialog().findViewById(R.id.share_friends).performClick();
		// The shared link is the travel's URL with its /type/ys part removed.
		shared("WEIXIN", bean.getUrl().replace("/type/ys", ""));

		click(a, a.getString(R.string.discover_delete));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.findViewById(R.id.dialog_enter).performClick();
		toast(a.getString(R.string.operation_success));
		// After the delete, the detail call answers code 2102 for this id.
		assertEquals("2102", post("/travel/detail", "id", id).getString("code"));
	}

	@Test
	public void photoShowsPraisesSavesSharesAndOpensItsTravel() throws Exception {
		JSONObject me = newUser();
		signIn(me);
		String traid = travel(me, "看照片");
		// The first recommended photo must belong to the travel just made.
		PhotosBean photo = JSON.parseObject(post("/photo/recommend", "uid", me.getString("uid")).getJSONArray("res").getJSONObject(0).toString(),
				PhotosBean.class);
		assertEquals(traid, photo.getTraid());
		PhotosCheckActivity a = open(PhotosCheckActivity.class, photo);
		assertEquals("风景", text(a, R.id.tag));
		// The date label is the photo's imgtime formatted by getDate.
		assertEquals(CommonUtil.getDate(Long.valueOf(photo.getImgtime())), text(a, R.id.date));

		ImageView love = (ImageView) a.findViewById(R.id.lovebtn);
		love.performClick();
		// This screen shows praise in the image's drawable, and it changes at once on the tap.
		assertEquals(R.drawable.tj_zan_xz_anniu, shadowOf(love.getDrawable()).getCreatedFromResId());
		toast(a.getString(R.string.operation_success));
		assertEquals(1, post("/photo/recommend", "uid", me.getString("uid")).getJSONArray("res").getJSONObject(0).getInt("ispraise"));

		// Tapping the cover makes the ll panel visible before the actions are used.
		a.findViewById(R.id.cover).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll).getVisibility());
		click(a, a.getString(R.string.discover_share));
		ShadowDialog.getLatestDialog().findViewById(R.id.share_sina).performClick();
		shared("SINA", "/wap/index/index/id/" + traid + ".html");

		click(a, a.getString(R.string.discover_open_travel));
		// Opening the travel starts TravelCheckActivity only after a wait, so the started intent
		// is polled.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent travel = shadowOf(a).getNextStartedActivity();
		assertEquals(TravelCheckActivity.class.getName(), travel.getComponent().getClassName());
		TravelsBean bean = (TravelsBean) travel.getSerializableExtra("data");
		assertEquals("看照片", bean.getTitle());
		// The travel opens at its /type/ys URL, whereas the share used the plain one.
		assertTrue(bean.getUrl().endsWith("/wap/index/index/type/ys/id/" + traid + ".html"));

		click(a, a.getString(R.string.save));
		toast(a.getString(R.string.save_success));
		assertTrue(new File(Common.savePhotosFilePath + CommonUtil.getFileNameFromUrl(photo.getUrl())).length() > 0);
	}

	@Test
	public void chipsTypingPagedSearchAndClear() throws Exception {
		JSONObject me = newUser();
		String key = "搜索" + me.getString("uid");
		// Twelve travels share one key, so the results fill a page of 10 and then a second page of
		// 2.
		for (int i = 1; i <= 12; i++)
			travel(me, key + "游记" + i);
		// Searching 古镇 beforehand puts it in the user's history, so its chip appears.
		post("/search/travel", "uid", me.getString("uid"), "uuid", me.getString("uuid"), "title", "古镇", "page", "1", "pagenum", "10");
		signIn(me);
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ViewGroup history = (ViewGroup) a.findViewById(R.id.history), hot = (ViewGroup) a.findViewById(R.id.hot);
		waitFor(() -> withText(history, "古镇") != null && withText(hot, "雪山") != null);

		EditText input = (EditText) a.findViewById(R.id.input);
		TextView button = (TextView) a.findViewById(R.id.cancel_search);
		// Blank input already turns the button into search, but pressing it is refused with a
		// toast.
		input.setText("   ");
		assertEquals(a.getString(R.string.search), button.getText().toString());
		button.performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		// Empty input turns the button back to cancel and shows the history and hot frame.
		input.setText("");
		assertEquals(a.getString(R.string.cancel), button.getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.FrameSearch).getVisibility());

		// A hot chip fills the input with its word and switches to the results frame.
		withText(hot, "雪山").performClick();
		assertEquals("雪山", input.getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.FrameSearchResult).getVisibility());

		input.setText(key);
		button.performClick();
		PullToRefreshGridView results = (PullToRefreshGridView) a.findViewById(R.id.travel_ptr);
		// The first search shows 10; the pull loads the next page, bringing the count to 12.
		waitFor(() -> count(results) == 10);
		pull(results, true);
		waitFor(() -> count(results) == 12);
		TravelsBean last = (TravelsBean) results.getRefreshableView().getAdapter().getItem(11);
		// Item 11, the last of twelve, is the first travel made.
		assertEquals(key + "游记1", last.getTitle());
		// collecting and praising the first result: drawn again, it still counts them
		int toasts = ShadowToast.shownToastCount();
		View card = item(results.getRefreshableView(), 0);
		card.findViewById(R.id.collect_info).performClick();
		card.findViewById(R.id.love_info).performClick();
		// getView with no convertView draws the item anew from its bean, so counts of 1 show that
		// the bean itself was updated.
		View again = results.getRefreshableView().getAdapter().getView(0, null, results.getRefreshableView());
		assertEquals("1", text(again, R.id.my_collect_count));
		assertEquals("1", text(again, R.id.my_love_count));
		// Each of the two requests ends in a toast.
		waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
		clickItem(results.getRefreshableView(), 11);
		assertEquals(TravelCheckActivity.class.getName(), started(a));

		input.setText("");
		// Clearing with empty input hides the history; the server then answers 2603 for this
		// user's history.
		click(a, a.getString(R.string.discover_clear_history));
		toast("清除成功");
		assertEquals(View.GONE, history.getVisibility());
		assertEquals("2603", post("/search/history", "uid", me.getString("uid"), "uuid", me.getString("uuid")).getString("code"));
		a.findViewById(R.id.LineBack).performClick();
		assertTrue(a.isFinishing());
	}

	/** An image the server doesn't have, or an address that isn't one: the save says it failed. */
	@Test
	public void failedSavesSayso() throws Exception {
		JSONObject me = newUser();
		signIn(me);
		String id = travel(me, "存不了");
		// An /upload path the server does not have.
		String missing = image("x").replace("/img/x.jpg", "/upload/missing.jpg");
		PhotosBean photo = JSON.parseObject(post("/photo/recommend", "uid", me.getString("uid")).getJSONArray("res").getJSONObject(0).toString(),
				PhotosBean.class);
		photo.setUrl(missing);
		PhotosCheckActivity p = open(PhotosCheckActivity.class, photo);
		p.findViewById(R.id.cover).performClick();
		click(p, p.getString(R.string.save));
		toast("保存失败");

		TravelCheckActivity a = open(TravelCheckActivity.class, JSON.parseObject(travelOf(me, id).toString(), TravelsBean.class));
		Object js = shadowOf((WebView) a.findViewById(R.id.WebViewContent)).getJavascriptInterface("stub2");
		Method hand = js.getClass().getDeclaredMethod("jsMethod", String.class);
		hand.setAccessible(true);
		// Both a missing file and a string that is not an address end in the failure toast; the
		// record is reset each round so the first toast cannot satisfy the second check.
		for (String image : new String[] { missing, "no address" }) {
			ShadowToast.reset();
			hand.invoke(js, image);
			click(a, a.getString(R.string.save));
			toast("保存失败");
		}
	}

	/** A chip or a pull-down that finds nothing leaves no old result to tap. */
	@Test
	public void searchAgainLeavesNoStaleResults() throws Exception {
		JSONObject me = newUser();
		String key = "旧结果" + me.getString("uid");
		travel(me, key);
		signIn(me);
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText input = (EditText) a.findViewById(R.id.input);
		GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.travel_ptr)).getRefreshableView();
		waitFor(() -> withText(a.findViewById(R.id.hot), "雪山") != null);
		input.setText(key);
		a.findViewById(R.id.cancel_search).performClick();
		// Only one travel carries this key, so there is one result.
		waitFor(() -> grid.getChildCount() == 1);
		input.setText("");
		withText(a.findViewById(R.id.hot), "雪山").performClick();
		// The chip's search finds nothing and the grid is emptied; idling runs the posted work
		// before counting.
		ShadowLooper.idleMainLooper();
		assertEquals(0, grid.getChildCount());

		input.setText(key);
		a.findViewById(R.id.cancel_search).performClick();
		waitFor(() -> grid.getChildCount() == 1);
		input.setText("没有这样的游记" + key);
		// The pull searches again with the changed input, finds nothing and empties the grid as
		// well.
		pull((PullToRefreshGridView) a.findViewById(R.id.travel_ptr), false);
		toast("暂时没有数据！");
		assertEquals(0, grid.getChildCount());
	}

	@Test
	public void clearingWithNoHistory() throws Exception {
		signIn(newUser());
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// A new user has no history, which the screen reports on opening; clearing still reports
		// success.
		toast("您还没有任何历史搜素记录");
		click(a, a.getString(R.string.discover_clear_history));
		toast("清除成功");
	}
}

/*
 * Exercises the paged travel, photo and plan grids on MainActivity and on the user's own
 * MyTravels, MyCollects and MyPlans screens. Tests seed data through Fixtures, then drive each
 * PullToRefreshGridView with pull, which calls the screen's own refresh listener, and read results
 * through count and item. Pages hold ten items: a pull-up appends the next page and a pull-down
 * reloads page one, so a list of 12 goes 10, then 12, then a "no more data" toast. Card taps are
 * checked both on the view and on the server. Every change is awaited with waitFor.
 */
package com.brirovo.discover;

import static com.brirovo.LocalServer.waitFor;
import static com.brirovo.Screens.*;
import static com.brirovo.discover.Fixtures.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.brirovo.R;
import com.brirovo.adapter.PlanDetailDayAdapter;
import com.brirovo.ServerTest;
import com.brirovo.bean.PhotosBean;
import com.brirovo.bean.TravelsBean;
import com.brirovo.main.MyCollectsActivity;
import com.brirovo.main.MyPlansActivity;
import com.brirovo.main.MyTravelsActivity;
import com.brirovo.main.PhotosCheckActivity;
import com.brirovo.main.PlanDetailActivity;
import com.brirovo.main.TravelCheckActivity;
import com.brirovo.ui.MainActivity;
import com.brirovo.utils.Common;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The travel, photo and plan lists: the recommended pages of ui.MainActivity (jobs 2, 3) and the user's own (job 8). */
public class ListsTest extends ServerTest {

	/**
	 * Signs in before the activity is built, so the home screen starts as that user. Idling lets
	 * queued main-thread work run before the caller looks at the grids.
	 */
	private static MainActivity home(JSONObject user) throws Exception {
		signIn(user);
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return m;
	}

	@Test
	public void travelsPageToggleFlipAndOpen() throws Exception {
		JSONObject me = newUser();
		// Twelve travels fill one page of ten with two left over. The list is newest first, so
		// position 0 is "推荐游记12" and position 10, the first item of page two, is "推荐游记2".
		for (int i = 1; i <= 12; i++)
			travel(me, "推荐游记" + i);
		MainActivity m = home(me);
		PullToRefreshGridView ptr = (PullToRefreshGridView) m.findViewById(R.id.travel_ptr);
		GridView grid = ptr.getRefreshableView();
		waitFor(() -> count(ptr) == 10);
		pull(ptr, true);
		waitFor(() -> count(ptr) > 10);
		assertEquals("推荐游记2", ((TravelsBean) grid.getAdapter().getItem(10)).getTitle());
		// A pull-down reloads page one only, so the appended page is dropped and the count goes
		// back to 10.
		pull(ptr, false);
		waitFor(() -> count(ptr) == 10);

		TravelsBean first = (TravelsBean) grid.getAdapter().getItem(0);
		assertEquals("推荐游记12", first.getTitle());
		View card = item(grid, 0);
		// The counts change on the card at once, before the server answers. The server side is
		// then polled through travelOf, which reads the flags for this user.
		card.findViewById(R.id.collect_info).performClick();
		card.findViewById(R.id.love_info).performClick();
		assertEquals("1", text(card, R.id.my_collect_count));
		assertEquals("1", text(card, R.id.my_love_count));
		waitFor(() -> travelOf(me, first.getId()).getInt("ispraise") == 1 && travelOf(me, first.getId()).getInt("iscollection") == 1);
		// a second tap takes both back, here and on the server
		card.findViewById(R.id.collect_info).performClick();
		card.findViewById(R.id.love_info).performClick();
		assertEquals("0", text(card, R.id.my_collect_count));
		assertEquals("0", text(card, R.id.my_love_count));
		waitFor(() -> travelOf(me, first.getId()).getInt("ispraise") == 0 && travelOf(me, first.getId()).getString("collection").equals("0"));

		// more_info flips the card to its back face. Idling two seconds lets the flip run. The
		// back then shows the summary that Fixtures.travel builds, "简介 " plus the title, and the
		// front is gone.
		card.findViewById(R.id.more_info).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, card.findViewById(R.id.negative_surface).getVisibility());
		assertEquals("简介 推荐游记12", text(card, R.id.negative_surface));
		assertEquals(View.GONE, card.findViewById(R.id.positive_surface).getVisibility());

		// The tapped tile's TravelsBean travels as the serializable extra "data". Its id must
		// match the item at position 0.
		clickItem(grid, 0);
		Intent open = shadowOf(m).getNextStartedActivity();
		assertEquals(TravelCheckActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(first.getId(), ((TravelsBean) open.getSerializableExtra("data")).getId());
	}

	/** Coming back keeps the pages loaded, and a tile tapped while page 1 reloads opens its item. */
	@Test
	public void travelsKeepTheirItemsWhileReloading() throws Exception {
		JSONObject me = newUser();
		for (int i = 1; i <= 12; i++)
			travel(me, "重载游记" + i);
		signIn(me);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		PullToRefreshGridView ptr = (PullToRefreshGridView) c.get().findViewById(R.id.travel_ptr);
		waitFor(() -> count(ptr) == 10);
		pull(ptr, true);
		waitFor(() -> count(ptr) > 10);
		int loaded = count(ptr);
		// A pause and resume must neither reload nor trim the grid, so the count stays at what was
		// loaded.
		c.pause().resume();
		ShadowLooper.idleMainLooper();
		assertEquals(loaded, count(ptr));
		// The pull-down starts a page-one reload, and tile 0 is clicked before it lands. The click
		// must still open TravelCheckActivity, so the adapter keeps its items while reloading.
		// Only afterwards does the count fall back to 10.
		pull(ptr, false);
		clickItem(ptr.getRefreshableView(), 0);
		assertEquals(TravelCheckActivity.class.getName(), started(c.get()));
		waitFor(() -> count(ptr) == 10);
	}

	@Test
	public void photosAndPlansPageToggleAndOpen() throws Exception {
		JSONObject me = newUser();
		// Each travel has one page, so twelve travels give twelve photos: a full page plus two.
		for (int i = 0; i < 12; i++)
			travel(me, "推荐照片" + i);
		plan(me, "我的行程");
		MainActivity m = home(me);
		// ll_photo switches the home screen to the photo page.
		m.findViewById(R.id.ll_photo).performClick();
		ShadowLooper.idleMainLooper();
		PullToRefreshGridView photos = (PullToRefreshGridView) m.findViewById(R.id.photos_ptr);
		waitFor(() -> count(photos) == 10);
		pull(photos, true);
		waitFor(() -> count(photos) > 10);
		// pages follow on: the 11th is the next photo, none is skipped
		assertEquals("推荐照片1", post("/travel/detail", "id", ((PhotosBean) photos.getRefreshableView().getAdapter().getItem(10)).getTraid())
				.getJSONObject("res").getString("title"));
		GridView grid = photos.getRefreshableView();
		PhotosBean photo = (PhotosBean) grid.getAdapter().getItem(0);
		// The love tap sets the bean's ispraise to 1 at once. The success toast marks the server's
		// answer. Then the first photo recommended for this uid must be praised too.
		item(grid, 0).findViewById(R.id.ll_love).performClick();
		assertEquals(1, photo.getIspraise());
		toast(m.getString(R.string.operation_success));
		assertEquals(1, post("/photo/recommend", "uid", me.getString("uid")).getJSONArray("res").getJSONObject(0).getInt("ispraise"));
		clickItem(grid, 0);
		Intent open = shadowOf(m).getNextStartedActivity();
		assertEquals(PhotosCheckActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(photo.getId(), ((PhotosBean) open.getSerializableExtra("data")).getId());

		m.findViewById(R.id.ll_plan).performClick();
		ShadowLooper.idleMainLooper();
		PullToRefreshGridView plans = (PullToRefreshGridView) m.findViewById(R.id.plan_ptr);
		// One plan was created, so the plan page holds one tile.
		waitFor(() -> count(plans) == 1);
		clickItem(plans.getRefreshableView(), 0);
		// The plan tap loads details before PlanDetailActivity is started, so the start is
		// awaited. Common.planDaysList then holds one list per day. Fixtures.plan gives imgorder
		// 0, 0, 1 (i / 2), which makes two days, the first with two photos.
		waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
		assertEquals(PlanDetailActivity.class.getName(), started(m));
		assertEquals(2, Common.planDaysList.size());
		assertEquals(2, Common.planDaysList.get(0).size());

		// a new home opens on the travel page, and its search looks for travels
		Common.listType = 0;
		MainActivity again = home(me);
		again.findViewById(R.id.search).performClick();
		assertEquals("0", shadowOf(again).getNextStartedActivity().getStringExtra("Type"));
	}

	/** A list of 12: the first page shows 10, a pull-up appends the other 2, and "no more data" keeps them. */
	private static void pageToTheEnd(PullToRefreshGridView ptr) throws Exception {
		waitFor(() -> count(ptr) == 10);
		// The second pull-up finds nothing. After its toast, a count still at 12 shows the loaded
		// items were kept.
		pull(ptr, true);
		waitFor(() -> count(ptr) == 12);
		pull(ptr, true);
		toast("已经没有更多数据了");
		assertEquals(12, count(ptr));
	}

	@Test
	public void myTravelsPageToTheEndAndCollect() throws Exception {
		JSONObject me = newUser();
		for (int i = 1; i <= 12; i++)
			travel(me, "我的游记" + i);
		signIn(me);
		// This screen lists only the signed-in user's twelve travels.
		MyTravelsActivity a = Robolectric.buildActivity(MyTravelsActivity.class).setup().get();
		PullToRefreshGridView ptr = (PullToRefreshGridView) a.findViewById(R.id.travel_ptr);
		pageToTheEnd(ptr);

		GridView grid = ptr.getRefreshableView();
		TravelsBean newest = (TravelsBean) grid.getAdapter().getItem(0);
		// Collects the newest travel. The success toast shows the request was answered before the
		// server flag is read.
		item(grid, 0).findViewById(R.id.collect_info).performClick();
		toast(a.getString(R.string.operation_success));
		assertEquals(1, travelOf(me, newest.getId()).getInt("iscollection"));
		// the list starts again from page 1
		waitFor(() -> count(ptr) == 10);
		// After the reload from page one, tile 0 still opens TravelCheckActivity.
		clickItem(grid, 0);
		assertEquals(TravelCheckActivity.class.getName(), started(a));
	}

	@Test
	public void myCollectsListAndUncollect() throws Exception {
		// One user writes the travels and the other collects them, so the collects list shows
		// another user's travels. The one collected last is listed first.
		JSONObject owner = newUser(), me = newUser();
		String kept = travel(owner, "收藏一"), dropped = travel(owner, "收藏二");
		assertEquals("200", post("/travel/collect", "uid", me.getString("uid"), "uuid", me.getString("uuid"), "id", kept).getString("code"));
		assertEquals("200", post("/travel/collect", "uid", me.getString("uid"), "uuid", me.getString("uuid"), "id", dropped).getString("code"));
		signIn(me);
		MyCollectsActivity a = Robolectric.buildActivity(MyCollectsActivity.class).setup().get();
		PullToRefreshGridView ptr = (PullToRefreshGridView) a.findViewById(R.id.travel_ptr);
		waitFor(() -> count(ptr) == 2);
		GridView grid = ptr.getRefreshableView();
		assertEquals("收藏二", ((TravelsBean) grid.getAdapter().getItem(0)).getTitle());
		item(grid, 0).findViewById(R.id.collect_info).performClick();
		waitFor(() -> travelOf(me, dropped).getInt("iscollection") == 0);
		// the screen reloads once its collect request has answered: let that reload land first
		long settled = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > settled);
		// The pull-down comes after the settling pause. It must leave only the travel still
		// collected.
		pull(ptr, false);
		waitFor(() -> count(ptr) == 1
				&& ((TravelsBean) grid.getAdapter().getItem(0)).getTitle().equals("收藏一"));
	}

	@Test
	public void myCollectsPageToTheEnd() throws Exception {
		JSONObject owner = newUser(), me = newUser();
		for (int i = 1; i <= 12; i++)
			post("/travel/collect", "uid", me.getString("uid"), "uuid", me.getString("uuid"), "id", travel(owner, "收藏" + i));
		signIn(me);
		MyCollectsActivity a = Robolectric.buildActivity(MyCollectsActivity.class).setup().get();
		PullToRefreshGridView ptr = (PullToRefreshGridView) a.findViewById(R.id.travel_ptr);
		pageToTheEnd(ptr);
	}

	@Test
	public void myPlansOpenDayByDay() throws Exception {
		JSONObject me = newUser();
		plan(me, "三日游");
		signIn(me);
		MyPlansActivity a = Robolectric.buildActivity(MyPlansActivity.class).setup().get();
		PullToRefreshGridView ptr = (PullToRefreshGridView) a.findViewById(R.id.plan_ptr);
		// One plan fits in page one, so a pull-up only raises the "no more data" toast.
		waitFor(() -> count(ptr) == 1);
		pull(ptr, true);
		toast("已经没有更多数据了");
		clickItem(ptr.getRefreshableView(), 0);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PlanDetailActivity.class.getName(), next.getComponent().getClassName());

		// The started intent is used to build PlanDetailActivity, so it gets the same extras the
		// list passed.
		PlanDetailActivity plan = Robolectric.buildActivity(PlanDetailActivity.class, next).setup().get();
		ListView days = (ListView) plan.findViewById(R.id.plan_detail_days);
		// Photos are grouped into days by imgorder. The second row reads "Day 2", two spaces, then
		// the date of its photo, and it holds one photo.
		assertEquals(2, days.getAdapter().getCount());
		View day2 = days.getAdapter().getView(1, null, days);
		assertEquals("Day 2  2016-03-02", text(day2, R.id.day));
		assertEquals(1, ((ListView) day2.findViewById(R.id.plan_detail_photos)).getAdapter().getCount());
		// a day added with no photos yet shows no date
		((PlanDetailDayAdapter) days.getAdapter()).addDay();
		assertEquals("Day 3  ", text(days.getAdapter().getView(2, null, days), R.id.day));
	}
}

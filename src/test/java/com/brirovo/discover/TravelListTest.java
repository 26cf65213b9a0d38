package com.brirovo.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brirovo.LocalServer;
import com.brirovo.R;
import com.brirovo.bean.PhotosBean;
import com.brirovo.bean.TravelsBean;
import com.brirovo.main.PhotosCheckActivity;
import com.brirovo.main.PlanDetailActivity;
import com.brirovo.main.TravelCheckActivity;
import com.brirovo.ui.LoginActivity;
import com.brirovo.ui.MainActivity;
import com.brirovo.utils.Common;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The recommended pages of ui.MainActivity's home tab: travels (job 2), photos and plans (job 3). */
@RunWith(RobolectricTestRunner.class)
public class TravelListTest {
	private static String[] owner;

	@BeforeClass
	public static void data() throws Exception {
		Fixtures.start();
		owner = Fixtures.newUser();
		for (int i = 1; i <= 12; i++)
			Fixtures.travel(owner, "推荐游记" + i);
	}

	private static JSONObject detail(String[] user, String id) throws Exception {
		return Fixtures.post("/travel/detail", "uid", user[0], "uuid", user[1], "id", id).getJSONObject("res");
	}

	private static MainActivity home() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return m;
	}

	@Test
	public void travelsPageToggleFlipAndOpen() throws Exception {
		String[] me = Fixtures.newUser();
		Fixtures.signIn(me);
		MainActivity m = home();
		PullToRefreshGridView ptr = (PullToRefreshGridView) m.findViewById(R.id.travel_ptr);
		GridView grid = ptr.getRefreshableView();
		LocalServer.waitFor(() -> Fixtures.count(ptr) == 10);
		Fixtures.pull(ptr, true);
		LocalServer.waitFor(() -> Fixtures.count(ptr) > 10);
		assertEquals("推荐游记2", ((TravelsBean) grid.getAdapter().getItem(10)).getTitle());
		Fixtures.pull(ptr, false);
		LocalServer.waitFor(() -> Fixtures.count(ptr) == 10);

		TravelsBean first = (TravelsBean) grid.getAdapter().getItem(0);
		assertEquals("推荐游记12", first.getTitle());
		View card = Fixtures.item(grid, 0);
		TextView collects = (TextView) card.findViewById(R.id.my_collect_count), loves = (TextView) card.findViewById(R.id.my_love_count);
		card.findViewById(R.id.collect_info).performClick();
		card.findViewById(R.id.love_info).performClick();
		assertEquals("1", collects.getText().toString());
		assertEquals("1", loves.getText().toString());
		LocalServer.waitFor(() -> detail(me, first.getId()).getInt("ispraise") == 1);
		assertEquals(1, detail(me, first.getId()).getInt("iscollection"));
		// a second tap takes both back, here and on the server
		card.findViewById(R.id.collect_info).performClick();
		card.findViewById(R.id.love_info).performClick();
		assertEquals("0", collects.getText().toString());
		assertEquals("0", loves.getText().toString());
		LocalServer.waitFor(() -> detail(me, first.getId()).getInt("ispraise") == 0);
		assertEquals("0", detail(me, first.getId()).getString("collection"));

		card.findViewById(R.id.more_info).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		TextView back = (TextView) card.findViewById(R.id.negative_surface);
		assertEquals(View.VISIBLE, back.getVisibility());
		assertEquals("简介 推荐游记12", back.getText().toString());
		assertEquals(View.GONE, card.findViewById(R.id.positive_surface).getVisibility());

		Fixtures.click(grid, 0);
		Intent open = shadowOf(m).getNextStartedActivity();
		assertEquals(TravelCheckActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(first.getId(), ((TravelsBean) open.getSerializableExtra("data")).getId());
	}

	@Test
	public void signedOutCollectAndPraiseAskToSignIn() throws Exception {
		MainActivity m = home();
		PullToRefreshGridView ptr = (PullToRefreshGridView) m.findViewById(R.id.travel_ptr);
		LocalServer.waitFor(() -> Fixtures.count(ptr) == 10);
		View card = Fixtures.item(ptr.getRefreshableView(), 0);
		card.findViewById(R.id.collect_info).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		card.findViewById(R.id.love_info).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		assertEquals("0", ((TextView) card.findViewById(R.id.my_love_count)).getText().toString());
	}

	@Test
	public void photosAndPlansPageToggleAndOpen() throws Exception {
		String[] me = Fixtures.newUser();
		Fixtures.plan(me, "我的行程");
		Fixtures.signIn(me);
		MainActivity m = home();
		ViewPager pager = (ViewPager) m.findViewById(R.id.vp);
		m.findViewById(R.id.ll_photo).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, pager.getCurrentItem());
		PullToRefreshGridView photos = (PullToRefreshGridView) m.findViewById(R.id.photos_ptr);
		LocalServer.waitFor(() -> Fixtures.count(photos) == 6);
		Fixtures.pull(photos, true);
		LocalServer.waitFor(() -> Fixtures.count(photos) > 6);
		GridView grid = photos.getRefreshableView();
		PhotosBean photo = (PhotosBean) grid.getAdapter().getItem(0);
		Fixtures.item(grid, 0).findViewById(R.id.ll_love).performClick();
		assertEquals(1, photo.getIspraise());
		LocalServer.waitFor(() -> getString(R.string.operation_success).equals(ShadowToast.getTextOfLatestToast()));
		Fixtures.click(grid, 0);
		Intent open = shadowOf(m).getNextStartedActivity();
		assertEquals(PhotosCheckActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(photo.getId(), ((PhotosBean) open.getSerializableExtra("data")).getId());

		m.findViewById(R.id.ll_plan).performClick();
		ShadowLooper.idleMainLooper();
		PullToRefreshGridView plans = (PullToRefreshGridView) m.findViewById(R.id.plan_ptr);
		LocalServer.waitFor(() -> Fixtures.count(plans) == 1);
		Fixtures.click(plans.getRefreshableView(), 0);
		LocalServer.waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
		assertEquals(PlanDetailActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, Common.planDaysList.size());
		assertEquals(2, Common.planDaysList.get(0).size());
	}

	private static String getString(int id) {
		return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
	}
}

package com.brirovo.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirovo.LocalServer;
import com.brirovo.R;
import com.brirovo.bean.TravelsBean;
import com.brirovo.main.MyCollectsActivity;
import com.brirovo.main.MyPlansActivity;
import com.brirovo.main.MyTravelsActivity;
import com.brirovo.main.PlanDetailActivity;
import com.brirovo.main.TravelCheckActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My travels, my collects and my plans (job 8), and the plan they open. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

	@BeforeClass
	public static void server() throws Exception {
		Fixtures.start();
	}

	@Test
	public void myTravelsPageToTheEndAndCollect() throws Exception {
		String[] me = Fixtures.newUser();
		for (int i = 1; i <= 12; i++)
			Fixtures.travel(me, "我的游记" + i);
		Fixtures.signIn(me);
		MyTravelsActivity a = Robolectric.buildActivity(MyTravelsActivity.class).setup().get();
		PullToRefreshGridView ptr = (PullToRefreshGridView) a.findViewById(R.id.travel_ptr);
		LocalServer.waitFor(() -> Fixtures.count(ptr) == 10);
		Fixtures.pull(ptr, true);
		LocalServer.waitFor(() -> Fixtures.count(ptr) == 12);
		Fixtures.pull(ptr, true);
		LocalServer.waitFor(() -> "已经没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, Fixtures.count(ptr));

		GridView grid = ptr.getRefreshableView();
		TravelsBean newest = (TravelsBean) grid.getAdapter().getItem(0);
		Fixtures.item(grid, 0).findViewById(R.id.collect_info).performClick();
		LocalServer.waitFor(() -> a.getString(R.string.operation_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, Fixtures.travelOf(me, newest.getId()).getInt("iscollection"));
		// the list starts again from page 1
		LocalServer.waitFor(() -> Fixtures.count(ptr) == 10);
		Fixtures.click(grid, 0);
		assertEquals(TravelCheckActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myCollectsListAndUncollect() throws Exception {
		String[] owner = Fixtures.newUser(), me = Fixtures.newUser();
		String kept = Fixtures.travel(owner, "收藏一"), dropped = Fixtures.travel(owner, "收藏二");
		Fixtures.post("/travel/collect", "uid", me[0], "uuid", me[1], "id", kept);
		Fixtures.post("/travel/collect", "uid", me[0], "uuid", me[1], "id", dropped);
		Fixtures.signIn(me);
		MyCollectsActivity a = Robolectric.buildActivity(MyCollectsActivity.class).setup().get();
		PullToRefreshGridView ptr = (PullToRefreshGridView) a.findViewById(R.id.travel_ptr);
		LocalServer.waitFor(() -> Fixtures.count(ptr) == 2);
		GridView grid = ptr.getRefreshableView();
		assertEquals("收藏二", ((TravelsBean) grid.getAdapter().getItem(0)).getTitle());
		Fixtures.item(grid, 0).findViewById(R.id.love_info).performClick();
		LocalServer.waitFor(() -> Fixtures.travelOf(me, dropped).getInt("ispraise") == 1);
		Fixtures.item(grid, 0).findViewById(R.id.collect_info).performClick();
		LocalServer.waitFor(() -> Fixtures.travelOf(me, dropped).getInt("iscollection") == 0);
		Fixtures.pull(ptr, false);
		LocalServer.waitFor(() -> Fixtures.count(ptr) == 1
				&& ((TravelsBean) grid.getAdapter().getItem(0)).getTitle().equals("收藏一"));
	}

	@Test
	public void myPlansOpenDayByDay() throws Exception {
		String[] me = Fixtures.newUser();
		Fixtures.plan(me, "三日游");
		Fixtures.signIn(me);
		MyPlansActivity a = Robolectric.buildActivity(MyPlansActivity.class).setup().get();
		PullToRefreshGridView ptr = (PullToRefreshGridView) a.findViewById(R.id.plan_ptr);
		LocalServer.waitFor(() -> Fixtures.count(ptr) == 1);
		Fixtures.pull(ptr, true);
		LocalServer.waitFor(() -> "已经没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		Fixtures.click(ptr.getRefreshableView(), 0);
		LocalServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PlanDetailActivity.class.getName(), next.getComponent().getClassName());

		PlanDetailActivity plan = Robolectric.buildActivity(PlanDetailActivity.class, next).setup().get();
		ListView days = (ListView) plan.findViewById(R.id.plan_detail_days);
		assertEquals(2, days.getAdapter().getCount());
		View day2 = days.getAdapter().getView(1, null, days);
		assertEquals("Day 2  2016-03-02", ((TextView) day2.findViewById(R.id.day)).getText().toString());
		assertEquals(1, ((ListView) day2.findViewById(R.id.plan_detail_photos)).getAdapter().getCount());
	}
}

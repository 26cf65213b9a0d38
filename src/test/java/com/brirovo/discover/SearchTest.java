package com.brirovo.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brirovo.LocalServer;
import com.brirovo.R;
import com.brirovo.bean.TravelsBean;
import com.brirovo.main.SearchActivity;
import com.brirovo.main.TravelCheckActivity;
import com.brirovo.ui.LoginActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Search (job 6). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@BeforeClass
	public static void server() throws Exception {
		Fixtures.start();
	}

	private static View chip(ViewGroup chips, String keyword) {
		for (int i = 0; i < chips.getChildCount(); i++)
			if (((TextView) chips.getChildAt(i)).getText().toString().equals(keyword))
				return chips.getChildAt(i);
		return null;
	}

	@Test
	public void chipsTypingPagedSearchAndClear() throws Exception {
		String[] me = Fixtures.newUser();
		String key = "搜索" + me[0];
		for (int i = 1; i <= 12; i++)
			Fixtures.travel(me, key + "游记" + i);
		Fixtures.call("/search/travel", "uid", me[0], "uuid", me[1], "title", "古镇", "page", "1", "pagenum", "10");
		Fixtures.signIn(me);
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ViewGroup history = (ViewGroup) a.findViewById(R.id.history), hot = (ViewGroup) a.findViewById(R.id.hot);
		LocalServer.waitFor(() -> chip(history, "古镇") != null && chip(hot, "雪山") != null);

		EditText input = (EditText) a.findViewById(R.id.input);
		TextView button = (TextView) a.findViewById(R.id.cancel_search);
		input.setText("   ");
		assertEquals(a.getString(R.string.search), button.getText().toString());
		button.performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		input.setText("");
		assertEquals(a.getString(R.string.cancel), button.getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.FrameSearch).getVisibility());

		chip(hot, "雪山").performClick();
		assertEquals("雪山", input.getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.FrameSearchResult).getVisibility());

		input.setText(key);
		button.performClick();
		PullToRefreshGridView results = (PullToRefreshGridView) a.findViewById(R.id.travel_ptr);
		LocalServer.waitFor(() -> Fixtures.count(results) == 10);
		Fixtures.pull(results, true);
		LocalServer.waitFor(() -> Fixtures.count(results) == 12);
		TravelsBean last = (TravelsBean) results.getRefreshableView().getAdapter().getItem(11);
		assertEquals(key + "游记1", last.getTitle());
		Fixtures.click(results.getRefreshableView(), 11);
		assertEquals(TravelCheckActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		input.setText("");
		Fixtures.byText(a.getWindow().getDecorView(), a.getString(R.string.discover_clear_history)).performClick();
		LocalServer.waitFor(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, history.getVisibility());
		assertEquals("2603", Fixtures.call("/search/history", "uid", me[0], "uuid", me[1]).getString("code"));
		a.findViewById(R.id.LineBack).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void signedOutSearchAsksToSignIn() {
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) a.findViewById(R.id.input)).setText("海边");
		a.findViewById(R.id.cancel_search).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Fixtures.count((PullToRefreshGridView) a.findViewById(R.id.travel_ptr)) == 0);
	}
}

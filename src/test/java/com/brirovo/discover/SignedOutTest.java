/*
 * Checks that, with nobody signed in, each account action on DiscoverActivity, MainActivity,
 * TravelCheckActivity and SearchActivity starts LoginActivity instead of doing its work. A travel
 * is seeded so there is a card and a detail screen to act on. After the taps, the card's love
 * count and the server's ispraise stay 0, and the search grid stays empty.
 */
package com.brirovo.discover;

import static com.brirovo.LocalServer.waitFor;
import static com.brirovo.Screens.*;
import static com.brirovo.discover.Fixtures.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.brirovo.R;
import com.brirovo.ServerTest;
import com.brirovo.bean.TravelsBean;
import com.brirovo.main.DiscoverActivity;
import com.brirovo.main.SearchActivity;
import com.brirovo.main.TravelCheckActivity;
import com.brirovo.ui.LoginActivity;
import com.brirovo.ui.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The sign-in gates: signed out, what needs an account opens the sign-in screen and changes nothing. */
public class SignedOutTest extends ServerTest {
	/**
	 * Compared with the class name of each intent the screens start.
	 */
	private static final String LOGIN = LoginActivity.class.getName();

	@Test
	public void accountActionsAskToSignIn() throws Exception {
		// The travel's owner is never signed in, so the whole test runs signed out.
		String id = travel(newUser(), "未登录");
		ActivityController<DiscoverActivity> c = Robolectric.buildActivity(DiscoverActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DiscoverActivity.class).putExtra("from", "MainActivity")).setup();
		DiscoverActivity d = c.get();
		d.findViewById(R.id.add).performClick();
		assertEquals(LOGIN, started(d));
		d.findViewById(R.id.aboutMe).performClick();
		assertEquals(LOGIN, started(d));
		// The Discover screen is torn down before MainActivity is built.
		c.pause().stop().destroy();

		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		m.findViewById(R.id.create_layout).performClick();
		assertEquals(LOGIN, started(m));
		m.findViewById(R.id.user_layout).performClick();
		assertEquals(LOGIN, started(m));
		PullToRefreshGridView travels = (PullToRefreshGridView) m.findViewById(R.id.travel_ptr);
		// The travel list loads without an account, so there is a card to tap once the grid fills.
		waitFor(() -> count(travels) > 0);
		View card = item(travels.getRefreshableView(), 0);
		card.findViewById(R.id.collect_info).performClick();
		assertEquals(LOGIN, started(m));
		card.findViewById(R.id.love_info).performClick();
		assertEquals(LOGIN, started(m));
		assertEquals("0", text(card, R.id.my_love_count));

		// fastjson parses the server's detail JSON into the same TravelsBean type that the lists
		// pass in "data".
		TravelsBean bean = JSON.parseObject(post("/travel/detail", "id", id).getJSONObject("res").toString(), TravelsBean.class);
		TravelCheckActivity t = Robolectric.buildActivity(TravelCheckActivity.class,
				new Intent(m, TravelCheckActivity.class).putExtra("data", bean)).setup().get();
		t.findViewById(R.id.ImageViewLove).performClick();
		assertEquals(LOGIN, started(t));
		// The delete action is found by its string label rather than by an id.
		click(t, t.getString(R.string.discover_delete));
		assertEquals(LOGIN, started(t));
		// ispraise, read without a uid, is still 0: the love tap reached nothing on the server.
		assertEquals(0, post("/travel/detail", "id", id).getJSONObject("res").getInt("ispraise"));

		SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) s.findViewById(R.id.input)).setText("海边");
		// Typing text and pressing the search button must still lead to sign-in, and the travel
		// grid stays empty.
		s.findViewById(R.id.cancel_search).performClick();
		assertEquals(LOGIN, started(s));
		assertEquals(0, count((PullToRefreshGridView) s.findViewById(R.id.travel_ptr)));
	}
}

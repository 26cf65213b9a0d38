/*
 * Drives the Discover activity, the Me page it shows when opened with "from" set to
 * "AboutMeActivity", and the MainActivity tab host against the server that ServerTest provides.
 * Each test seeds data through server posts, signs in when the screen needs a user, builds the
 * activity with Robolectric, then clicks views and checks either on-screen text or the Intent the
 * activity tried to start. Ads, grid contents and the user name arrive asynchronously, so they are
 * awaited with waitFor. ShadowLooper.idleMainLooper flushes posted main-thread work after fragment
 * switches, tab clicks and recreation.
 */
package com.brirovo.discover;

import static com.brirovo.LocalServer.waitFor;
import static com.brirovo.Screens.*;
import static com.brirovo.discover.Fixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirovo.R;
import com.brirovo.ServerTest;
import com.brirovo.create.CreateTravelActivity;
import com.brirovo.fragment.TravelFragment;
import com.brirovo.main.DiscoverActivity;
import com.brirovo.main.MyCollectsActivity;
import com.brirovo.main.MyTravelsActivity;
import com.brirovo.main.NoticeActivity;
import com.brirovo.main.SearchActivity;
import com.brirovo.main.SettingActivity;
import com.brirovo.main.UserCenterActivity;
import com.brirovo.ui.MainActivity;
import com.brirovo.utils.Common;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Discover (job 1), the Me page (job 7) and the tab host ui.MainActivity (job 9). */
public class DiscoverTest extends ServerTest {

	/**
	 * Builds a DiscoverActivity through setup (create, start, resume) with the "from" extra in its
	 * intent. The tests pass "MainActivity" for the Discover page and "AboutMeActivity" for the Me
	 * page, as the titles asserted later show. The controller is returned so a test can recreate
	 * the activity or run its pause, stop and destroy steps.
	 */
	private static ActivityController<DiscoverActivity> discover(String from) {
		Application app = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(DiscoverActivity.class, new Intent(app, DiscoverActivity.class).putExtra("from", from)).setup();
	}

	/**
	 * The page name is read from the middle view of the screen's bar. The tests compare it with
	 * the expected title after each page change.
	 */
	private static TextView title(DiscoverActivity a) {
		return (TextView) bar(a, R.id.middle);
	}

	@Test
	public void discoverShowsAdsAndStickyListsAndOpensMoreAndSearch() throws Exception {
		// Seeds one travel before the activity opens, so both grids have at least one item for the
		// wait below.
		travel(newUser(), "置顶游记");
		// Ads are looked for under img/adv in the app's external files directory. Waiting until
		// a1.jpg is non-empty means the download has finished before the page is built, so the
		// first pager page already has a drawable.
		File ads = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "img/adv");
		waitFor(() -> new File(ads, "a1.jpg").length() > 0);
		ActivityController<DiscoverActivity> c = discover("MainActivity");
		DiscoverActivity a = c.get();
		assertEquals("发现", title(a).getText().toString());

		// The first child of the ViewPager is the first ad page.
		ImageView ad = (ImageView) ((ViewPager) a.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.image);
		assertNotNull("the downloaded ad shows", ad.getDrawable());
		ad.performClick();
		Intent link = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		// The first shown ad must open entry 1 of Common.adUrlList, not entry 0. A change to the
		// list's order or the pager's offset breaks this pairing.
		assertEquals(Common.adUrlList.get(1), link.getDataString());

		GridView travels = (GridView) a.findViewById(R.id.travels_grid), photos = (GridView) a.findViewById(R.id.photos_grid);
		waitFor(() -> travels.getAdapter().getCount() > 0 && photos.getAdapter().getCount() > 0);
		// The Discover grids are capped at four items each, however many the server holds.
		assertTrue(travels.getAdapter().getCount() <= 4 && photos.getAdapter().getCount() <= 4);

		bar(a, R.id.right).performClick();
		assertEquals(SearchActivity.class.getName(), started(a));
		// The "more travel" link swaps in a TravelFragment tagged "TravelFragment". The commit
		// runs later, so the looper is idled before the fragment and the new title are checked.
		a.findViewById(R.id.more_travel).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(a.getSupportFragmentManager().findFragmentByTag("TravelFragment") instanceof TravelFragment);
		assertEquals("游记", title(a).getText().toString());
		c.pause().stop().destroy();
	}

	@Test
	public void discoverIsMadeAgainAfterRecreation() {
		ActivityController<DiscoverActivity> c = discover("MainActivity");
		// Recreation rebuilds the activity with the same intent. Idling lets posted work finish
		// before the title is read from the new instance that c.get() returns.
		c.recreate();
		ShadowLooper.idleMainLooper();
		assertEquals("发现", title(c.get()).getText().toString());
	}

	@Test
	public void mePageShowsProfileAndOpensTheUsersScreens() throws Exception {
		JSONObject user = newUser();
		// The nickname is set on the server before sign-in, so the Me page has to fetch it. The
		// wait below polls until the asynchronous profile load fills user_name.
		assertEquals("200", post("/user/update", "uid", user.getString("uid"), "uuid", user.getString("uuid"), "nickname", "小游").getString("code"));
		signIn(user);
		DiscoverActivity a = discover("AboutMeActivity").get();
		assertEquals("我", title(a).getText().toString());
		TextView name = (TextView) a.findViewById(R.id.user_name);
		waitFor(() -> name.getText().toString().equals("小游"));

		// links and screens are parallel arrays: the view at index i must start the activity at
		// index i, and only the header must also pass "from" as "UserCenterFragment".
		// getNextStartedActivity consumes each intent, so each pass sees only its own click.
		int[] links = {R.id.scroll_view_head, R.id.scroll_view_second, R.id.scroll_view_thrid, R.id.user_notice, R.id.user_setting};
		Class<?>[] screens = {UserCenterActivity.class, MyTravelsActivity.class, MyCollectsActivity.class, NoticeActivity.class,
				SettingActivity.class};
		for (int i = 0; i < links.length; i++) {
			a.findViewById(links[i]).performClick();
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (i == 0)
				assertEquals("UserCenterFragment", next.getStringExtra("from"));
		}
	}

	@Test
	public void mainTabsSwitchAndCreateOpensWhenSignedIn() throws Exception {
		signIn(newUser());
		// Signs in first so the create tab opens CreateTravelActivity rather than sign-in. Idling
		// lets the first tab settle before its visibility is checked.
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		View home = m.findViewById(R.id.vp);
		assertTrue(home.isShown());
		m.findViewById(R.id.user_layout).performClick();
		ShadowLooper.idleMainLooper();
		View me = m.findViewById(R.id.scroll_view);
		// Tabs switch by visibility: the Me scroll view is shown and the home pager hidden, then
		// the reverse.
		assertTrue(me.isShown() && !home.isShown());
		m.findViewById(R.id.main_layout).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(home.isShown() && !me.isShown());
		m.findViewById(R.id.create_layout).performClick();
		assertEquals(CreateTravelActivity.class.getName(), started(m));
	}
}

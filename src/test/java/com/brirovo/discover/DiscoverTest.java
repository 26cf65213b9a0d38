package com.brirovo.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirovo.LocalServer;
import com.brirovo.R;
import com.brirovo.create.CreateTravelActivity;
import com.brirovo.fragment.RecommendFragment;
import com.brirovo.fragment.TravelFragment;
import com.brirovo.fragment.UserCenterFragment;
import com.brirovo.main.DiscoverActivity;
import com.brirovo.main.MyCollectsActivity;
import com.brirovo.main.MyTravelsActivity;
import com.brirovo.main.NoticeActivity;
import com.brirovo.main.SearchActivity;
import com.brirovo.main.SettingActivity;
import com.brirovo.main.UserCenterActivity;
import com.brirovo.ui.LoginActivity;
import com.brirovo.ui.MainActivity;
import com.brirovo.utils.Common;

import java.io.File;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Discover (jobs 1 and 7) and the tab host ui.MainActivity (job 9). */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
	private Application app;

	@BeforeClass
	public static void server() throws Exception {
		// before the app starts, so its start-up calls (the ad download) reach the server
		Fixtures.start();
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	private static String started(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
	}

	@Test
	public void discoverShowsAdsStickyListsAndOpensMoreAndSearch() throws Exception {
		Fixtures.travel(Fixtures.newUser(), "置顶游记");
		// the app downloads the ad images at start, into the folder the pager reads
		File ads = new File(app.getExternalFilesDir(null), "img/adv");
		LocalServer.waitFor(() -> new File(ads, "a1.jpg").length() > 0 && new File(ads, "a2.jpg").length() > 0);
		ActivityController<DiscoverActivity> c = Robolectric.buildActivity(DiscoverActivity.class,
				new Intent(app, DiscoverActivity.class).putExtra("from", "MainActivity")).setup();
		DiscoverActivity a = c.get();
		TextView title = (TextView) a.getActionBar().getCustomView().findViewById(R.id.middle);
		assertEquals("发现", title.getText().toString());

		ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
		ImageView ad = (ImageView) pager.getChildAt(0).findViewById(R.id.image);
		assertNotNull("the downloaded ad shows", ad.getDrawable());
		ad.performClick();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Common.adUrlList.get(1), view.getDataString());

		GridView travels = (GridView) a.findViewById(R.id.travels_grid), photos = (GridView) a.findViewById(R.id.photos_grid);
		LocalServer.waitFor(() -> travels.getAdapter().getCount() > 0 && photos.getAdapter().getCount() > 0);
		assertTrue(travels.getAdapter().getCount() <= 4);

		a.getActionBar().getCustomView().findViewById(R.id.right).performClick();
		assertEquals(SearchActivity.class.getName(), started(a));

		a.findViewById(R.id.more_travel).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(a.getSupportFragmentManager().findFragmentByTag("TravelFragment") instanceof TravelFragment);
		assertEquals("游记", title.getText().toString());
		c.pause().stop().destroy();
	}

	@Test
	public void signedOutAddAndMeAskToSignIn() {
		ActivityController<DiscoverActivity> c = Robolectric.buildActivity(DiscoverActivity.class,
				new Intent(app, DiscoverActivity.class).putExtra("from", "MainActivity")).setup();
		DiscoverActivity a = c.get();
		a.findViewById(R.id.add).performClick();
		assertEquals(LoginActivity.class.getName(), started(a));
		a.findViewById(R.id.aboutMe).performClick();
		assertEquals(LoginActivity.class.getName(), started(a));
		c.pause().stop().destroy();

		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		m.findViewById(R.id.create_layout).performClick();
		assertEquals(LoginActivity.class.getName(), started(m));
		m.findViewById(R.id.user_layout).performClick();
		assertEquals(LoginActivity.class.getName(), started(m));
	}

	@Test
	public void mePageShowsProfileAndOpensTheUsersScreens() throws Exception {
		String[] user = Fixtures.newUser();
		Fixtures.post("/user/update", "uid", user[0], "uuid", user[1], "nickname", "小游");
		Fixtures.signIn(user);
		DiscoverActivity a = Robolectric.buildActivity(DiscoverActivity.class,
				new Intent(app, DiscoverActivity.class).putExtra("from", "AboutMeActivity")).setup().get();
		assertEquals("我", ((TextView) a.getActionBar().getCustomView().findViewById(R.id.middle)).getText().toString());
		TextView name = (TextView) a.findViewById(R.id.user_name);
		LocalServer.waitFor(() -> name.getText().toString().equals("小游"));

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
		Fixtures.signIn(Fixtures.newUser());
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		RecommendFragment home = (RecommendFragment) m.getSupportFragmentManager().getFragments().get(0);
		assertTrue(home.isVisible());
		m.findViewById(R.id.user_layout).performClick();
		ShadowLooper.idleMainLooper();
		View me = m.findViewById(R.id.scroll_view);
		assertTrue("the Me tab shows", me.isShown());
		assertTrue(!home.isVisible());
		m.findViewById(R.id.main_layout).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(home.isVisible() && !me.isShown());
		m.findViewById(R.id.create_layout).performClick();
		assertEquals(CreateTravelActivity.class.getName(), started(m));
	}
}

/*
 * Walks the start-up screens: the timed splash, the guide pager, the home hub signed in and out,
 * the ad screen and the tab host. The splash and the ad screen start the next screen after a
 * delay, so afterSplash advances the main looper two seconds before reading what was started. The
 * splash's choice depends on earlier state: the first run leads to the guide, later runs to the ad
 * while Common.adUrlList holds URLs, and home once it is empty. Sign-in state and the draft flag
 * are set through UserSharePrefer before each hub is built.
 */
package com.brirovo.start;

import static com.brirovo.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.brirovo.LocalServer;
import com.brirovo.ServerTest;
import com.brirovo.R;
import com.brirovo.create.CreateTravelActivity;
import com.brirovo.create.DraftPreviewActivity;
import com.brirovo.main.AdActivity;
import com.brirovo.main.DevelopingActivity;
import com.brirovo.main.DiscoverActivity;
import com.brirovo.main.GuidePageActivity;
import com.brirovo.main.NoticeActivity;
import com.brirovo.main.WelcomeActivity;
import com.brirovo.main.myMainActivity;
import com.brirovo.ui.LoginActivity;
import com.brirovo.ui.MainActivity;
import com.brirovo.utils.Common;
import com.brirovo.utils.UserSharePrefer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The start: splash, guide, home hub and the ad screen, as the manifest's launcher reaches them. */
public class StartTest extends ServerTest {
	/**
	 * Advances the main looper two seconds so the delayed hand-off runs, then requires the screen
	 * to be finishing and returns the intent it started, or null if none.
	 */
	private static Intent afterSplash(Activity activity) {
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void splashOpensTheGuideOnTheFirstRunAndTheAdOrHomeLater() {
		// First run: the splash shows its image and then hands off to the guide.
		WelcomeActivity first = Robolectric.setupActivity(WelcomeActivity.class);
		assertNotNull(((ImageView) first.findViewById(R.id.img_ad)).getDrawable());
		assertEquals(GuidePageActivity.class.getName(), afterSplash(first).getComponent().getClassName());

		// The ad URLs arrive from LocalServer in the background; waiting for them makes the next
		// splash choose the ad.
		LocalServer.waitFor(() -> !Common.adUrlList.isEmpty());
		WelcomeActivity withAd = Robolectric.setupActivity(WelcomeActivity.class);
		assertEquals(AdActivity.class.getName(), afterSplash(withAd).getComponent().getClassName());
		Common.adUrlList.clear(); // as before the server's answer
		WelcomeActivity later = Robolectric.setupActivity(WelcomeActivity.class);
		assertEquals(myMainActivity.class.getName(), afterSplash(later).getComponent().getClassName());
		// back during the splash: nothing opens after it
		ActivityController<WelcomeActivity> left = Robolectric.buildActivity(WelcomeActivity.class).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void theGuideShowsEachImageAndItsLastPageGoesHome() {
		GuidePageActivity guide = Robolectric.setupActivity(GuidePageActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
		// One image per page is expected on disk as img/intr/c0.jpg onward, so the last page's
		// index names the last file. The enter button is hidden at the start.
		int pages = pager.getAdapter().getCount();
		assertTrue(new File(guide.getExternalFilesDir(null), "img/intr/c" + (pages - 1) + ".jpg").exists());
		assertEquals(android.view.View.GONE, guide.findViewById(R.id.guide_enter).getVisibility());
		pager.setCurrentItem(pages - 1);
		guide.findViewById(R.id.guide_enter).performClick();
		assertEquals(myMainActivity.class.getName(), started(guide));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void theHubAsksToSignInFirst() {
		UserSharePrefer.getInstance().setIs_Login(false);
		myMainActivity hub = Robolectric.setupActivity(myMainActivity.class);
		// Signed out, each of these four buttons must open the login screen instead of its own
		// part.
		for (int id : new int[] { R.id.travel, R.id.logo, R.id.aboutMe, R.id.notification }) {
			hub.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), started(hub));
		}
		hub.findViewById(R.id.plan).performClick(); // the plan needs no sign-in; this version has it in the works
		assertEquals(DevelopingActivity.class.getName(), started(hub));
		// Discover needs no sign-in. The aboutMe button opens the same screen once signed in, and
		// only the from extra tells the two paths apart.
		hub.findViewById(R.id.discover).performClick();
		Intent discover = shadowOf(hub).getNextStartedActivity();
		assertEquals(DiscoverActivity.class.getName(), discover.getComponent().getClassName());
		assertEquals("MainActivity", discover.getStringExtra("from"));
	}

	@Test
	public void theHubOpensEachPartWhenSignedIn() throws Exception {
		// Signed in with the draft flag on; the shot folder is emptied first so the travel button
		// finds no draft.
		UserSharePrefer.getInstance().setIs_Login(true);
		UserSharePrefer.getInstance().setIscache("true");
		File[] shots = new File(Common.shotPhotosPath).listFiles();
		for (int i = 0; shots != null && i < shots.length; i++)
			shots[i].delete();
		myMainActivity hub = Robolectric.setupActivity(myMainActivity.class);
		// no shot on disk: the draft flag is dropped and a new travel note starts
		hub.findViewById(R.id.travel).performClick();
		assertEquals(CreateTravelActivity.class.getName(), started(hub));
		// One empty file in the folder counts as a draft on disk. The flag is set again because
		// the previous click dropped it, and now the logo button opens the draft preview.
		new File(Common.shotPhotosPath).mkdirs();
		new FileOutputStream(new File(Common.shotPhotosPath, "0.jpg")).close();
		UserSharePrefer.getInstance().setIscache("true");
		hub.findViewById(R.id.logo).performClick();
		assertEquals(DraftPreviewActivity.class.getName(), started(hub));
		hub.findViewById(R.id.aboutMe).performClick();
		Intent me = shadowOf(hub).getNextStartedActivity();
		assertEquals(DiscoverActivity.class.getName(), me.getComponent().getClassName());
		assertEquals("AboutMeActivity", me.getStringExtra("from"));
		hub.findViewById(R.id.notification).performClick();
		assertEquals(NoticeActivity.class.getName(), started(hub));
	}

	@Test
	public void theAdOpensItsLinkAndMovesOnLikeTheSplash() {
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		// Marks the app as past its first run in the HttpConfig preferences before the ad screen
		// is built.
		app.getSharedPreferences("HttpConfig", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
		LocalServer.waitFor(() -> !Common.adUrlList.isEmpty());
		ActivityController<AdActivity> screen = Robolectric.buildActivity(AdActivity.class).setup();
		AdActivity ad = screen.get();
		assertNotNull(((ImageView) ad.findViewById(R.id.img_ad)).getDrawable());
		// Tapping the ad image opens the first URL in the list with ACTION_VIEW.
		ad.findViewById(R.id.img_ad).performClick();
		Intent link = shadowOf(ad).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(Common.adUrlList.get(0), link.getDataString());
		// while the link is open the screen waits; back from it, the delay runs again
		screen.pause().stop();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNull(shadowOf(ad).getNextStartedActivity());
		// Restarting and resuming starts the delay again, so afterSplash then sees the hub opened
		// and the screen finishing.
		screen.restart().resume();
		assertEquals(myMainActivity.class.getName(), afterSplash(ad).getComponent().getClassName());
	}

	@Test
	public void theTabHostTakesEachBroadcastOnceAndCreatesWithoutAPhotoFolder() throws Exception {
		UserSharePrefer.getInstance().setIs_Login(false);
		ActivityController<MainActivity> tabs = Robolectric.buildActivity(MainActivity.class).setup();
		// Two pause and resume rounds must not leave the receiver registered twice: one
		// accountState broadcast opens login exactly once, and a second read finds nothing more.
		tabs.pause().resume().pause().resume();
		tabs.get().sendBroadcast(new Intent("accountState"));
		ShadowLooper.idleMainLooper();
		assertEquals(LoginActivity.class.getName(), started(tabs.get()));
		assertNull(started(tabs.get()));

		// the photo folder can be neither made nor read: a file stands where it goes
		UserSharePrefer.getInstance().setIs_Login(true);
		// Empties and deletes the folder, then writes an empty file at its path. Creating a
		// directory there then fails and listing it returns null, yet the create button must still
		// open the travel screen.
		File shots = new File(Common.shotPhotosPath);
		File[] old = shots.listFiles();
		for (int i = 0; old != null && i < old.length; i++)
			old[i].delete();
		shots.delete();
		new FileOutputStream(shots).close();
		try {
			tabs.get().findViewById(R.id.create_layout).performClick();
			assertEquals(CreateTravelActivity.class.getName(), started(tabs.get()));
		} finally {
			shots.delete(); // the app makes the folder again when it needs it
		}
	}
}

/*
 * Checks the place screens against a network fix that deviceAt sets before each test. The fix
 * carries an address and a province in its extras, which the screens are expected to show.
 * setPosition goes from the set-position screen through creating and editing a place, tapping maps
 * with synthetic touches, and checks the coordinates handed back to the plan editor. multyLocation
 * checks map centring, list taps and the search error toasts. The last test removes the fix and
 * checks tag toggling and location listener release on pause.
 */
package com.brirovo.plans;

import static com.brirovo.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.brirovo.R;
import com.brirovo.ServerTest;
import com.brirovo.main.MultyLocationActivity;
import com.brirovo.plan.EditPlanActivity;
import com.brirovo.position.CreatePositionActivity;
import com.brirovo.position.EditPositionActivity;
import com.brirovo.position.HistoryPositionActivity;
import com.brirovo.position.SetPositionActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Places: the device's fix, the POI replacement's places, a point picked on the map. */
public class PositionTest extends ServerTest {
	/**
	 * Coordinates of the fix; map camera targets are compared to them within 1e-6.
	 */
	private static final double LAT = 39.9042, LNG = 116.4074;

	@Before
	public void deviceAt() {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(LAT);
		fix.setLongitude(LNG);
		fix.setTime(System.currentTimeMillis());
		// The screens read the address text from these extras, and setPosition expects desc
		// verbatim in the current-position view.
		Bundle extras = new Bundle();
		extras.putString("desc", "北京市东城区东长安街");
		extras.putString("province", "北京市");
		fix.setExtras(extras);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
	}

	/**
	 * Builds the screen with its default intent and runs it through setup to the resumed, visible
	 * state.
	 */
	private static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/**
	 * Sends a down and an up at the same point, sharing one down time and 50 ms apart, forming a
	 * short tap gesture at (x, y) in the view's own coordinates.
	 */
	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * The screens move the map camera to show a place, so its target is the position the tests
	 * compare.
	 */
	private static LatLng target(Activity activity, int map) {
		return ((MapView) activity.findViewById(map)).getMap().getCameraPosition().target;
	}

	@Test
	public void setPosition() throws Exception {
		Activity set = open(SetPositionActivity.class);
		assertEquals("北京市东城区东长安街", ((TextView) set.findViewById(R.id.current_position)).getText().toString());
		assertEquals(LAT, target(set, R.id.map).latitude, 1e-6);
		ListView places = (ListView) set.findViewById(R.id.poi_list_view);
		assertTrue(places.getAdapter().getCount() > 1);

		((SearchView) set.findViewById(R.id.search)).setQuery("饺子", true);
		ShadowLooper.idleMainLooper();
		assertEquals(1, places.getAdapter().getCount());
		assertTrue(((PoiItem) places.getAdapter().getItem(0)).getTitle().contains("饺子"));

		set.findViewById(R.id.history_position).performClick();
		assertEquals(HistoryPositionActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		set.findViewById(R.id.create_position_text).performClick();
		CreatePositionActivity createScreen = next(set, CreatePositionActivity.class);
		ImageView hotel = (ImageView) createScreen.findViewById(R.id.hotel);
		hotel.performClick();
		assertEquals(R.drawable.tag_hotel_selected, shadowOf(hotel.getDrawable()).getCreatedFromResId());
		View map = createScreen.findViewById(R.id.map);
		// A tap a quarter in from the top left opens the edit screen. With the hotel tag selected
		// its type extra is 2, while with no tag it is 0, as the last test shows.
		tap(map, map.getWidth() / 4f, map.getHeight() / 4f);
		EditPositionActivity editScreen = next(createScreen, EditPositionActivity.class);
		assertEquals(2, editScreen.getIntent().getShortExtra("type", (short) -1));
		View editMap = editScreen.findViewById(R.id.map);
		// This tap moves the camera off the fix, so the target latitude must differ from LAT by
		// more than 1e-4.
		tap(editMap, editMap.getWidth() / 4f, editMap.getHeight() / 4f);
		LatLng tapped = target(editScreen, R.id.map);
		assertNotEquals(LAT, tapped.latitude, 1e-4);
		// Saving returns to the plan editor with the camera target as Lat and Lng, and with the
		// edit screen's name as intentName.
		bar(editScreen, R.id.right).performClick();
		Intent back = shadowOf(editScreen).getNextStartedActivity();
		assertEquals(EditPlanActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("EditPositionActivity", back.getStringExtra("intentName"));
		assertEquals(tapped.latitude, back.getDoubleExtra("Lat", 0), 1e-9);
		assertEquals(tapped.longitude, back.getDoubleExtra("Lng", 0), 1e-9);
	}

	@Test
	public void multyLocation() throws Exception {
		MultyLocationActivity multy = open(MultyLocationActivity.class);
		ListView places = (ListView) multy.findViewById(R.id.listview);
		// The screen draws its fix once the map has loaded, trying again each second.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(LAT, target(multy, R.id.mapview).latitude, 1e-6);
		assertTrue(places.getAdapter().getCount() > 1);
		assertEquals(View.GONE, multy.findViewById(R.id.progressBar1).getVisibility());

		// Read before the click, so the expected point is the item that row 1 held; the click must
		// move the camera there.
		PoiItem second = (PoiItem) places.getAdapter().getItem(1);
		places.performItemClick(places.getChildAt(1), 1, 1);
		ShadowLooper.idleMainLooper();
		assertEquals(second.getLatLonPoint().getLatitude(), target(multy, R.id.mapview).latitude, 1e-6);

		// The back-to-location button recentres the camera on the fix, checked on both axes.
		multy.findViewById(R.id.back_2_location).performClick();
		assertEquals(LAT, target(multy, R.id.mapview).latitude, 1e-6);
		assertEquals(LNG, target(multy, R.id.mapview).longitude, 1e-6);

		// A search call supplies a real PoiResult, and the one-element array lets the anonymous
		// listener pass it out; the screen's callback is then called by hand with chosen codes.
		final PoiResult[] answer = new PoiResult[1];
		PoiSearch search = new PoiSearch(multy, new PoiSearch.Query("", "", "北京"));
		search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
			public void onPoiSearched(PoiResult result, int rCode) {
				answer[0] = result;
			}

			public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {
			}
		});
		search.searchPOIAsyn();
		ShadowLooper.idleMainLooper();
		// Each code selects its own toast as asserted; code 1 gives the message without any number
		// appended.
		multy.onPoiSearched(answer[0], 27);
		assertEquals("搜索失败,请检查网络连接！", ShadowToast.getTextOfLatestToast());
		multy.onPoiSearched(answer[0], 32);
		assertEquals("key验证无效！", ShadowToast.getTextOfLatestToast());
		multy.onPoiSearched(answer[0], 1);
		assertEquals("未知错误，请稍后重试!错误码为", ShadowToast.getTextOfLatestToast());
		// a search that fails hands no result at all
		multy.onPoiSearched(null, 27);
		assertEquals("搜索失败,请检查网络连接！", ShadowToast.getTextOfLatestToast());
	}

	/** A tag tapped twice is no tag; a save before any fix or tap keeps the photo's place; the screen lets the fixes go while away. */
	@Test
	public void noTagNoFixAndAway() {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Clearing the last known fix leaves the screens with no device position.
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		ActivityController<CreatePositionActivity> create = Robolectric.buildActivity(CreatePositionActivity.class).setup();
		ImageView hotel = (ImageView) create.get().findViewById(R.id.hotel);
		hotel.performClick();
		// A second tap on the hotel tag deselects it, so the edit intent carries type 0.
		hotel.performClick();
		View map = create.get().findViewById(R.id.map);
		tap(map, map.getWidth() / 4f, map.getHeight() / 4f);
		Intent edit = shadowOf(create.get()).getNextStartedActivity();
		assertEquals(0, edit.getShortExtra("type", (short) -1));
		// Paused as it would be once the edit screen covers it.
		create.pause();

		ActivityController<EditPositionActivity> editScreen = Robolectric.buildActivity(EditPositionActivity.class, edit).setup();
		bar(editScreen.get(), R.id.right).performClick();
		// With no fix and no map tap, the returned intent has no Lat extra at all rather than a
		// zero.
		assertFalse(shadowOf(editScreen.get()).getNextStartedActivity().hasExtra("Lat"));
		// Pausing must remove every location update listener from the manager, and resuming must
		// register at least one again.
		editScreen.pause();
		assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
		editScreen.resume();
		assertFalse(shadowOf(manager).getLocationUpdateListeners().isEmpty());
	}
}

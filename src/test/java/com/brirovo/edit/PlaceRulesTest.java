/*
 * Runs the two place screens against the local server with a new user signed in. refusedPlace puts
 * a place on the server with EditFixture.addPlace, then tries three saves in Map_CreateSpace
 * through save, each ending on a different refusal. nearbyAndByKeyword checks what Map_SetMySpace
 * lists near a point and by keyword, and what its result intent carries once a row is confirmed.
 */
package com.brirovo.edit;

import static com.brirovo.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brirovo.LocalServer;
import com.brirovo.R;
import com.brirovo.ServerTest;
import com.brirovo.bean.LocationBean;
import com.brirovo.create.Map_CreateSpace;
import com.brirovo.create.Map_SetMySpace;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The place of a page: the server's places near it or by keyword, and the places it refuses. */
public class PlaceRulesTest extends ServerTest {

	/** A place needs a name and an address, and one of the same name close by is refused. */
	@Test
	public void refusedPlace() throws Exception {
		signIn(newUser());
		// The create screen below opens 0.0001 degrees from this place in both latitude and
		// longitude. That is close enough for the same name to be refused.
		EditFixture.addPlace("鼓浪屿钢琴码头", "24.4470", "118.0670");
		Context app = RuntimeEnvironment.getApplication();
		Map_CreateSpace create = Robolectric.buildActivity(Map_CreateSpace.class, new Intent(app, Map_CreateSpace.class)
				.putExtra("Lat", 24.4471).putExtra("Lon", 118.0671).putExtra("Pos", "未知地点")).setup().get();
		// Each save waits for its own toast text. An empty name fails on the name, and an empty
		// address fails on the address.
		save(create, "", "鼓浪屿路", "请输入兴趣点名称");
		save(create, "码头", "", "请输入兴趣点地址");
		save(create, "鼓浪屿钢琴码头", "鼓浪屿路", "兴趣点已存在");
		// After three refusals the screen is still open.
		assertFalse(create.isFinishing());
	}

	/** The places near the page follow the create row; a keyword finds them too; the chosen one goes back. */
	@Test
	public void nearbyAndByKeyword() throws Exception {
		signIn(newUser());
		String id = EditFixture.addPlace("西湖断桥", "30.2590", "120.1500");
		Context app = RuntimeEnvironment.getApplication();
		Map_SetMySpace places = Robolectric.buildActivity(Map_SetMySpace.class, new Intent(app, Map_SetMySpace.class)
				.putExtra("Lat", "30.2591").putExtra("Lon", "120.1501").putExtra("Pos", "")).setup().get();
		final ListView list = (ListView) places.findViewById(R.id.mListView);
		LocalServer.waitFor(() -> list.getAdapter() != null);
		// There are two rows: the create row at 0, and the one server place at 1.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("西湖断桥", ((LocationBean) list.getAdapter().getItem(1)).getName());
		// Confirming with no row chosen shows "未选择兴趣点" and leaves the screen open.
		click(places, "确定");
		assertEquals("未选择兴趣点", ShadowToast.getTextOfLatestToast());
		assertFalse(places.isFinishing());

		// Tapping the search text shows the keyword field; the search button then asks the server
		// for "断桥". After the search, the place again sits at row 1, behind the create row.
		places.findViewById(R.id.mSearchTextId).performClick();
		((EditText) places.findViewById(R.id.mEditText)).setText("断桥");
		places.findViewById(R.id.mSearchBtn).performClick();
		LocalServer.waitFor(() -> list.getAdapter() != null);
		assertEquals("西湖断桥", ((LocationBean) list.getAdapter().getItem(1)).getName());
		// Choosing row 1 and confirming returns the addressid that addPlace got from the server,
		// together with the place's name.
		list.performItemClick(null, 1, 1);
		click(places, "确定");
		assertEquals(Activity.RESULT_OK, shadowOf(places).getResultCode());
		assertEquals(id, shadowOf(places).getResultIntent().getStringExtra("addressid"));
		assertEquals("西湖断桥", shadowOf(places).getResultIntent().getStringExtra("address"));
	}

	private static void save(Map_CreateSpace create, String name, String address, final String refusal) {
		// The toast is reset first so a toast left by an earlier save cannot satisfy this wait.
		ShadowToast.reset();
		((EditText) create.findViewById(R.id.mSpaceName)).setText(name);
		((EditText) create.findViewById(R.id.mAddress)).setText(address);
		click(create, "保存");
		LocalServer.waitFor(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
	}
}

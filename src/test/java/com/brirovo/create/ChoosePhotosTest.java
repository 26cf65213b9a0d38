/*
 * Drives the create flow's photo screens under Robolectric: the album popup and selection grid of
 * CreateTravelActivity, then the draggable grid of SortActivity with its delete, cover and add
 * cells. Every test starts from emptied static state in Common, whose photos, selected, sorted,
 * coverPos and travelMaxSize the screens read and write and the assertions inspect directly. setUp
 * also places five device photos in two albums. The sort helper taps cells on the create screen
 * and follows the started intent to a built SortActivity, so a test can move between the two
 * screens as a user would.
 */
package com.brirovo.create;

import static com.brirovo.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirovo.LocalServer;
import com.brirovo.R;
import com.brirovo.ServerTest;
import com.brirovo.bean.PhotoAibum;
import com.brirovo.bean.PhotoItem;
import com.brirovo.db.DBDao;
import com.brirovo.utils.Common;
import com.brirovo.view.DragGridView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 2: choosing photos from the device's albums, then ordering them and picking the cover. */
public class ChoosePhotosTest extends ServerTest {

	@Before
	public void setUp() throws Exception {
		// reset must run before anything else because Common's fields are static and outlive each
		// test; it also restores the limit of 20 that photoLimit lowers to 2.
		CreateFixture.reset();
		// Camera's photos are listed last, so they are the newest; the first test expects the
		// screen to open on Camera with its three photos.
		CreateFixture.media(new String[][] { { "Trip", "t1", "t2" }, { "Camera", "c1", "c2", "c3" } });
	}

	@Test
	public void albumsPhotosAndNext() {
		CreateTravelActivity a = Robolectric.buildActivity(CreateTravelActivity.class).setup().get();
		TextView path = (TextView) a.findViewById(R.id.select_path);
		RecyclerView grid = (RecyclerView) a.findViewById(R.id.recyclerView);
		assertEquals("Camera", path.getText().toString());
		assertEquals(3, grid.getAdapter().getItemCount());

		path.performClick();
		// The album list is a PopupWindow, so it is found through the application's shadow rather
		// than the activity's views.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView albums = (ListView) popup.getContentView().findViewById(R.id.create_album_list);
		assertEquals(2, albums.getCount());
		// Position 1 is Trip; the popup closes and the path label changes at once, but the grid's
		// new cells exist only after the main looper runs.
		shadowOf(albums).performItemClick(1);
		assertFalse(popup.isShowing());
		assertEquals("Trip", path.getText().toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, grid.getChildCount());

		// newest first: t2 then t1; picked in the order t1, t2
		grid.getChildAt(1).performClick();
		grid.getChildAt(0).performClick();
		// The label reads selected/limit, so two taps under the default limit show 2/20.
		assertEquals("2/20", ((TextView) a.findViewById(R.id.already_choosed)).getText().toString());
		click(a, "下一步");
		assertEquals(SortActivity.class.getName(), started(a));
		// sorted keeps tap order, not grid order: t1 was tapped first, so it comes first although
		// it is shown second.
		assertEquals(2, Common.sorted.size());
		assertTrue(Common.sorted.get(0).getPath().endsWith("t1.jpg"));
		assertTrue(Common.sorted.get(1).getPath().endsWith("t2.jpg"));
	}

	@Test
	public void photoLimit() {
		// The limit is lowered before the screen is built, so three taps on Camera's three photos
		// reach it on the third.
		Common.travelMaxSize = 2;
		CreateTravelActivity a = Robolectric.buildActivity(CreateTravelActivity.class).setup().get();
		RecyclerView grid = (RecyclerView) a.findViewById(R.id.recyclerView);
		TextView count = (TextView) a.findViewById(R.id.already_choosed);
		grid.getChildAt(0).performClick();
		grid.getChildAt(1).performClick();
		grid.getChildAt(2).performClick();
		// The refused third tap shows this toast and changes nothing: the label stays 2/2,
		// selected holds two, and item 2 of the first album stays unselected.
		assertEquals("勾选的照片数量已达上限!", ShadowToast.getTextOfLatestToast());
		assertEquals("2/2", count.getText().toString());
		assertEquals(2, Common.selected.size());
		assertFalse(Common.photos.get(0).getBitList().get(2).isSelect());
		// taking one back frees a place
		grid.getChildAt(0).performClick();
		grid.getChildAt(2).performClick();
		assertEquals("2/2", count.getText().toString());
		assertTrue(Common.photos.get(0).getBitList().get(2).isSelect());
	}

	@Test
	public void dragDeleteCoverAndNext() throws Exception {
		// Builds by hand the state the picker would leave: one album of three photos, each marked
		// selected, keyed by path in selected and listed in sorted, so the sort screen opens
		// without the picker.
		PhotoAibum album = new PhotoAibum();
		Common.photos.add(album);
		List<PhotoItem> three = album.getBitList();
		for (String name : new String[] { "p0", "p1", "p2" }) {
			PhotoItem item = new PhotoItem(0, photo("Sort", name + ".jpg").getPath(), "1500000000");
			item.setSelect(true);
			three.add(item);
			Common.selected.put(item.getPath(), item);
		}
		Common.sorted.addAll(three);
		SortActivity s = Robolectric.buildActivity(SortActivity.class).setup().get();
		DragGridView grid = (DragGridView) s.findViewById(R.id.dgv);
		assertEquals("3/20", ((TextView) s.findViewById(R.id.count)).getText().toString());
		// Four cells for three photos: the last one is the add cell.
		assertEquals(4, grid.getChildCount());

		// long-press p0 and drag it onto the third cell
		View from = grid.getChildAt(0), to = grid.getChildAt(2);
		touch(grid, MotionEvent.ACTION_DOWN, from);
		// The looper's clock runs past the long-press timeout, with 200 ms to spare, between down
		// and move, so the grid sees a long press before the drag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		touch(grid, MotionEvent.ACTION_MOVE, to);
		touch(grid, MotionEvent.ACTION_UP, to);
		shadowOf(Looper.getMainLooper()).idle();
		// Dropping the first photo on the third cell shifts the others forward: [p0, p1, p2]
		// becomes [p1, p2, p0].
		assertEquals(three.get(1), Common.sorted.get(0));
		assertEquals(three.get(2), Common.sorted.get(1));
		assertEquals(three.get(0), Common.sorted.get(2));

		// cover on the second (p2), then delete the first (p1): it leaves the order and the selection, the cover stays p2
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		grid.getChildAt(0).findViewById(R.id.delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The cover was at index 1; deleting index 0 moves that photo to index 0, so coverPos goes
		// from 1 to 0 with it.
		assertEquals(0, Common.coverPos);
		assertEquals(2, Common.sorted.size());
		assertEquals(three.get(2), Common.sorted.get(0));
		assertFalse(three.get(1).isSelect());
		assertFalse(Common.selected.containsKey(three.get(1).getPath()));
		assertEquals("2/20", ((TextView) s.findViewById(R.id.count)).getText().toString());
		// the add cell handed back for a photo's place shows that photo, with its delete button
		View recycled = grid.getAdapter().getView(0, grid.getChildAt(grid.getChildCount() - 1), grid);
		// The icon is identified by the resource id it was created from, which only the drawable's
		// Robolectric shadow records.
		assertEquals(R.drawable.create_delete, shadowOf(((ImageView) recycled.findViewById(R.id.delete)).getDrawable()).getCreatedFromResId());

		// the second photo becomes the cover
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Only the cover cell shows its mark; the other is INVISIBLE, so it keeps its space in the
		// layout.
		assertEquals(1, Common.coverPos);
		assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.cover).getVisibility());
		assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.cover).getVisibility());

		click(s, "下一步");
		assertEquals(SelectTemplateActivity.class.getName(), started(s));
	}

	/** Taps these photos of the Camera album and goes on to the sort screen the create screen opens. */
	private static SortActivity sort(CreateTravelActivity a, int... taps) {
		// Idling first lets the RecyclerView lay out its cells, so the taps below find them.
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView grid = (RecyclerView) a.findViewById(R.id.recyclerView);
		for (int i : taps)
			grid.getChildAt(i).performClick();
		click(a, "下一步");
		return next(a, SortActivity.class);
	}

	/** The sort screen's add cell, after a delete, returns to the create screen with the selection as it now is. */
	@Test
	public void addCellAfterADelete() {
		CreateTravelActivity a = Robolectric.buildActivity(CreateTravelActivity.class).setup().get();
		SortActivity s = sort(a, 0, 1, 2);
		DragGridView grid = (DragGridView) s.findViewById(R.id.dgv);
		// After deleting cell 0, two photos remain, so the add cell moves from index 3 to index 2,
		// the one tapped next.
		grid.getChildAt(0).findViewById(R.id.delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping the add cell's image view finishes the sort screen instead of opening a new one.
		grid.getChildAt(2).findViewById(R.id.sdv).performClick();
		assertTrue(s.isFinishing());
		answer(a, s);
		assertEquals("2/20", ((TextView) a.findViewById(R.id.already_choosed)).getText().toString());
	}

	/** A cover chosen in a larger selection: back, fewer photos, and the template screen's next step makes the pages. */
	@Test
	public void newSelectionStartsWithTheFirstCover() throws Exception {
		CreateTravelActivity a = Robolectric.buildActivity(CreateTravelActivity.class).setup().get();
		SortActivity s = sort(a, 0, 1, 2);
		DragGridView cells = (DragGridView) s.findViewById(R.id.dgv);
		// Cell 2, the last of three photos, becomes the cover, so coverPos is 2 when the user goes
		// back.
		cells.performItemClick(cells.getChildAt(2), 2, 2);
		s.back(null);
		answer(a, s);
		// Only one photo is chosen this time, so a leftover coverPos of 2 would point past the
		// list. The final check expects the cover row to use the first sorted photo.
		SortActivity again = sort(a, 0);
		click(again, "下一步");
		SelectTemplateActivity t = next(again, SelectTemplateActivity.class);
		click(t, "下一步");
		LocalServer.waitFor(() -> shadowOf(t).peekNextStartedActivity() != null);
		// Row 0 of the draft database is the cover page.
		assertEquals(Common.sorted.get(0).getPath(), new DBDao(t).query(0).getImg());
	}

	private static void touch(View grid, int action, View cell) {
		long now = SystemClock.uptimeMillis();
		// The touch lands at the centre of the cell, in the grid's coordinates taken from the
		// cell's left and top, with down time and event time at the same moment.
		MotionEvent e = MotionEvent.obtain(now, now, action, cell.getLeft() + cell.getWidth() / 2f,
				cell.getTop() + cell.getHeight() / 2f, 0);
		grid.dispatchTouchEvent(e);
		e.recycle();
	}
}

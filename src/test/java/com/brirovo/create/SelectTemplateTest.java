/*
 * Exercises SelectTemplateActivity: its list of template groups, downloading a group's files from
 * the server and deleting them, and the rows its next step writes to info.db before it opens the
 * preview. Every test resets the shared create state. The pages helper fills Common.sorted with n
 * photos, presses next and waits until the preview is started. Two groups are listed: the first is
 * already on the device, and the second, b01, is not.
 */
package com.brirovo.create;

import static com.brirovo.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.brirovo.LocalServer;
import com.brirovo.R;
import com.brirovo.ServerTest;
import com.brirovo.bean.JsonBean;
import com.brirovo.bean.TemplateBean;
import com.brirovo.db.DBDao;
import com.brirovo.utils.Common;
import com.brirovo.utils.HttpConfig;
import com.brirovo.utils.UserSharePrefer;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: template groups (download, delete) and the pages the next step writes into info.db. */
public class SelectTemplateTest extends ServerTest {

	@Before
	public void setUp() {
		CreateFixture.reset();
	}

	@Test
	public void downloadDeleteAndNext() throws Exception {
		final SelectTemplateActivity t = Robolectric.buildActivity(SelectTemplateActivity.class).setup().get();
		File files = t.getExternalFilesDir(null);
		RecyclerView groups = (RecyclerView) t.findViewById(R.id.recyclerView);
		assertEquals(2, groups.getChildCount());
		// The paths checked below come from the activity's own getFilelist for group b01 and keys
		// b01p1 and b01p2.
		ArrayList<String> paths = t.getFilelist("b01", "b01p1,b01p2");
		assertFalse(new File(files, "img/thumb/b01_thumb.jpg").exists());

		// a group not on the device: asked, then downloaded from the server's template folder
		groups.getChildAt(1).performClick();
		// The download starts only after the prompt's enter button and finishes asynchronously, so
		// its completion toast is awaited.
		enter(ShadowDialog.getLatestDialog());
		LocalServer.waitFor(() -> "模板下载完毕".equals(ShadowToast.getTextOfLatestToast()));
		for (String p : paths)
			assertTrue(p, new File(files, p).length() > 0);

		// a long press deletes its files again
		ShadowToast.reset();
		groups.getChildAt(1).performLongClick();
		enter(ShadowDialog.getLatestDialog());
		// The delete is checked without waiting, so it completes within the long-click.
		assertEquals("删除完毕", ShadowToast.getTextOfLatestToast());
		for (String p : paths)
			assertFalse(p, new File(files, p).exists());

		// the first group (on the device) makes the pages
		shadowOf(Looper.getMainLooper()).idle();
		groups.getChildAt(0).performClick();
		pages(t, 2);
		ArrayList<JsonBean> rows = new DBDao(t).queryInfo();
		// Two photos give three rows: the cover row first, then one row per photo.
		assertEquals(3, rows.size());
		// The cover row's template is temp0.
		assertEquals("temp0", rows.get(0).getTemp());
		assertTrue(new File(rows.get(1).getImg()).length() > 0);
	}

	/** A group not on the device: a cancelled prompt keeps the group chosen before; a failed download leaves no files. */
	@Test
	public void cancelledAndFailedDownloads() throws Exception {
		SelectTemplateActivity t = Robolectric.buildActivity(SelectTemplateActivity.class).setup().get();
		RecyclerView groups = (RecyclerView) t.findViewById(R.id.recyclerView);
		groups.getChildAt(1).performClick();
		// Cancelling the prompt leaves a01, the group in use before, as the stored model.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
		pages(t, 1);
		assertEquals("a01", UserSharePrefer.getInstance().getModel());

		String template = HttpConfig.TEMPLATE;
		// A folder that does not exist makes the download fail; the finally block restores the
		// static URL.
		HttpConfig.TEMPLATE = template + "none/";
		try {
			groups.getChildAt(1).performClick();
			enter(ShadowDialog.getLatestDialog());
			LocalServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			HttpConfig.TEMPLATE = template;
		}
		// The failed download leaves none of b01's files behind.
		for (String p : t.getFilelist("b01", "b01p1,b01p2"))
			assertFalse(p, new File(t.getExternalFilesDir(null), p).exists());
	}

	/** Seven photos over a group of three templates: page i takes the group's key i mod 3, the cover its cover key. */
	@Test
	public void pageRowsAndTheirTemplates() throws Exception {
		SelectTemplateActivity t = Robolectric.buildActivity(SelectTemplateActivity.class).setup().get();
		// The cover is photo 4 of the 7.
		Common.coverPos = 4;
		pages(t, 7);
		DBDao dao = new DBDao(t);
		// Seven page rows plus the cover row make 8.
		assertEquals(8, dao.queryCount());
		TemplateBean cover = dao.query(0);
		assertEquals(Common.sorted.get(4).getPath(), cover.getImg());
		assertEquals("img/tempMask/a01_mask.png", cover.getMaskImg());
		assertEquals(40, cover.getHeadImgPoint().getX());
		String[] masks = { "a01p1", "a01p2", "a01p3" };
		for (int i = 0; i < 7; i++) {
			TemplateBean page = dao.query(i + 1);
			assertEquals(Common.sorted.get(i).getPath(), page.getImg());
			assertTrue(new File(page.getImgOpt()).getParent().equals(new File(Common.shotPhotosPath).getPath()));
			// Page i uses template i % 3 + 1, so photos 0 to 6 get 1, 2, 3, 1, 2, 3, 1.
			assertEquals(String.valueOf(i % 3 + 1), page.getTemp());
			assertEquals("img/tempMask/" + masks[i % 3] + "_mask.png", page.getMaskImg());
			// Only the third template of each cycle (i % 3 == 2) starts with the title 在路上.
			assertEquals(i % 3 == 2 ? "在路上" : "请填写标题", page.getText1());
			assertEquals("无标签", page.getTag());
			assertEquals("请编辑内容", page.getContent());
			assertEquals("2017-07-14", page.getTime());
		}
		assertEquals("a01", com.brirovo.utils.UserSharePrefer.getInstance().getModel());
	}

	/** Puts n photos in order and presses next; waits for the preview. */
	private static void pages(final SelectTemplateActivity t, int n) throws Exception {
		// sorted is cleared first so photos from an earlier call do not add pages.
		Common.sorted.clear();
		for (int i = 0; i < n; i++)
			Common.sorted.add(new com.brirovo.bean.PhotoItem(i, photo("T", "t" + i + ".jpg").getPath(),
					"1500000000"));
		click(t, "下一步");
		LocalServer.waitFor(() -> shadowOf(t).peekNextStartedActivity() != null);
		assertEquals(PreviewActivity.class.getName(), started(t));
	}

	private static void enter(Dialog dialog) {
		dialog.findViewById(R.id.dialog_enter).performClick();
	}
}

/*
 * Checks a signed-in user's notices. The list shows two, the newest with the unread icon. Clicking
 * it marks its bean read and opens details whose title, formatted time and content must match, and
 * sharing from details writes the content to the UMSocialService log. A long press deletes the
 * newest, and clear empties the list until the server's list request answers 2103; an empty screen
 * still accepts clear and refresh.
 */
package com.brirovo.accounts;

import static com.brirovo.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ImageView;

import com.brirovo.LocalServer;
import com.brirovo.R;
import com.brirovo.ServerTest;
import com.brirovo.bean.NoticeBean;
import com.brirovo.main.NoticeActivity;
import com.brirovo.main.NoticeDetailsActivity;
import com.brirovo.utils.CommonUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Job 8: the notices listed, one opened (and so read) and shared, one deleted by long press, then all cleared. */
public class NoticeTest extends ServerTest {

	/** Whether the row carries the unread icon. */
	private static boolean unread(View row) {
		// Compares the resource the icon's drawable was built from with the unread drawable; any
		// other icon counts as read.
		return shadowOf(((ImageView) row.findViewById(R.id.notice_icon)).getDrawable()).getCreatedFromResId() == R.drawable.cjwz_cy_tz_anniu;
	}

	@Test
	public void listOpenDeleteAndClear() throws Exception {
		JSONObject user = Ui.signedIn();
		NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		ListView rows = (ListView) notices.findViewById(R.id.notice_list);
		LocalServer.waitFor(() -> rows.getAdapter() != null);
		assertEquals(2, rows.getAdapter().getCount());
		NoticeBean newest = (NoticeBean) rows.getAdapter().getItem(0);
		assertTrue(unread(rows.getAdapter().getView(0, null, rows)));

		// Once the server answers, the click sets the bean's status to 1, so a row view built
		// afterwards lacks the unread icon.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		LocalServer.waitFor(() -> "1".equals(newest.getStatus()));
		assertFalse(unread(rows.getAdapter().getView(0, null, rows)));
		NoticeDetailsActivity details = next(notices, NoticeDetailsActivity.class);
		LocalServer.waitFor(() -> text(details, R.id.notice_title).length() > 0);
		assertEquals(newest.getTitle(), text(details, R.id.notice_title));
		// The shown time is addtime parsed as a long and formatted by CommonUtil.getDate.
		assertEquals(CommonUtil.getDate(Long.valueOf(newest.getAddtime())), text(details, R.id.notice_time));
		assertEquals("模板库新增了一组模板。", text(details, R.id.notice_content));
		click(details, "分享");
		Ui.dialogClick(R.id.share_sina);
		// Idling the main looper lets the share posted by the sina button run before the log is
		// read; only the last UMSocialService entry is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("UMSocialService").get(ShadowLog.getLogsForTag("UMSocialService").size() - 1).msg
				.contains("模板库新增了一组模板。"));

		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		Ui.dialogClick(R.id.dialog_enter);
		LocalServer.waitFor(() -> rows.getAdapter().getCount() == 1);
		// Compared by identity: the remaining row must be a different bean from the one deleted.
		assertFalse(rows.getAdapter().getItem(0) == newest);

		click(notices, "清空");
		Ui.dialogClick(R.id.dialog_enter);
		LocalServer.waitFor(() -> rows.getAdapter().getCount() == 0);
		LocalServer.waitFor(() -> "2103".equals(post("/notice/list", "uid", user.getString("uid"), "uuid", user.getString("uuid")).getString("code")));

		// none left: the list's request fails, and refresh and clear have nothing to act on
		ShadowToast.reset();
		// The toasts were reset just before, so the wait passes only on the toast raised when this
		// empty list's request fails.
		NoticeActivity none = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		LocalServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		click(none, "清空");
		Ui.dialogClick(R.id.dialog_enter);
		click(none, "刷新");
	}
}

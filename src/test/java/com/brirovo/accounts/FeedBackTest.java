/*
 * Drives the feedback screens against the local server. Feedback is filled in, submitted and its
 * dialog awaited, and then the list shows the entries newest first. Opening an unread one marks it
 * read and shows its details with the reply the server holds, a long press deletes one, and clear
 * empties the list until the server answers the list request with 2103. Two more tests check that
 * a missing contact or message only shows a toast, and that the advice counter caps the text at
 * Common.tMaxLen characters.
 */
package com.brirovo.accounts;

import static com.brirovo.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirovo.LocalServer;
import com.brirovo.R;
import com.brirovo.ServerTest;
import com.brirovo.bean.FeedBackBean;
import com.brirovo.main.FeedBackActivity;
import com.brirovo.main.FeedBackDetailsActivity;
import com.brirovo.main.FeedBackListActivity;
import com.brirovo.utils.Common;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 7: feedback written, listed, opened, deleted and cleared; and the rules of the form. */
public class FeedBackTest extends ServerTest {

	/**
	 * Remembers the latest dialog before submitting so that the wait ends only on a new one,
	 * because the answer to submit arrives after the click.
	 */
	private static Dialog send(FeedBackActivity form, String contact, String advice) {
		Dialog before = ShadowDialog.getLatestDialog();
		Ui.type(form, R.id.contact_info, contact);
		Ui.type(form, R.id.advice, advice);
		click(form, "提交");
		LocalServer.waitFor(() -> ShadowDialog.getLatestDialog() != before);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void writeListOpenDeleteAndClear() throws Exception {
		JSONObject user = Ui.signedIn();
		FeedBackActivity form = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		Dialog done = send(form, "qq 10001", "模板不够用");
		assertEquals("提交成功", Ui.text(done, R.id.dialog_title));
		done.findViewById(R.id.dialog_enter).performClick(); // write the next one: the form is emptied
		assertEquals("", text(form, R.id.advice));
		done = send(form, "qq 10001", "希望加上地图");
		done.findViewById(R.id.dialog_cancel).performClick(); // to the list

		FeedBackListActivity list = next(form, FeedBackListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.feedback_list);
		// The adapter is set only once the list request has answered, so it is awaited before rows
		// are counted.
		LocalServer.waitFor(() -> rows.getAdapter() != null);
		assertEquals(2, rows.getAdapter().getCount());
		View newest = rows.getAdapter().getView(0, null, rows);
		assertEquals("暂无回复", ((TextView) newest.findViewById(R.id.feedback_reply)).getText().toString());

		// Row 1 holds the first feedback sent; its status goes from 0 to 1 when the row is opened,
		// and the wait below watches that same bean.
		FeedBackBean first = (FeedBackBean) rows.getAdapter().getItem(1);
		assertEquals("0", first.getStatus());
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		LocalServer.waitFor(() -> "1".equals(first.getStatus()));
		FeedBackDetailsActivity details = next(list, FeedBackDetailsActivity.class);
		LocalServer.waitFor(() -> text(details, R.id.feedback_content).length() > 0);
		assertEquals("模板不够用", text(details, R.id.feedback_content));
		assertEquals("qq 10001", text(details, R.id.feedback_title));
		assertEquals("谢谢，模板问题已经记下。", text(details, R.id.feedback_reply));

		// A long press on row 0 deletes the newest entry after confirmation, leaving the first
		// bean as the only row.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		Ui.dialogClick(R.id.dialog_enter);
		LocalServer.waitFor(() -> rows.getAdapter().getCount() == 1);
		assertEquals(first, rows.getAdapter().getItem(0));

		click(list, "清空");
		Ui.dialogClick(R.id.dialog_enter);
		LocalServer.waitFor(() -> rows.getAdapter().getCount() == 0);
		// The list request is sent directly and retried until the server answers 2103, showing
		// that clearing has reached it.
		LocalServer.waitFor(() -> "2103".equals(post("/feedback/list", "uid", user.getString("uid"), "uuid", user.getString("uuid")).getString("code")));

		// none left: the list's request fails, and refresh and clear have nothing to act on
		ShadowToast.reset();
		// The toasts were reset just before, so the wait passes only on the toast this empty list
		// raises.
		FeedBackListActivity none = Robolectric.buildActivity(FeedBackListActivity.class).setup().get();
		LocalServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// Clear and refresh on the empty screen must run through without failing.
		click(none, "清空");
		Ui.dialogClick(R.id.dialog_enter);
		click(none, "刷新");
	}

	@Test
	public void anEmptyContactOrMessageIsRefused() throws Exception {
		Ui.signedIn();
		FeedBackActivity form = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		Dialog before = ShadowDialog.getLatestDialog();
		Ui.type(form, R.id.advice, "没有联系方式");
		click(form, "提交");
		// An empty contact is refused first, with the tipFeedBackTitle string as the toast.
		assertEquals(form.getString(R.string.tipFeedBackTitle), ShadowToast.getTextOfLatestToast());
		Ui.type(form, R.id.contact_info, "qq 10002");
		Ui.type(form, R.id.advice, "");
		click(form, "提交");
		assertEquals(form.getString(R.string.tipFeedBackContent), ShadowToast.getTextOfLatestToast());
		// The latest dialog is still the one from before: neither refused submit opened one.
		assertEquals(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void theCounterStopsAtTheLimit() {
		FeedBackActivity form = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		EditText advice = (EditText) form.findViewById(R.id.advice);
		StringBuilder full = new StringBuilder();
		// With N = Common.tMaxLen characters the counter reads "N/N" and no toast has been shown
		// yet.
		for (int i = 0; i < Common.tMaxLen; i++)
			full.append('字');
		advice.setText(full);
		advice.setSelection(full.length());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(Common.tMaxLen + "/" + Common.tMaxLen, text(form, R.id.input_count));
		// One more character typed at the cursor is refused: the text and the "N/N" counter stay,
		// and the limit toast appears.
		advice.getText().insert(advice.getSelectionStart(), "多");
		assertEquals(full.toString(), advice.getText().toString());
		assertEquals(Common.tMaxLen + "/" + Common.tMaxLen, text(form, R.id.input_count));
		assertEquals("你输入的字符数已经超过了限制！", ShadowToast.getTextOfLatestToast());
		// all of it selected and a longer text pasted over it: the text keeps the limit's first characters
		advice.setSelection(0, full.length());
		// Replacing all N characters with N+1 keeps "新" plus the old text's first N−1 characters,
		// and puts the cursor at N.
		advice.getText().replace(0, full.length(), "新" + full);
		assertEquals("新" + full.substring(1), advice.getText().toString());
		assertEquals(Common.tMaxLen, advice.getSelectionStart());
	}
}

/*
 * Covers the steps after the template screen: the preview's web page and editing one page,
 * publishing with its uploads and refusals, the share screen and its two exits, and resuming a
 * draft from the home screen. setUp empties the shared create state and builds a two-photo draft
 * through the template screen's next step, so info.db holds a cover row and two page rows before
 * each test. The loaded helper checks each fresh loadDataWithBaseURL of the app's page, fires
 * onPageFinished by hand and returns the javascript: URL the app then runs. tap and editorSaves
 * play the page's bridge call and the editor's round trip in turn.
 */
package com.brirovo.create;

import static com.brirovo.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.brirovo.LocalServer;
import com.brirovo.R;
import com.brirovo.ServerTest;
import com.brirovo.bean.JsonBean;
import com.brirovo.db.DBDao;
import com.brirovo.main.MyTravelsActivity;
import com.brirovo.main.myMainActivity;
import com.brirovo.utils.Common;
import com.brirovo.utils.HttpConfig;
import com.brirovo.utils.UserSharePrefer;
import com.brirovo.view.NumberProgressBar;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 4, 6, 7 and 8: preview, publish, share and leave, resume a draft. */
public class PreviewPublishTest extends ServerTest {

	@Before
	public void setUp() throws Exception {
		CreateFixture.reset();
		CreateFixture.draft(2);
	}

	@Test
	public void previewHandsPagesToThePageAndEditsOne() throws Exception {
		PreviewActivity p = Robolectric.buildActivity(PreviewActivity.class).setup().get();
		// Opening the preview is enough to store "true" as the cache flag.
		assertEquals("true", UserSharePrefer.getInstance().getIscache());
		WebView wv = (WebView) p.findViewById(R.id.webview);
		// The base URL is the app's external files folder, where the preview has written
		// index.html.
		String index = "file://" + p.getExternalFilesDir(null) + "/index.html";
		assertTrue(new File(p.getExternalFilesDir(null), "index.html").isFile());
		// Row 1 is the first page, because row 0 is the cover; its image path must appear in the
		// script passed to the page.
		String first = new DBDao(p).queryInfo().get(1).getImg();
		assertTrue(loaded(wv, index).startsWith("javascript:pageIniti(\"[{"));
		// The pages' JSON escapes slashes as \/, so they are unescaped before searching for the
		// path; the last argument, 0, is the page to show.
		assertTrue(shadowOf(wv).getLastLoadedUrl().replace("\\/", "/").contains(first) && shadowOf(wv).getLastLoadedUrl().endsWith(", 0)"));

		// a tap on page 2 in the page: its editor, then the edited pages come back to the page
		tap(wv, "2");
		String saved = editorSaves(p);
		// After the edit the page is loaded again and receives the saved pages as a quoted string,
		// with 2 as the page to show.
		assertTrue(loaded(wv, index).contains(saved) && shadowOf(wv).getLastLoadedUrl().endsWith(", 2)"));

		click(p, "下一步");
		assertEquals(PublishTravelActivity.class.getName(), started(p));
	}

	@Test
	public void publishUploadsEachPageInOrderThenCreates() throws Exception {
		// Publishing needs a signed-in user; publishRefusals shows the server refusing the upload
		// when signed out.
		signIn(newUser());
		List<String> shots = new ArrayList<String>();
		// These are the file names of the page images in row order, cover first, to match against
		// the published page.
		for (JsonBean page : new DBDao(RuntimeEnvironment.getApplication()).queryInfo())
			shots.add(new File(page.getImg()).getName());
		final PublishTravelActivity pub = Robolectric.buildActivity(PublishTravelActivity.class).setup().get();
		((EditText) pub.findViewById(R.id.input_title)).setText("海边");
		((EditText) pub.findViewById(R.id.input_content)).setText("三天");
		// The counter shows the content's length over the limit: "三天" is two characters.
		assertEquals("2/200", ((TextView) pub.findViewById(R.id.input_count)).getText().toString());
		click(pub, "发布");
		// the full bar shows a second (the main looper's clock) before the create call
		LocalServer.waitFor(() -> {
			// Each poll moves the main looper's clock by 100 ms, so the steps the screen posts
			// with a delay run as the loop goes on.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return shadowOf(pub).peekNextStartedActivity() != null;
		});
		Intent done = shadowOf(pub).getNextStartedActivity();
		assertEquals(Success2ShareActivity.class.getName(), done.getComponent().getClassName());
		assertEquals("海边", done.getStringExtra("title"));
		// The cover is a server URL under /upload/, not a local path, so it was uploaded before
		// the create call.
		assertTrue(done.getStringExtra("coverimg").startsWith(CreateFixture.SITE + "/upload/"));
		// Publishing leaves the shot-photos folder empty.
		assertEquals(0, new File(Common.shotPhotosPath).list().length);
		// The progress dialog, still the latest one shown, ended at 100.
		assertEquals(100, ((NumberProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.numberbar1)).getProgress());

		// the travel's pages, cover first, each with the file uploaded from its own row
		String page = CreateFixture.read(new URL(CreateFixture.SITE + "/wap/index/index/id/" + done.getStringExtra("id")
				+ ".html").openStream());
		// Each <img src> of the published page, in document order, must end with "_" and the
		// matching row's file name; the uploaded name carries a prefix before the underscore.
		Matcher img = Pattern.compile("<img src=\"([^\"]+)\"").matcher(page);
		for (String shot : shots) {
			assertTrue(img.find());
			assertTrue(img.group(1) + " " + shot, img.group(1).endsWith("_" + shot));
		}
		// No image is left over, so there is one per row.
		assertFalse(img.find());
		assertTrue(page.contains("<h1>海边</h1>"));
	}

	@Test
	public void publishRefusals() throws Exception {
		// Clearing the session signs the user out for the server request made by the second press.
		UserSharePrefer.getInstance().clear();
		final PublishTravelActivity pub = Robolectric.buildActivity(PublishTravelActivity.class).setup().get();
		click(pub, "发布");
		// With title and content empty, the first press only shows this prompt.
		assertEquals(pub.getString(R.string.tipInputTab), ShadowToast.getTextOfLatestToast());
		((EditText) pub.findViewById(R.id.input_title)).setText("海边");
		((EditText) pub.findViewById(R.id.input_content)).setText("三天");
		// signed out: the server refuses the first upload, its message shows and nothing is created
		click(pub, "发布");
		LocalServer.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, shadowOf(pub).getNextStartedActivity());
		// the upload request fails: its dialog closes too
		String upload = HttpConfig.HTTP_UPLOAD_IMAGE;
		// A /none path makes the upload request fail; the finally block puts the static URL back
		// so later tests use the real one.
		HttpConfig.HTTP_UPLOAD_IMAGE = HttpConfig.HTTP.replace("/api", "/none");
		try {
			click(pub, "发布");
			LocalServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			HttpConfig.HTTP_UPLOAD_IMAGE = upload;
		}
		// a longer text pasted over all of the content: the limit's first characters stay
		EditText content = (EditText) pub.findViewById(R.id.input_content);
		// The content is filled exactly to tMaxLen, then all of it is replaced by one character
		// more. The limit keeps the first tMaxLen characters, so the last 字 is dropped: a limit of
		// n yields 新 followed by n-1 字.
		content.setText("字".repeat(Common.tMaxLen));
		content.setSelection(0, content.length());
		content.getText().replace(0, content.length(), "新" + content.getText());
		assertEquals("新" + "字".repeat(Common.tMaxLen - 1), content.getText().toString());
	}

	@Test
	public void shareThenLeave() {
		// A preview is opened first so the test can check that leaving the share screen finishes
		// it as well.
		Activity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
		Intent in = new Intent().putExtra("id", "7").putExtra("title", "海边").putExtra("coverimg", CreateFixture.SITE + "/upload/1_a.jpg");
		Success2ShareActivity s = Robolectric.buildActivity(Success2ShareActivity.class, in).setup().get();
		// Each of the four share buttons is tapped once; every share must be logged under
		// UMSocialService with the travel page URL built from the id extra, 7.
		for (int id : new int[] { R.id.share_friends, R.id.share_friends_area, R.id.share_sina, R.id.share_qq })
			s.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		int shared = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMSocialService"))
			if (item.msg.contains("url=" + CreateFixture.SITE + "/wap/index/index/id/7.html"))
				shared++;
		assertEquals(4, shared);

		click(s, "返回我的游记");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MyTravelsActivity.class.getName(), started(s));
		assertTrue(s.isFinishing());
		assertTrue(preview.isFinishing());

		Success2ShareActivity s2 = Robolectric.buildActivity(Success2ShareActivity.class, in).setup().get();
		click(s2, "返回首页");
		assertEquals(myMainActivity.class.getName(), started(s2));
	}

	@Test
	public void homeResumesTheDraft() throws Exception {
		signIn(newUser());
		// A preview is built first so that a draft exists; home's travel button then opens the
		// draft preview.
		Robolectric.buildActivity(PreviewActivity.class).setup();
		myMainActivity home = Robolectric.buildActivity(myMainActivity.class).setup().get();
		home.findViewById(R.id.travel).performClick();
		Intent draft = shadowOf(home).getNextStartedActivity();
		assertEquals(DraftPreviewActivity.class.getName(), draft.getComponent().getClassName());

		DraftPreviewActivity d = Robolectric.buildActivity(DraftPreviewActivity.class, draft).setup().get();
		WebView wv = (WebView) d.findViewById(R.id.webview);
		// The draft preview passes its pages in single quotes, where the preview used double
		// quotes.
		assertTrue(loaded(wv, "file://" + d.getExternalFilesDir(null) + "/index.html").startsWith("javascript:pageIniti('[{"));
		click(d, "编辑");
		Intent edit = shadowOf(d).getNextStartedActivity();
		assertEquals(EditTravelActivity.class.getName(), edit.getComponent().getClassName());
		// Edit opens the editor on page 0.
		assertEquals("0", edit.getStringExtra("currentPos"));
		click(d, "下一步");
		assertEquals(PublishTravelActivity.class.getName(), started(d));
		// Retake returns to the picker, empties the shot-photos folder and finishes the draft
		// preview.
		click(d, "重拍");
		assertEquals(CreateTravelActivity.class.getName(), started(d));
		assertEquals(0, new File(Common.shotPhotosPath).list().length);
		assertTrue(d.isFinishing());
	}

	/**
	 * The last page load that loaded accepted, kept across calls so each call must see a different
	 * record from the one before.
	 */
	private static ShadowWebView.LoadDataWithBaseURL page;

	/** Checks the web view loaded anew the app's own page over this folder, finishes it, and gives what the app then ran in it. */
	private static String loaded(WebView wv, String url) {
		ShadowWebView web = shadowOf(wv);
		// The record is compared by reference with the previous one, so a second call with no new
		// load fails.
		assertTrue(web.getLastLoadDataWithBaseURL() != page && url.equals(web.getLastLoadDataWithBaseURL().baseUrl)
				&& web.getLastLoadDataWithBaseURL().data.contains("function pageIniti("));
		page = web.getLastLoadDataWithBaseURL();
		// Robolectric does not run the page, so onPageFinished is called by hand; the app's
		// handler then loads the javascript: URL returned here.
		web.getWebViewClient().onPageFinished(wv, url);
		return web.getLastLoadedUrl();
	}

	/** What index.html does when a page is tapped: window.stub.jsMethod(page id). */
	private static void tap(WebView wv, String id) throws Exception {
		Object stub = shadowOf(wv).getJavascriptInterface("stub");
		assertNotNull(stub);
		// The method is looked up by name and made accessible, so the call works even if the
		// bridge's class is not public.
		Method m = stub.getClass().getMethod("jsMethod", String.class);
		m.setAccessible(true);
		m.invoke(stub, id);
	}

	/** The editor opened for that page (the app's own) saves it and answers with the pages as they now are. */
	private static String editorSaves(Activity a) {
		// The tap starts the editor for a result, carrying the page id as currentPos.
		Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("2", intent.getStringExtra("currentPos"));
		EditTravelActivity edit = Robolectric.buildActivity(EditTravelActivity.class, intent).setup().get();
		click(edit, edit.getString(R.string.complete));
		Intent result = shadowOf(edit).getResultIntent();
		// The editor's result is delivered back to the preview as onActivityResult would deliver
		// it, which makes the preview load the pages again.
		shadowOf(a).receiveResult(intent, shadowOf(edit).getResultCode(), result);
		String json = result.getStringExtra("json");
		String page2 = new DBDao(a).queryInfo().get(2).getImg();
		assertTrue(json.contains(page2));
		// It is quoted as a JSON string because it appears in that form inside the javascript:
		// URL.
		return org.json.JSONObject.quote(json);
	}
}

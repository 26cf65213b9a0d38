package com.brirovo.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brirovo.LocalServer;
import com.brirovo.R;
import com.brirovo.bean.PhotosBean;
import com.brirovo.bean.TravelsBean;
import com.brirovo.main.PhotosCheckActivity;
import com.brirovo.main.TravelCheckActivity;
import com.brirovo.ui.LoginActivity;
import com.brirovo.utils.Common;
import com.brirovo.utils.CommonUtil;

import java.io.File;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Viewing a travel (job 4) and a photo (job 5). */
@RunWith(RobolectricTestRunner.class)
public class CheckTest {

	@BeforeClass
	public static void server() throws Exception {
		Fixtures.start();
	}

	private static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static <T extends Activity> T open(Class<T> screen, java.io.Serializable data) {
		Application app = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("data", data)).setup().get();
	}

	private static void shared(String platform, String what) {
		LocalServer.waitFor(() -> ShadowLog.getLogsForTag("UMSocialService").stream()
				.anyMatch(l -> l.msg.contains("share to " + platform) && l.msg.contains(what)));
	}

	@Test
	public void travelLoveCollectSaveShareAndDelete() throws Exception {
		String[] me = Fixtures.newUser();
		Fixtures.signIn(me);
		String id = Fixtures.travel(me, "看游记");
		TravelsBean bean = JSON.parseObject(Fixtures.travelOf(me, id).toString(), TravelsBean.class);
		TravelCheckActivity a = open(TravelCheckActivity.class, bean);
		WebView page = (WebView) a.findViewById(R.id.WebViewContent);
		assertEquals(bean.getUrl(), shadowOf(page).getLastLoadedUrl());

		View love = a.findViewById(R.id.ImageViewLove), collect = a.findViewById(R.id.ImageViewColl);
		assertEquals(R.drawable.yjck_dz_anniu, background(love));
		love.performClick();
		LocalServer.waitFor(() -> background(love) == R.drawable.tj_zan_xz_anniu);
		collect.performClick();
		LocalServer.waitFor(() -> background(collect) == R.drawable.tj_sc_xz_anniu);
		JSONObject server = Fixtures.travelOf(me, id);
		assertEquals(1, server.getInt("ispraise"));
		assertEquals(1, server.getInt("iscollection"));
		love.performClick();
		LocalServer.waitFor(() -> background(love) == R.drawable.yjck_dz_anniu);
		assertEquals(0, Fixtures.travelOf(me, id).getInt("ispraise"));

		// the page hands over the image the reader tapped; save downloads it into the save folder
		String image = Fixtures.image("saved" + id);
		Object js = shadowOf(page).getJavascriptInterface("stub2");
		Method hand = js.getClass().getDeclaredMethod("jsMethod", String.class);
		hand.setAccessible(true);
		hand.invoke(js, image);
		Fixtures.byText(a.getWindow().getDecorView(), a.getString(R.string.save)).performClick();
		File saved = new File(Common.saveTravelFilePath + CommonUtil.getFileNameFromUrl(image));
		LocalServer.waitFor(() -> a.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(saved.length() > 0);

		Fixtures.byText(a.getWindow().getDecorView(), a.getString(R.string.discover_share)).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_friends).performClick();
		shared("WEIXIN", bean.getUrl().replace("/type/ys", ""));

		Fixtures.byText(a.getWindow().getDecorView(), a.getString(R.string.discover_delete)).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.findViewById(R.id.dialog_enter).performClick();
		LocalServer.waitFor(() -> a.getString(R.string.operation_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2102", Fixtures.call("/travel/detail", "id", id).getString("code"));
	}

	@Test
	public void signedOutViewersAskToSignIn() throws Exception {
		String[] owner = Fixtures.newUser();
		String id = Fixtures.travel(owner, "未登录看游记");
		TravelCheckActivity a = open(TravelCheckActivity.class,
				JSON.parseObject(Fixtures.call("/travel/detail", "id", id).getJSONObject("res").toString(), TravelsBean.class));
		a.findViewById(R.id.ImageViewLove).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		Fixtures.byText(a.getWindow().getDecorView(), a.getString(R.string.discover_delete)).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, Fixtures.call("/travel/detail", "id", id).getJSONObject("res").getInt("ispraise"));
	}

	@Test
	public void photoShowsPraisesSavesSharesAndOpensItsTravel() throws Exception {
		String[] me = Fixtures.newUser();
		Fixtures.signIn(me);
		String traid = Fixtures.travel(me, "看照片");
		JSONArray list = Fixtures.post("/photo/recommend", "uid", me[0], "page", "1", "pagenum", "10").getJSONArray("res");
		PhotosBean photo = JSON.parseObject(list.getJSONObject(0).toString(), PhotosBean.class);
		assertEquals(traid, photo.getTraid());
		PhotosCheckActivity a = open(PhotosCheckActivity.class, photo);
		assertEquals("风景", ((TextView) a.findViewById(R.id.tag)).getText().toString());
		assertEquals(CommonUtil.getDate(Long.valueOf(photo.getImgtime())), ((TextView) a.findViewById(R.id.date)).getText().toString());

		ImageView love = (ImageView) a.findViewById(R.id.lovebtn);
		love.performClick();
		assertEquals(R.drawable.tj_zan_xz_anniu, shadowOf(love.getDrawable()).getCreatedFromResId());
		LocalServer.waitFor(() -> a.getString(R.string.operation_success).equals(ShadowToast.getTextOfLatestToast()));
		JSONObject server = Fixtures.post("/photo/recommend", "uid", me[0], "page", "1", "pagenum", "10").getJSONArray("res")
				.getJSONObject(0);
		assertEquals(1, server.getInt("ispraise"));

		a.findViewById(R.id.cover).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll).getVisibility());
		Fixtures.byText(a.findViewById(R.id.ll), a.getString(R.string.discover_share)).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_sina).performClick();
		shared("SINA", "/wap/index/index/id/" + traid + ".html");

		Fixtures.byText(a.findViewById(R.id.ll), a.getString(R.string.discover_open_travel)).performClick();
		LocalServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent travel = shadowOf(a).getNextStartedActivity();
		assertEquals(TravelCheckActivity.class.getName(), travel.getComponent().getClassName());
		TravelsBean bean = (TravelsBean) travel.getSerializableExtra("data");
		assertEquals("看照片", bean.getTitle());
		assertTrue(bean.getUrl().endsWith("/wap/index/index/type/ys/id/" + traid + ".html"));

		Fixtures.byText(a.findViewById(R.id.ll), a.getString(R.string.save)).performClick();
		LocalServer.waitFor(() -> a.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new File(Common.savePhotosFilePath + CommonUtil.getFileNameFromUrl(photo.getUrl())).length() > 0);
	}
}

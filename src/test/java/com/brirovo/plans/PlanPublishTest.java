/*
 * Drives a plan from the edit screen through preview, save and share, then reads the saved plan
 * back from the local server to check what was stored. The first test signs in a new user, sets a
 * network fix, and fills the static Common plan fields with five photos and a cover. It then walks
 * the screens in order, waiting for the save to start its next screen before it queries the plan
 * list and detail. The second test starts from an empty plan and expects the save to be refused.
 */
package com.brirovo.plans;

import static com.brirovo.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.brirovo.LocalServer;
import com.brirovo.R;
import com.brirovo.ServerTest;
import com.brirovo.bean.Photo;
import com.brirovo.plan.EditPlanActivity;
import com.brirovo.plan.PlanMapFullScreenActivity;
import com.brirovo.plan.PlanShareActivity;
import com.brirovo.plan.PreviewPlanActivity;
import com.brirovo.utils.Common;
import com.brirovo.utils.UserSharePrefer;
import com.brirovo.view.NumberProgressBar;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A plan's preview, its publication to the server replacement and its share screen. */
public class PlanPublishTest extends ServerTest {
	/**
	 * Reads the leading number of an uploaded file's name, the text after the last slash up to the
	 * first underscore; ".../7_x.jpg" gives 7. A name without an underscore makes substring throw,
	 * and a non-numeric prefix makes parseInt throw, so either fails the test.
	 */
	private static int seq(String uploaded) {
		String name = uploaded.substring(uploaded.lastIndexOf('/') + 1);
		return Integer.parseInt(name.substring(0, name.indexOf('_')));
	}

	@Test
	public void previewPublishShare() throws Exception {
		signIn(newUser());
		// A last known network fix at 30.25, 120.16 gives the preview map a centre to check,
		// stamped with the present time.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(30.25);
		fix.setLongitude(120.16);
		fix.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

		// Common's plan fields are static and outlive a test, so they are cleared before this plan
		// is built.
		Common.planClear();
		Common.startPos = "杭州";
		Common.startTime = new GregorianCalendar(2016, Calendar.APRIL, 5).getTime();
		// Day index of each photo: two on day 0, then one on each of days 1 to 3. That makes four
		// days, 5 to 8 April, and four rows in each preview list.
		int[] order = { 0, 0, 1, 2, 3 };
		for (int i = 0; i < order.length; i++) {
			Photo photo = new Photo();
			photo.setImgurl(photo("Camera", "d" + i + ".jpg").getPath());
			photo.setImgorder(order[i]);
			Common.planPhotoOptionsList.add(photo);
		}
		Common.planCoverImg = photo("Camera", "cover.jpg").getPath();
		// Kept so that after the save the first photo can be shown to still point at its local
		// file.
		String local = Common.planPhotoOptionsList.get(0).getImgurl();
		EditPlanActivity edit = Robolectric.buildActivity(EditPlanActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				EditPlanActivity.class).putExtra("intentName", "PhotoChooseActivity")).setup().get();
		// The right bar button on the edit screen opens the preview, which next returns for the
		// checks below.
		bar(edit, R.id.right).performClick();
		PreviewPlanActivity preview = next(edit, PreviewPlanActivity.class);

		LatLng centre = ((MapView) preview.findViewById(R.id.map)).getMap().getCameraPosition().target;
		assertEquals(30.25, centre.latitude, 1e-6);
		ListView dayList = (ListView) preview.findViewById(R.id.preview_plan_list_view);
		ListView bar = (ListView) preview.findViewById(R.id.preview_plan_list_view_bar);
		assertEquals(4, dayList.getAdapter().getCount());
		assertEquals(4, bar.getAdapter().getCount());
		assertEquals("D2", ((TextView) bar.getChildAt(1)).getText().toString());
		// Tapping the D2 row asks the day list to scroll; idling the main looper runs the posted
		// scroll before the first visible position is read.
		bar.performItemClick(bar.getChildAt(1), 1, 1);
		ShadowLooper.idleMainLooper();
		assertEquals(1, dayList.getFirstVisiblePosition());
		dayList.performItemClick(dayList.getChildAt(1), 1, 1);
		assertEquals("com.brirovo.plan.PositionInfListActivity", shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
		preview.findViewById(R.id.full_screen).performClick();
		PlanMapFullScreenActivity full = next(preview, PlanMapFullScreenActivity.class);
		assertNotNull(full.findViewById(R.id.plan_map));

		// The right bar button on the preview saves, showing an upload dialog with a progress bar;
		// waitFor holds until the preview has started its next screen.
		bar(preview, R.id.right).performClick();
		Dialog upload = ShadowDialog.getLatestDialog();
		NumberProgressBar progress = (NumberProgressBar) upload.findViewById(R.id.numberbar1);
		LocalServer.waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
		Intent share = shadowOf(preview).getNextStartedActivity();
		assertEquals("com.brirovo.plan.PlanShareActivity", share.getComponent().getClassName());
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		// A finished save leaves the progress at 100 with its dialog closed.
		assertEquals(100, progress.getProgress());
		assertFalse(upload.isShowing());
		// the plan's photos keep their own files, for another save
		assertEquals(local, Common.planPhotoOptionsList.get(0).getImgurl());

		// My plans: the new plan, its photos by day, the cover uploaded after them.
		String uid = String.valueOf(UserSharePrefer.getInstance().getUid()), uuid = UserSharePrefer.getInstance().getUuid();
		// The user is new, so the one plan on the first page of ten is the one just saved.
		JSONObject plan = post("/plan/list", "page", "1", "pagenum", "10", "uid", uid, "uuid", uuid).getJSONArray("res").getJSONObject(0);
		assertEquals("杭州", plan.getString("startpos"));
		assertEquals("2016-04-05", plan.getString("datebegin"));
		// The end date is three days after the start, because the highest day index in order is 3.
		assertEquals("2016-04-08", plan.getString("dateend"));
		JSONArray images = post("/plan/detail", "id", plan.getString("id"), "uid", uid, "uuid", uuid).getJSONObject("res")
				.getJSONArray("image");
		assertEquals(order.length, images.length());
		// Each image keeps its day index and gets the start date plus that index, so index 2 gives
		// 2016-04-07. Each file's sequence number must be below the cover's and above the previous
		// image's, which shows the photos went up in list order and the cover last.
		for (int i = 0; i < order.length; i++) {
			assertEquals(order[i], images.getJSONObject(i).getInt("imgorder"));
			assertEquals("2016-04-0" + (5 + order[i]), images.getJSONObject(i).getString("date"));
			assertTrue(seq(images.getJSONObject(i).getString("imgurl")) < seq(plan.getString("coverimg")));
			if (i > 0)
				assertTrue(seq(images.getJSONObject(i - 1).getString("imgurl")) < seq(images.getJSONObject(i).getString("imgurl")));
		}

		// Built from the intent the save produced, so the share screen gets exactly the extras the
		// save put there.
		PlanShareActivity shareScreen = Robolectric.buildActivity(PlanShareActivity.class, share).setup().get();
		shareScreen.findViewById(R.id.pengyouquan).performClick();
		assertEquals("分享至朋友圈", ShadowToast.getTextOfLatestToast());
		shareScreen.findViewById(R.id.weixin).performClick();
		assertEquals("分享至微信好友", ShadowToast.getTextOfLatestToast());
		shareScreen.findViewById(R.id.weibo).performClick();
		assertEquals("分享至新浪微博", ShadowToast.getTextOfLatestToast());
		// Each button logs a share under this tag. The log line must name its target, a title with
		// the start place and the four days, and the cover's local path as its image.
		for (String target : new String[] { "WEIXIN_CIRCLE", "WEIXIN", "SINA" })
			assertTrue(ShadowLog.getLogsForTag("UMSocialService").stream().anyMatch(l -> l.msg.contains("share to " + target + ":")
					&& l.msg.contains("杭州出发，4天") && l.msg.contains("image=" + Common.planCoverImg)));
	}

	@Test
	public void saveWithoutPhotosOrCover() throws Exception {
		Common.planClear();
		// With no photos and no cover, saving is refused with a toast, and the latest dialog is
		// already closed by then.
		PreviewPlanActivity preview = Robolectric.buildActivity(PreviewPlanActivity.class).setup().get();
		bar(preview, R.id.right).performClick();
		assertEquals("请至少选择一张图片！", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}

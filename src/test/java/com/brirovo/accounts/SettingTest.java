/*
 * Works through each row of SettingActivity for a signed-in user whose profile is stored first. A
 * 3000-byte file in the cache path sets the shown size, and clearing the cache deletes it. The
 * update check shows a version dialog that leads to HttpConfig.HOMEPAGE, and a screen finished
 * before the answer shows no dialog. Rating gives a toast that the market app is missing, and the
 * about, change-password and binding rows open their screens. Sharing to friends logs WEIXIN, and
 * logging out clears the login flag and uuid, starts myMainActivity and finishes the screen.
 */
package com.brirovo.accounts;

import static com.brirovo.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.brirovo.LocalServer;
import com.brirovo.R;
import com.brirovo.ServerTest;
import com.brirovo.bean.User;
import com.brirovo.main.AboutActivity;
import com.brirovo.main.BindAccountActivity;
import com.brirovo.main.SettingActivity;
import com.brirovo.main.myMainActivity;
import com.brirovo.ui.RegisterActivity;
import com.brirovo.utils.Common;
import com.brirovo.utils.CommonUtil;
import com.brirovo.utils.HttpConfig;
import com.brirovo.utils.UserSharePrefer;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Job 6: each row of the settings screen, ending with the log out. */
public class SettingTest extends ServerTest {

	@Test
	public void everySettingDoesItsJob() throws Exception {
		JSONObject user = Ui.signedIn();
		// what the login screen stores from HTTP_USER_INFO
		UserSharePrefer.getInstance().update(JSON.parseObject(Ui.profile(user).toString(), User.class));
		// Writes 3000 bytes into Common.cachePath so that the size row shows
		// CommonUtil.FormetFileSize(3000) when the screen opens; mkdirs creates the folder if it
		// is absent.
		File cache = new File(Common.cachePath);
		cache.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(cache, "a.jpg"));
		out.write(new byte[3000]);
		out.close();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(CommonUtil.FormetFileSize(3000), text(settings, R.id.cache_size));

		click(settings, "清除缓存");
		Ui.dialogClick(R.id.dialog_enter);
		// After confirming, the size reads 0B and the file is gone.
		assertEquals("0B", text(settings, R.id.cache_size));
		assertFalse(new File(cache, "a.jpg").exists());

		click(settings, "检查更新");
		// The version answer comes from the server, so the wait lasts until the dialog is showing.
		LocalServer.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
		Dialog version = ShadowDialog.getLatestDialog();
		assertEquals("当前版本号" + CommonUtil.getVersion(settings) + "，发现新版本,去下载？", Ui.text(version, R.id.dialog_message));
		version.findViewById(R.id.dialog_enter).performClick();
		Intent download = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(HttpConfig.HOMEPAGE, download.getDataString());
		// asked on a screen left before the answer: only the screen still open shows its dialog
		SettingActivity left = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(left, "检查更新");
		left.finish();
		click(settings, "检查更新");
		// Waits for the new dialog, which is the open screen's answer to its own request.
		LocalServer.waitFor(() -> ShadowDialog.getLatestDialog() != version);
		// Every shown dialog's base context is checked, so none may belong to the finished screen.
		for (Dialog shown : ShadowDialog.getShownDialogs())
			assertNotSame(left, ((ContextWrapper) shown.getContext()).getBaseContext());

		click(settings, "给我们评分");
		// With no market app installed, rating only shows this toast.
		assertEquals("360应用市场不存在，请安装后评价！", ShadowToast.getTextOfLatestToast());

		click(settings, "关于我们");
		next(settings, AboutActivity.class);

		click(settings, "修改密码");
		// Changing the password reuses RegisterActivity, opened with from=changePsw.
		assertEquals("changePsw", next(settings, RegisterActivity.class).getIntent().getStringExtra("from"));

		click(settings, "账号绑定");
		BindAccountActivity bind = next(settings, BindAccountActivity.class);
		assertEquals("手机号登录", text(bind, R.id.login_type));
		assertEquals("绑定", text(bind, R.id.wxBind));

		click(settings, "分享给好友");
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.share_friends).performClick();
		// Choosing friends closes the share dialog at once; the WEIXIN log entry can come later,
		// so it is awaited.
		assertFalse(share.isShowing());
		LocalServer.waitFor(() -> {
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMSocialService"))
				if (item.msg.contains("WEIXIN"))
					return true;
			return false;
		});

		click(settings, "退出登录");
		assertFalse(UserSharePrefer.getInstance().getIs_Login());
		assertEquals("", UserSharePrefer.getInstance().getUuid());
		// Logging out starts myMainActivity and finishes the settings screen.
		Intent home = shadowOf(settings).getNextStartedActivity();
		assertNotNull(home);
		assertEquals(myMainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(settings.isFinishing());
	}
}

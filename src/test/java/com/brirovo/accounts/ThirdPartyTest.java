/*
 * For each of three third-party sign-in buttons, clears the stored session, builds the login
 * screen, taps the button by its label and waits for the screen to finish. It then checks the
 * local session's login flag and nickname. Last, it fetches the server profile for the stored uid
 * and uuid and compares status, nickname, sex code, address and, where the row names one, the
 * platform's account field.
 */
package com.brirovo.accounts;

import static com.brirovo.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirovo.LocalServer;
import com.brirovo.ServerTest;
import com.brirovo.ui.LoginActivity;
import com.brirovo.utils.UserSharePrefer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 4: signing in with WeChat, Weibo or QQ registers the stand-in's identity on the server and uploads its profile. */
public class ThirdPartyTest extends ServerTest {

	@Test
	public void eachPlatformSignsInWithItsProfile() throws Exception {
		// button, nickname, sex code, address, server account key (wechat / weibo field)
		String[][] platforms = {
				{ "微信登录", "微信用户", "1", "北京", "wechat", "wx-stand-in-openid-1" },
				{ "微博登录", "微博用户", "2", "上海 黄浦区", "weibo", "sina-stand-in-token-1" },
				{ "QQ登录", "QQ用户", "2", "广东", null, null } };
		for (String[] p : platforms) {
			// The session is shared across rounds, so it is emptied first; the assertions then see
			// only the login just made, not the previous platform's.
			UserSharePrefer.getInstance().clear();
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			click(login, p[0]);
			LocalServer.waitFor(() -> login.isFinishing());
			assertTrue(UserSharePrefer.getInstance().getIs_Login());
			assertEquals(p[1], UserSharePrefer.getInstance().getNickName());
			JSONObject profile = post("/user/info", "uid", String.valueOf(UserSharePrefer.getInstance().getUid()),
					"uuid", UserSharePrefer.getInstance().getUuid()).getJSONObject("res");
			assertEquals("2", profile.getString("status"));
			assertEquals(p[1], profile.getString("nickname"));
			assertEquals(p[2], profile.getString("sex"));
			assertEquals(p[3], profile.getString("address"));
			// A row with a null key column, here the last one, has no account field to compare, so
			// only the common profile fields are checked for it.
			if (p[4] != null)
				assertEquals(p[5], profile.getString(p[4]));
		}
	}
}

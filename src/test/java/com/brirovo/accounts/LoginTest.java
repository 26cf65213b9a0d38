/*
 * Signs in on the login screen against the local server with a user made fresh for each test. On
 * success the screen finishes and preferences hold the login flag, the uuid, and the nickname and
 * address set in setup. A wrong password keeps the screen open and shows the server's message as a
 * toast.
 */
package com.brirovo.accounts;

import static com.brirovo.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirovo.LocalServer;
import com.brirovo.R;
import com.brirovo.ServerTest;
import com.brirovo.ui.LoginActivity;
import com.brirovo.utils.UserSharePrefer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 1: signing in with phone and password, and its refusal. */
public class LoginTest extends ServerTest {
	private String phone;
	private JSONObject user;

	@Before
	public void user() throws Exception {
		// A new phone for each test keeps users apart; the profile update gives the nickname and
		// address that a sign-in must copy into preferences.
		phone = Ui.newPhone();
		user = Ui.newUser(phone, "secret1");
		post("/user/update", "uid", user.getString("uid"), "uuid", user.getString("uuid"), "nickname", "山里人", "address", "云南省");
	}

	@Test
	public void loginStoresTheUserAndItsProfile() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Ui.type(login, R.id.edt_phone, phone);
		Ui.type(login, R.id.edt_psw, "secret1");
		click(login, "登录");
		// The wait ends once the nickname set in user() has reached the stored preferences; the
		// checks below read that same store.
		LocalServer.waitFor(() -> "山里人".equals(UserSharePrefer.getInstance().getNickName()));
		assertTrue(login.isFinishing());
		assertTrue(UserSharePrefer.getInstance().getIs_Login());
		assertEquals(user.getString("uuid"), UserSharePrefer.getInstance().getUuid());
		assertEquals("云南省", UserSharePrefer.getInstance().getAddress());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Ui.type(login, R.id.edt_phone, phone);
		Ui.type(login, R.id.edt_psw, "secret2");
		click(login, "登录");
		// The toast is awaited because the refusal comes back from the server after the click.
		LocalServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(UserSharePrefer.getInstance().getIs_Login());
	}
}

/*
 * Covers the register screen in the three modes that the "from" extra picks: register, forgetPsw
 * and changePsw. Codes are requested with sendCaptcha and the server's toast is returned, while
 * the code itself is read from LocalServer.code for that phone. Registering leads to
 * UserCenterActivity, whose save signs the user in and finishes every screen back to login. A
 * phone already taken gets the already-registered dialog, both password flows reset the password,
 * and the answer to a code request depends on the flow.
 */
package com.brirovo.accounts;

import static com.brirovo.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.brirovo.LocalServer;
import com.brirovo.R;
import com.brirovo.ServerTest;
import com.brirovo.main.UserCenterActivity;
import com.brirovo.ui.LoginActivity;
import com.brirovo.ui.RegisterActivity;
import com.brirovo.utils.UserSharePrefer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 and 3: registering, and the forgotten / changed password, on the one register screen. */
public class RegisterTest extends ServerTest {

	private static RegisterActivity open(String from) {
		// "from" picks the screen's mode; these tests use register, forgetPsw and changePsw.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("from", from);
		return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
	}

	/** Sends the code for the phone typed and waits for the server's answer. */
	private static String sendCode(RegisterActivity screen, String phone) {
		Ui.type(screen, R.id.edt_phone, phone);
		// The toasts are reset so that the wait returns the answer to this request and not an
		// older toast.
		ShadowToast.reset();
		screen.findViewById(R.id.sendCaptcha).performClick();
		LocalServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void registerThenCompleteTheProfileSignsIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, "注册");
		RegisterActivity register = next(login, RegisterActivity.class);
		assertEquals("注册", text(register, R.id.title));
		String phone = Ui.newPhone();
		assertEquals("验证码已经发送，请注意查收", sendCode(register, phone));
		// The code the server issued for this phone is typed, so the register request passes the
		// code check.
		Ui.type(register, R.id.edt_code, LocalServer.code(phone));
		Ui.type(register, R.id.edt_psw, "pw0001");
		register.findViewById(R.id.register).performClick();
		// A non-empty stored uuid shows that the register answer has arrived; the login flag stays
		// false until the profile is saved.
		LocalServer.waitFor(() -> UserSharePrefer.getInstance().getUuid().length() > 0);
		UserCenterActivity center = next(register, UserCenterActivity.class);
		assertEquals("完善个人资料", text(center, R.id.title));
		assertFalse(UserSharePrefer.getInstance().getIs_Login());
		click(center, "保存");
		LocalServer.waitFor(() -> UserSharePrefer.getInstance().getIs_Login());
		// Saving finishes the center, the register screen and the login screen that opened them.
		LocalServer.waitFor(() -> center.isFinishing() && register.isFinishing() && login.isFinishing());
	}

	@Test
	public void aTakenPhoneShowsTheAlreadyRegisteredTips() throws Exception {
		String phone = Ui.newPhone();
		Ui.newUser(phone, "pw0002");
		RegisterActivity register = open("register");
		Ui.type(register, R.id.edt_phone, phone);
		Ui.type(register, R.id.edt_code, "123456");
		Ui.type(register, R.id.edt_psw, "pw0003");
		register.findViewById(R.id.register).performClick();
		// The wait relies on no dialog having been shown earlier in this test, so the first dialog
		// that appears is the refusal.
		LocalServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals(register.getString(R.string.tips_already),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
		// Confirming the dialog closes the register screen.
		Ui.dialogClick(R.id.dialog_enter);
		assertTrue(register.isFinishing());
	}

	/** Sets a new password on the screen opened from "forgetPsw" or "changePsw". */
	private static RegisterActivity newPassword(String from, String phone, String password) throws Exception {
		RegisterActivity screen = open(from);
		assertEquals("验证码已经发送，请注意查收", sendCode(screen, phone));
		Ui.type(screen, R.id.edt_code, LocalServer.code(phone));
		Ui.type(screen, R.id.edt_psw, password);
		// The toasts are reset after the code toast, so the caller's checks see only the answer to
		// the reset.
		ShadowToast.reset();
		screen.findViewById(R.id.register).performClick();
		LocalServer.waitFor(() -> UserSharePrefer.getInstance().getUuid().length() > 0);
		return screen;
	}

	@Test
	public void forgottenPasswordIsResetThenSignsIn() throws Exception {
		String phone = Ui.newPhone();
		Ui.newUser(phone, "old111");
		RegisterActivity forget = newPassword("forgetPsw", phone, "new222");
		assertEquals("找回密码", text(forget, R.id.title));
		assertEquals("确认", text(forget, R.id.register));
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(forget.isFinishing());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Ui.type(login, R.id.edt_phone, phone);
		Ui.type(login, R.id.edt_psw, "new222");
		click(login, "登录");
		LocalServer.waitFor(() -> login.isFinishing());
		assertTrue(UserSharePrefer.getInstance().getIs_Login());
	}

	@Test
	public void changedPasswordReplacesTheOldOne() throws Exception {
		String phone = Ui.newPhone();
		Ui.newUser(phone, "old333");
		RegisterActivity change = newPassword("changePsw", phone, "new444");
		assertEquals("修改密码", text(change, R.id.title));
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(change.isFinishing());
		// Server login now answers 200 with the new password and 2003 with the old one.
		assertEquals("200", post("/user/login", "telephone", phone, "password", "new444").getString("code"));
		assertEquals("2003", post("/user/login", "telephone", phone, "password", "old333").getString("code"));
	}

	/** The code is asked for with type 1 when registering and 2 for both password flows: the server answers each by it. */
	@Test
	public void codeTypeFollowsTheFlow() throws Exception {
		String phone = Ui.newPhone();
		// For an unregistered phone both password flows get 该手机号未注册; once the phone is registered,
		// the register flow gets 该手机号已注册.
		assertEquals("该手机号未注册", sendCode(open("forgetPsw"), phone));
		assertEquals("该手机号未注册", sendCode(open("changePsw"), phone));
		Ui.newUser(phone, "pw0004");
		assertEquals("该手机号已注册", sendCode(open("register"), phone));
	}
}

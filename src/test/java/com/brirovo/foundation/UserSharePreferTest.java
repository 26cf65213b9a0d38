package com.brirovo.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirovo.bean.User;
import com.brirovo.utils.HttpConfig;
import com.brirovo.utils.UserSharePrefer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The signed-in state the screens and every user request read. */
@RunWith(RobolectricTestRunner.class)
public class UserSharePreferTest {
	private final UserSharePrefer user = UserSharePrefer.getInstance();

	@Test
	public void signInReachesRequestsAndClearSignsOut() {
		assertFalse(user.getIs_Login());
		user.setIs_Login(true);
		user.setUid(42);
		user.setUuid("u-42");
		user.setNickName("旅人");
		assertTrue(HttpConfig.getUserParams().toString().contains("uid=42"));
		assertTrue(HttpConfig.getUserParams().toString().contains("uuid=u-42"));

		assertTrue(user.clear());
		assertFalse(user.getIs_Login());
		assertEquals(0, user.getUid());
		assertEquals("", user.getUuid());
		assertEquals("", user.getNickName());
		assertTrue(HttpConfig.getUserParams().toString().contains("uid=0"));
	}

	@Test
	public void updateTakesTheProfileAndKeepsTheSignIn() {
		user.setIs_Login(true);
		user.setUid(7);
		user.setSex("2");
		User profile = new User();
		profile.setNickname("小周");
		profile.setHeadimage("http://127.0.0.1/upload/h.jpg");
		user.update(profile); // no sex in this answer
		assertEquals("小周", user.getNickName());
		assertEquals("http://127.0.0.1/upload/h.jpg", user.getHead_Image());
		assertEquals("0", user.getSex());
		assertTrue(user.getIs_Login());
		assertEquals(7, user.getUid());
	}
}

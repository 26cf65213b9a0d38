package com.brirovo.accounts;

import com.brirovo.LocalServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The accounts tests: Robolectric, with the server replacement up before the Application asks it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	@BeforeClass
	public static void server() {
		LocalServer.start();
	}
}

package com.brirovo;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screen tests: Robolectric, with the server replacement up before the Application asks it (its start-up calls reach it). */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	@BeforeClass
	public static void server() {
		LocalServer.start();
	}
}

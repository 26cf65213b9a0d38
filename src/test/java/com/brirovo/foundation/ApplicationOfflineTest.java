package com.brirovo.foundation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brirovo.LocalServer;
import com.brirovo.utils.Common;
import com.brirovo.utils.HttpConfig;

import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import yu.ji.layout.Yu;

/**
 * Job 1 without a server: the app's address is a closed loopback port. HttpConfig reads the address once, when its
 * class loads, so this class asks for a sandbox of its own (an extra instrumented package that holds nothing).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.brirovo.foundation.offline")
public class ApplicationOfflineTest {
	private static String saved;

	@BeforeClass
	public static void closedPort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		saved = System.setProperty("qitu.server", "http://127.0.0.1:" + port + "/api");
	}

	@AfterClass
	public static void restore() {
		if (saved == null)
			System.clearProperty("qitu.server");
		else
			System.setProperty("qitu.server", saved);
	}

	@Test
	public void startWithoutServerThrowsNothing() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(HttpConfig.HTTP_AD_UPDATE.startsWith(System.getProperty("qitu.server")));
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) Yu.Http().getThreadPool();
		// both requests of the start have failed; their answers are on the main looper, which waitFor runs
		LocalServer.waitFor(() -> pool.getCompletedTaskCount() >= 2 && pool.getActiveCount() == 0);
		ShadowLooper.idleMainLooper();
		assertTrue(new File(app.getExternalFilesDir(null), "index.html").isFile());
		assertTrue(Common.adUrlList.isEmpty());
		assertFalse(new File(app.getExternalFilesDir(null), "img/adv/a1.jpg").exists());
		assertNull(app.getSharedPreferences("HttpConfig", 0).getString("AdVersion", null));
	}
}

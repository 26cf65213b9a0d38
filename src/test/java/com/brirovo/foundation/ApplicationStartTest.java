package com.brirovo.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brirovo.LocalServer;
import com.brirovo.main.QiTuApplication;
import com.brirovo.utils.Common;
import com.brirovo.utils.FontManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import yu.ji.layout.Yu;

/** Job 1: the Application starts, copies the assets and fetches the ad and guide images from the server. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

	@BeforeClass
	public static void server() {
		// before the Application of the first test is made, so its start reaches the server
		LocalServer.start();
	}

	@Test
	public void startCopiesAssetsAndDownloadsAdAndGuideImages() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof QiTuApplication);
		assertSame(app, Yu.getContext());
		assertTrue(Fresco.hasBeenInitialized());
		assertNotNull(FontManager.changeToFztysFonts());
		assertTrue(ImageLoader.getInstance().isInited());
		final File dir = app.getExternalFilesDir(null);
		assertTrue(new File(dir, "index.html").isFile());
		assertTrue(new File(dir, "json/groupJson.js").isFile());
		assertTrue(new File(dir, "json/tempJson.js").isFile());

		LocalServer.waitFor(() -> {
			for (int i = 0; i < 3; i++)
				if (new File(dir, "img/adv/a" + i + ".jpg").length() == 0 || new File(dir, "img/intr/c" + i + ".jpg").length() == 0)
					return false;
			return true;
		});
		assertEquals(3, Common.adUrlList.size());
		assertTrue(Common.isGuideUpdated);
		assertEquals("1", app.getSharedPreferences("HttpConfig", 0).getString("AdVersion", null));
		assertEquals("1", app.getSharedPreferences("HttpConfig", 0).getString("GuVersion", null));
	}

	@Test
	public void cacheOverTheLimitIsEmptiedAtStart() throws Exception {
		File cache = new File(Common.cachePath);
		cache.mkdirs();
		File old = new File(cache, "old.jpg");
		FileOutputStream out = new FileOutputStream(old);
		out.write(new byte[2048]);
		out.close();
		double limit = Common.cachesize;
		Common.cachesize = 0.001; // MB
		try {
			RuntimeEnvironment.getApplication().onCreate();
		} finally {
			Common.cachesize = limit;
		}
		assertFalse(old.exists());
		assertTrue(cache.isDirectory());
		assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
	}
}

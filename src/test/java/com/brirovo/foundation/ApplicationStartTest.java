/*
 * Checks what QiTuApplication does when it starts against the local server. It sets up its
 * libraries, copies the assets into the external files directory, downloads the ad and guide
 * images, and empties an oversized cache. The versions in the "HttpConfig" preferences are written
 * only once every image of a set is on disk. The downloaded helper tells a server image from its
 * asset copy by comparing bytes, and the versions helper reads AdVersion and GuVersion.
 */
package com.brirovo.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.brirovo.LocalServer;
import com.brirovo.ServerTest;
import com.brirovo.main.QiTuApplication;
import com.brirovo.utils.Common;
import com.brirovo.utils.FontManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Objects;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import yu.ji.layout.Yu;

/** Job 1: the Application starts, copies the assets and fetches the ad and guide images from the server. */
public class ApplicationStartTest extends ServerTest {
	@Test
	public void startCopiesAssetsAndDownloadsAdAndGuideImages() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof QiTuApplication);
		assertSame(app, Yu.getContext());
		assertTrue(Fresco.hasBeenInitialized());
		assertNotNull(FontManager.changeToFztysFonts());
		assertTrue(ImageLoader.getInstance().isInited());
		File dir = app.getExternalFilesDir(null);
		assertTrue(new File(dir, "index.html").isFile());
		assertTrue(new File(dir, "json/groupJson.js").isFile());
		assertTrue(new File(dir, "json/tempJson.js").isFile());

		// the versions are stored once their images are in: the asset copies of a0 and c0..c2 are replaced by the
		// server's images, a1 to a3 are new
		LocalServer.waitFor(() -> versions(app, "1", "1"));
		for (int i = 0; i < 4; i++)
			assertTrue(downloaded(app, "img/adv/a" + i + ".jpg") && (i == 3 || downloaded(app, "img/intr/c" + i + ".jpg")));
		assertEquals(4, Common.adUrlList.size());
		assertTrue(Common.isGuideUpdated);
	}

	private static boolean versions(Application app, String ad, String guide) {
		SharedPreferences prefs = app.getSharedPreferences("HttpConfig", 0);
		return Objects.equals(ad, prefs.getString("AdVersion", null)) && Objects.equals(guide, prefs.getString("GuVersion", null));
	}

	@Test
	public void anImageNotWrittenLeavesTheVersionsSoTheNextStartFetchesAgain() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File lastAd = new File(app.getExternalFilesDir(null), "img/adv/a3.jpg");
		File lastGuide = new File(app.getExternalFilesDir(null), "img/intr/c2.jpg");
		lastGuide.delete();
		// A directory at each last image's path stops that file from being written. The guide
		// asset copy is deleted first so mkdirs can create the folder there. mkdirs on lastAd also
		// creates img/adv.
		assertTrue(lastAd.mkdirs() && lastGuide.mkdirs()); // a folder where each last image goes
		LocalServer.waitFor(() -> downloaded(app, "img/adv/a2.jpg") && downloaded(app, "img/intr/c1.jpg"));
		// The earlier images came in, but the last ones could not be written, so neither version
		// is stored.
		assertTrue(versions(app, null, null));

		lastAd.delete();
		lastGuide.delete();
		// Once the folders are gone, a second onCreate fetches the images again, and this time
		// stores both versions.
		app.onCreate();
		LocalServer.waitFor(() -> versions(app, "1", "1"));
		assertTrue(downloaded(app, "img/adv/a3.jpg") && downloaded(app, "img/intr/c2.jpg"));
	}

	private static boolean downloaded(Application app, String name) throws Exception {
		File file = new File(app.getExternalFilesDir(null), name);
		// A missing file has length 0, so it counts as not downloaded, the same as an empty one.
		if (file.length() == 0)
			return false;
		try (InputStream asset = app.getAssets().open(name)) {
			// A file identical to its asset is still the copy made at start, not the server's
			// image.
			return !Arrays.equals(Files.readAllBytes(file.toPath()), asset.readAllBytes());
		} catch (FileNotFoundException notAnAsset) {
			// Names with no asset, a1 to a3, count as downloaded as soon as they are non-empty.
			return true;
		}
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
		// 0.001 MB is about 1 KB, below the 2048-byte file, so the start must empty the cache.
		Common.cachesize = 0.001; // MB
		try {
			RuntimeEnvironment.getApplication().onCreate();
		} finally {
			// Common.cachesize is static, so it is restored even if onCreate throws. This keeps
			// the limit from changing for later tests.
			Common.cachesize = limit;
		}
		assertFalse(old.exists());
		// The files inside the cache are removed, but the cache directory itself stays.
		assertTrue(cache.isDirectory());
		assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
	}
}

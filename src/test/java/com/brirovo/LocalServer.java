package com.brirovo;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

import server.QiTuServer;

/**
 * The server replacement on the port that HttpConfig's setting names (qitu.port), started once for every test
 * in the JVM (call start() in @BeforeClass: Robolectric runs it before the Application asks the server), and
 * waiting for the app's answers.
 */
public final class LocalServer {
	public static final File DIR = new File("target/server-data");
	private static QiTuServer server;

	public static synchronized void start() {
		if (server == null) {
			try {
				server = QiTuServer.start(Integer.getInteger("qitu.port", 8765), DIR);
			} catch (RuntimeException alreadyRunning) {
				// started by another sandbox of this JVM
			}
		}
	}

	/** Idles the main looper (where the app's HTTP answers land) until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 8000;
		try {
			while (!condition.call()) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				ShadowLooper.idleMainLooper();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The last one-time code the server logged for a telephone number. */
	public static String code(String telephone) throws Exception {
		String code = null;
		List<String> lines = Files.readAllLines(new File(DIR, "server.log").toPath());
		for (String line : lines)
			if (line.startsWith("code " + telephone + " "))
				code = line.substring(line.lastIndexOf(' ') + 1);
		return code;
	}
}

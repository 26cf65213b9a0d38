package yu.ji.layout.net;

/**
 * Switches the request/response log of HttpResponseBase on for the whole library.
 */
public class HttpConstants {
	private static boolean debug = false;

	public static boolean isDebug() {
		return debug;
	}
}

package yu.ji.layout.net;

/**
 * The second switch of HttpResponseBase's log.
 */
public class HttpTools {
	private static boolean debug = false;

	public static boolean isDebug() {
		return debug;
	}
}

/*
 * Writes debug messages to logcat under the tag Yu.
 */
package yu.ji.layout.tools;

import android.util.Log;

public class Logger {
	private static final String TAG = "Yu";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}
}

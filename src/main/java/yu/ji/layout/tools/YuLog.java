/*
 * Writes verbose messages to logcat under the tag Yu.
 */
package yu.ji.layout.tools;

import android.util.Log;

public class YuLog {
	private static final String TAG = "Yu";

	public static void LogV(String msg) {
		Log.v(TAG, msg);
	}
}

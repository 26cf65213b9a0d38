package yu.ji.layout;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

/**
 * The library's entry: the application context, the cache root and one shared HTTP client.
 */
public class Yu {
	private static Context context;
	private static AsyncHttpClient http;

	/**
	 * Called once from the Application; rootPath becomes the library's cache path.
	 */
	public static void init(Context app, String rootPath) {
		context = app.getApplicationContext();
		YuConfigPreferen.getInstance().setCachePath(rootPath.endsWith("/") ? rootPath : rootPath + "/");
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * The client every request goes through: post(Context, url, RequestParams, handler).
	 */
	public static AsyncHttpClient Http() {
		if (http == null)
			http = new AsyncHttpClient();
		return http;
	}
}

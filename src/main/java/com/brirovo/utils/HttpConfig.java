package com.brirovo.utils;

import com.brirovo.BuildConfig;
import com.loopj.android.http.RequestParams;

/**
 * The app's server: every endpoint hangs under {@link #HTTP}, which keeps its "/api" segment and no
 * trailing slash (the share screens build web addresses by replacing "api" in it).
 * HTTP is a setting: the system property "qitu.server" (default: this machine's loopback address).
 */
public class HttpConfig {

	public static String HTTP = System.getProperty("qitu.server", "http://127.0.0.1:8765/api");
	/** The app's own page that shares link to. */
	public static String HOMEPAGE = HTTP.replace("/api", "/");
	/** Where the template groups' files are downloaded from. */
	public static String TEMPLATE = HTTP.replace("/api", "/template/");

	public static String HTTP_SEND_AND_FORGET = HTTP + "/user/sendcode";
	public static String HTTP_REGISTER = HTTP + "/user/register";
	public static String HTTP_FORGET_PSW = HTTP + "/user/forget";
	public static String HTTP_LOGIN = HTTP + "/user/login";
	public static String HTTP_OTHER_REGISTER = HTTP + "/user/otherregister";
	public static String HTTP_USER_INFO = HTTP + "/user/info";
	public static String HTTP_UPDATE_INFO = HTTP + "/user/update";
	public static String HTTP_UPLOAD_IMAGE = HTTP + "/file/upload";

	public static String HTTP_CREATE_TRAVEL = HTTP + "/travel/create";
	public static String HTTP_TRAVEL_LIST = HTTP + "/travel/list";
	public static String HTTP_TRAVEL_RECOMAND_LIST = HTTP + "/travel/recommend";
	public static String HTTP_TRAVEL_STICKY_LIST = HTTP + "/travel/sticky";
	public static String HTTP_TRAVEL_DETAIL = HTTP + "/travel/detail";
	public static String HTTP_TRAVEL_DELETE = HTTP + "/travel/delete";
	public static String HTTP_TRAVEL_PRAISE = HTTP + "/travel/praise";
	public static String HTTP_TRAVEL_COLLECT = HTTP + "/travel/collect";
	public static String HTTP_COLLECT_LIST = HTTP + "/travel/collectlist";

	public static String HTTP_PHOTOS_RECOMAND_LIST = HTTP + "/photo/recommend";
	public static String HTTP_PHOTOS_STICKY_LIST = HTTP + "/photo/sticky";
	public static String HTTP_PHOTOS_PRAISE = HTTP + "/photo/praise";

	public static String HTTP_CREATE_PLAN = HTTP + "/plan/create";
	public static String HTTP_PLAN_LIST = HTTP + "/plan/list";
	public static String HTTP_PLAN_DETAIL = HTTP + "/plan/detail";

	public static String HTTP_ADD_LOCATION = HTTP + "/location/add";
	public static String HTTP_GET_LOCATION = HTTP + "/location/get";

	public static String YOUJISEARCH = HTTP + "/search/travel";
	public static String HTTP_SEARCH_HISTORY = HTTP + "/search/history";
	public static String HTTP_SEARCH_HOT = HTTP + "/search/hot";
	public static String CLEARCACHE = HTTP + "/search/clear";

	public static String HTTP_NOTICE_LIST = HTTP + "/notice/list";
	public static String HTTP_NOTICE_READ = HTTP + "/notice/read";
	public static String HTTP_NOTICE_DELETE = HTTP + "/notice/delete";
	public static String HTTP_NOTICE_INFO = HTTP + "/notice/info";
	public static String HTTP_FEEDBACK_ADD = HTTP + "/feedback/add";
	public static String HTTP_FEEDBACK_LIST = HTTP + "/feedback/list";
	public static String HTTP_FEEDBACK_READ = HTTP + "/feedback/read";
	public static String HTTP_FEEDBACK_DELETE = HTTP + "/feedback/delete";
	public static String HTTP_FEEDBACK_INFO = HTTP + "/feedback/info";

	public static String HTTP_GET_VERSION = HTTP + "/app/version";
	public static String HTTP_AD_UPDATE = HTTP + "/app/ad";
	public static String HTTP_GUIDE_UPDATE = HTTP + "/app/guide";
	public static String HTTP_TEMPLATE_JS_UPDATE = HTTP + "/app/templatejs";

	/** The parameters every request carries. */
	public static RequestParams getDefaultParams() {
		RequestParams params = new RequestParams();
		params.put("version", BuildConfig.VERSION_NAME);
		return params;
	}

	/** The signed-in user's uid and uuid, which the server checks against each other. */
	public static RequestParams getUserParams() {
		RequestParams params = getUserUidParams();
		params.put("uuid", UserSharePrefer.getInstance().getUuid());
		return params;
	}

	/** The user's uid alone (0 when signed out), for lists that mark what the user praised or collected. */
	public static RequestParams getUserUidParams() {
		RequestParams params = getDefaultParams();
		params.put("uid", String.valueOf(UserSharePrefer.getInstance().getUid()));
		return params;
	}
}

package com.brirovo.utils;

/**
 * The app ids the share and sign-in calls pass to the WeChat and QQ handlers. Placeholders, not
 * registered keys: the Umeng stand-in under stubs/ accepts any value.
 */
public class ShareConfig {
	public static String wechatAppID = "wx0000000000000000";
	public static String wechatAppSecret = "00000000000000000000000000000000";
	public static String QzoneAppID = "100000000";
	public static String QzoneAppSecret = "00000000000000000000000000000000";
}

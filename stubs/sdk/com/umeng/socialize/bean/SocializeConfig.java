package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng social SDK's configuration (the share and sign-in services are not
 * rebuilt): the one set of sign-in handlers, one per platform, that setSsoHandler and each
 * handler's addToSocialSDK register, found again by platform or by request code.
 */
public class SocializeConfig {
	private static final SocializeConfig SHARED = new SocializeConfig();
	private final Map<SHARE_MEDIA, UMSsoHandler> handlers = new LinkedHashMap<SHARE_MEDIA, UMSsoHandler>();

	public static SocializeConfig shared() {
		return SHARED;
	}

	public void setSsoHandler(UMSsoHandler handler) {
		handlers.put(handler.getPlatform(), handler);
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		for (UMSsoHandler handler : handlers.values())
			if (handler.getRequestCode() == requestCode)
				return handler;
		return null;
	}
}

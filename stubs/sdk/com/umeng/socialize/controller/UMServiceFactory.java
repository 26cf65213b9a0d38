package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng social SDK's service factory (the share and sign-in services are not
 * rebuilt): one UMSocialService per descriptor.
 */
public class UMServiceFactory {
	private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = SERVICES.get(descriptor);
		if (service == null)
			SERVICES.put(descriptor, service = new UMSocialService(descriptor));
		return service;
	}
}

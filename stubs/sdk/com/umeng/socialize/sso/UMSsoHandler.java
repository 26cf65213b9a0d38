package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

/**
 * Stand-in for the Umeng social SDK's sign-in handler (the sign-in services are not rebuilt): one
 * platform's handler and the request code its sign-in answers under. No platform service is asked, so
 * the app credentials the handlers are made with go nowhere, and authorizeCallBack has nothing to do.
 */
public abstract class UMSsoHandler {
	public abstract SHARE_MEDIA getPlatform();

	public int getRequestCode() {
		return 0x5000 + getPlatform().ordinal();
	}

	/** Registers this handler in the shared configuration. */
	public void addToSocialSDK() {
		SocializeConfig.shared().setSsoHandler(this);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}

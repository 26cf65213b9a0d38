package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's platform names (the share and sign-in services are not
 * rebuilt): the platforms the screens share to or sign in with.
 */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE
}

package com.umeng.socialize.weixin.media;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.ShareContent;

/**
 * Stand-in for the Umeng social SDK's WeChat chat share content (the share service is not rebuilt).
 */
public class WeiXinShareContent extends ShareContent {
	@Override
	public SHARE_MEDIA getPlatform() {
		return SHARE_MEDIA.WEIXIN;
	}
}

package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.ShareContent;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng social SDK's service (sharing and third-party sign-in are services that
 * are not rebuilt): keeps the share content set for each platform; postShare logs what would be
 * shared where and answers 200; doOauthVerify and getPlatformInfo answer with one fixed identity
 * per platform, under the profile keys that platform uses. Each listener hears onStart at once
 * and onComplete from the main looper, as after a round trip.
 */
public class UMSocialService {
	private static final String TAG = "UMSocialService";
	private final String descriptor;
	private final Map<SHARE_MEDIA, ShareContent> contents = new EnumMap<SHARE_MEDIA, ShareContent>(SHARE_MEDIA.class);

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.shared();
	}

	public void setShareMedia(ShareContent content) {
		contents.put(content.getPlatform(), content);
	}

	public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
		ShareContent content = contents.get(platform);
		Log.i(TAG, descriptor + " would share to " + platform + ": " + content);
		final SocializeEntity entity = new SocializeEntity(descriptor, content);
		listener.onStart();
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(platform, 200, entity));
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		Map<String, Object> identity = identity(platform);
		final Bundle value = new Bundle();
		value.putString("uid", String.valueOf(identity.containsKey("uid") ? identity.get("uid") : identity.get("openid")));
		listener.onStart(platform);
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(value, platform));
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
		final Map<String, Object> info = identity(platform);
		listener.onStart();
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(200, info));
	}

	/** The stand-in's one user on each platform, under that platform's profile keys. */
	private static Map<String, Object> identity(SHARE_MEDIA platform) {
		Map<String, Object> info = new HashMap<String, Object>();
		switch (platform) {
		case WEIXIN:
		case WEIXIN_CIRCLE:
			info.put("openid", "wx-stand-in-openid-1");
			info.put("headimgurl", "");
			info.put("nickname", "微信用户");
			info.put("sex", 1);
			info.put("province", "北京");
			break;
		case SINA:
			info.put("uid", "sina-stand-in-uid-1");
			info.put("access_token", "sina-stand-in-token-1");
			info.put("profile_image_url", "");
			info.put("screen_name", "微博用户");
			info.put("gender", 2);
			info.put("location", "上海 黄浦区");
			break;
		default:
			info.put("openid", "qq-stand-in-openid-1");
			info.put("profile_image_url", "");
			info.put("screen_name", "QQ用户");
			info.put("gender", "女");
			info.put("province", "广东");
			break;
		}
		return info;
	}
}

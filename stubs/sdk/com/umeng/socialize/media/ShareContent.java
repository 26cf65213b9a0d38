package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng social SDK's per-platform share content (the share service is not
 * rebuilt): the text, title, link and image to share to one platform, as they are set.
 */
public abstract class ShareContent {
	private String text, title, targetUrl;
	private UMImage image;

	public abstract SHARE_MEDIA getPlatform();

	public void setShareContent(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareMedia(UMImage image) {
		this.image = image;
	}

	public void setShareImage(UMImage image) {
		this.image = image;
	}

	@Override
	public String toString() {
		return "title=" + title + ", text=" + text + ", url=" + targetUrl + ", image=" + image;
	}
}

package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng social SDK's share image (the share service is not rebuilt): the image
 * to share, kept as the address or drawable resource it was made from.
 */
public class UMImage {
	private final String source;

	public UMImage(Context context, String url) {
		source = url;
	}

	public UMImage(Context context, int resourceId) {
		source = "res:" + context.getResources().getResourceEntryName(resourceId);
	}

	@Override
	public String toString() {
		return source;
	}
}

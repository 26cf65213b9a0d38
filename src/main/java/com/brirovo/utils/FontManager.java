package com.brirovo.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The title font (assets/fonts/fztys.ttf), loaded once at start and shared by the lists.
 */
public class FontManager {
	private static Typeface fztys;

	public static void initFont(Context context) {
		fztys = Typeface.createFromAsset(context.getAssets(), "fonts/fztys.ttf");
	}

	public static Typeface changeToFztysFonts() {
		return fztys;
	}
}

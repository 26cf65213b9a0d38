package com.brirovo;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Fresco.initialize calls SoLoader.init, which needs native libraries Robolectric has none of. */
@Implements(SoLoader.class)
public class SoLoaderShadow {
	@Implementation
	public static void init(Context context, int flags) {
	}
}

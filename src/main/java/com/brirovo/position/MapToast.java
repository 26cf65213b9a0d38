package com.brirovo.position;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toast for the results of the map searches.
 */
public class MapToast {
	public static void show(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}
}

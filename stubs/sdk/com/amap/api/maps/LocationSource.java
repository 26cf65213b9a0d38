package com.amap.api.maps;

import android.location.Location;

/**
 * Stand-in for the AMap 3D map SDK's LocationSource (a renderer, not rebuilt): what the screen
 * gives the map so it can start and stop locating; the map hands it a listener to feed fixes to.
 */
public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}

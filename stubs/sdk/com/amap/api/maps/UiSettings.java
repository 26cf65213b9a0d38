package com.amap.api.maps;

/**
 * Stand-in for the AMap 3D map SDK's UiSettings (a renderer, not rebuilt): the map's own controls.
 * The plain map draws none, so it only keeps what it is told.
 */
public class UiSettings {
	private boolean myLocationButtonEnabled, zoomControlsEnabled = true;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}

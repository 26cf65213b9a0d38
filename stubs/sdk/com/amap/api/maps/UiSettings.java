package com.amap.api.maps;

/**
 * Stand-in for the AMap 3D map SDK's UiSettings (a renderer, not rebuilt): the map's own controls.
 * The plain map shows none, so there is nothing to switch.
 */
public class UiSettings {
	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}
}

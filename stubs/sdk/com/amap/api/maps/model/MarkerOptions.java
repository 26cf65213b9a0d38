package com.amap.api.maps.model;

/**
 * Stand-in for the AMap 3D map SDK's MarkerOptions (a renderer, not rebuilt): the settings of a marker to add,
 * each setter returning this; the plain map keeps the place, title and visibility, and has no use for the rest.
 */
public class MarkerOptions {
	LatLng position;
	String title;
	boolean visible = true;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		return this;
	}
}

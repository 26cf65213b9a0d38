package com.amap.api.maps.model;

/**
 * Stand-in for the AMap 3D map SDK's LatLng (the SDK is a native renderer, not rebuilt): a point
 * in degrees, holding the values it is given.
 */
public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}

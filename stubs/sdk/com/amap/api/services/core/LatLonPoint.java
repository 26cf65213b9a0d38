package com.amap.api.services.core;

/**
 * Replacement for the AMap search service's LatLonPoint (the search server can't be had): a point
 * in degrees, holding the values it is given.
 */
public class LatLonPoint {
	private final double latitude;
	private final double longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}

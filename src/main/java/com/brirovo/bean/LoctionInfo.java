package com.brirovo.bean;

/**
 * A point chosen on the map (MultyLocationActivity searches around it).
 */
public class LoctionInfo {
	private double latitude;
	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}

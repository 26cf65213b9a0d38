package com.amap.api.services.core;

/**
 * Replacement for the AMap search service's PoiItem (the search server can't be had): one place
 * found by the POI search replacement, with its distance and compass direction from the search
 * centre (-1 and "" when the search had no centre). toString gives the title.
 */
public class PoiItem {
	private final String title, snippet, typeDes, cityName, adName;
	private final LatLonPoint latLonPoint;
	private final int distance;
	private final String direction;

	public PoiItem(String title, String snippet, LatLonPoint latLonPoint, String typeDes, String cityName, String adName,
			int distance, String direction) {
		this.title = title;
		this.snippet = snippet;
		this.latLonPoint = latLonPoint;
		this.typeDes = typeDes;
		this.cityName = cityName;
		this.adName = adName;
		this.distance = distance;
		this.direction = direction;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public String getTypeDes() {
		return typeDes;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAdName() {
		return adName;
	}

	public int getDistance() {
		return distance;
	}

	public String getDirection() {
		return direction;
	}

	@Override
	public String toString() {
		return title;
	}
}

package com.amap.api.maps.model;

/**
 * Stand-in for the AMap 3D map SDK's BitmapDescriptor (a renderer, not rebuilt): a marker icon; the plain map
 * draws no icons, so it holds nothing.
 */
public class BitmapDescriptor {
	BitmapDescriptor() {
	}
}

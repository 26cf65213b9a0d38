package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the AMap 3D map SDK's CameraUpdate (a renderer, not rebuilt): a camera change,
 * either a whole new position or a new target keeping zoom, tilt and bearing.
 */
public class CameraUpdate {
	private final CameraPosition position;
	private final LatLng target;

	CameraUpdate(CameraPosition position, LatLng target) {
		this.position = position;
		this.target = target;
	}

	CameraPosition apply(CameraPosition from) {
		return position != null ? position : new CameraPosition(target, from.zoom, from.tilt, from.bearing);
	}
}

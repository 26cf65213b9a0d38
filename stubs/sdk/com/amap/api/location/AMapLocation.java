package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

/**
 * Stand-in for the AMap location SDK's fix (the location source is the device): a copy of a
 * platform Location. Its address parts ("desc", "province") come from the Location's extras if the
 * fix carries them.
 */
public class AMapLocation extends Location {
	public AMapLocation(Location location) {
		super(location);
	}

	public String getProvince() {
		Bundle extras = getExtras();
		return extras != null ? extras.getString("province") : null;
	}

	public AMapLocationException getAMapException() {
		return new AMapLocationException(0);
	}
}

package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AMap location SDK's LocationManagerProxy (the location source is a device):
 * hands on to Android's own LocationManager. A request first answers with the newest last known
 * fix of the network (and, with GPS on, the GPS) provider, then with every update those
 * providers send on the main looper, each as an AMapLocation, until removeUpdates or destroy.
 */
public class LocationManagerProxy {
	private static final String TAG = "LocationManagerProxy";
	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, List<LocationListener>> requests = new HashMap<AMapLocationListener, List<LocationListener>>();
	private boolean gpsEnable;

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	/** provider "lbs" is the network fix; GPS is added when setGpsEnable(true) was called. */
	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		removeUpdates(listener);
		List<String> providers = new ArrayList<String>();
		providers.add(LocationManager.NETWORK_PROVIDER);
		if (gpsEnable || LocationManager.GPS_PROVIDER.equals(provider))
			providers.add(LocationManager.GPS_PROVIDER);
		List<LocationListener> platformListeners = new ArrayList<LocationListener>();
		requests.put(listener, platformListeners);
		Location last = null;
		for (String name : providers) {
			if (!manager.getAllProviders().contains(name))
				continue;
			LocationListener platformListener = location -> listener.onLocationChanged(new AMapLocation(location));
			try {
				Location known = manager.getLastKnownLocation(name);
				if (known != null && (last == null || known.getTime() > last.getTime()))
					last = known;
				manager.requestLocationUpdates(name, minTime, minDistance, platformListener, Looper.getMainLooper());
				platformListeners.add(platformListener);
			} catch (SecurityException e) {
				Log.w(TAG, "no location permission for " + name, e);
			}
		}
		if (last != null) {
			final AMapLocation first = new AMapLocation(last);
			handler.post(() -> {
				if (requests.containsKey(listener))
					listener.onLocationChanged(first);
			});
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		List<LocationListener> platformListeners = requests.remove(listener);
		if (platformListeners != null)
			for (LocationListener platformListener : platformListeners)
				manager.removeUpdates(platformListener);
	}

	public void destroy() {
		for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(requests.keySet()))
			removeUpdates(listener);
		handler.removeCallbacksAndMessages(null);
	}

	/** The same as destroy; MultyLocationActivity calls it under this spelling. */
	public void destory() {
		destroy();
	}
}

package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap 3D map SDK's AMap (a renderer, not rebuilt; this one draws nothing): keeps the markers,
 * camera, listeners and location source it is given and calls them as a map would: the loaded listener once its
 * view is laid out, the camera listener after each camera move, the info window adapter when a marker shows its
 * window, the marker or map click listener on a tap, and the location source while the location layer is on and
 * the view is not paused. A pixel of the view is a fixed step of degrees from the camera target at its centre.
 */
public class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final View view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(39.9, 116.4), 10, 0, 0);
	private OnMapLoadedListener loadedListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private InfoWindowAdapter infoWindowAdapter;
	private LocationSource locationSource, activeSource;
	private boolean myLocationEnabled, paused, loaded;
	/** Where the location source's fixes go: the real map draws them as its blue dot, this one has nothing to draw. */
	private final LocationSource.OnLocationChangedListener myLocationListener = (Location location) -> {
	};

	AMap(View view) {
		this.view = view;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		loadedListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
		updateLocation();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		updateLocation();
	}

	/** How the location layer follows the fixes; with nothing drawn there is nothing to follow. */
	public void setMyLocationType(int type) {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers, p -> at(p[0], p[1]), this::showInfoWindow);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.apply(camera);
		final CameraPosition position = camera;
		handler.post(() -> {
			if (cameraChangeListener != null) {
				cameraChangeListener.onCameraChange(position);
				cameraChangeListener.onCameraChangeFinish(position);
			}
		});
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/** Starts the location source while the layer is on and the view runs, stops it otherwise. */
	private void updateLocation() {
		LocationSource wanted = myLocationEnabled && !paused ? locationSource : null;
		if (activeSource != null && activeSource != wanted) {
			activeSource.deactivate();
			activeSource = null;
		}
		if (wanted != null && activeSource == null) {
			activeSource = wanted;
			wanted.activate(myLocationListener);
		}
	}

	void setPaused(boolean paused) {
		this.paused = paused;
		updateLocation();
	}

	void destroy() {
		setPaused(true);
		handler.removeCallbacksAndMessages(null);
		markers.clear();
	}

	void laidOut() {
		if (!loaded) {
			loaded = true;
			handler.post(() -> {
				if (loadedListener != null)
					loadedListener.onMapLoaded();
			});
		}
	}

	/** The window of a marker comes from the adapter (its window, else its contents), as the map asks it. */
	private void showInfoWindow(Marker marker) {
		if (infoWindowAdapter != null && infoWindowAdapter.getInfoWindow(marker) == null)
			infoWindowAdapter.getInfoContents(marker);
	}

	private double degreesPerPixel() {
		return 360 / (256 * Math.pow(2, camera.zoom));
	}

	/** The place at a pixel of the view. */
	LatLng at(float x, float y) {
		double step = degreesPerPixel();
		return new LatLng(camera.target.latitude - (y - view.getHeight() / 2.0) * step,
				camera.target.longitude + (x - view.getWidth() / 2.0) * step);
	}

	/** A tap on a marker (topmost first) goes to the marker listener, elsewhere to the map listener. */
	void tap(float x, float y) {
		LatLng place = at(x, y);
		double radius = 16 * view.getResources().getDisplayMetrics().density * degreesPerPixel();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			LatLng p = marker.getPosition();
			if (marker.isVisible() && p != null && Math.hypot(p.latitude - place.latitude, p.longitude - place.longitude) <= radius) {
				if (markerClickListener == null || !markerClickListener.onMarkerClick(marker))
					marker.showInfoWindow();
				return;
			}
		}
		if (mapClickListener != null)
			mapClickListener.onMapClick(place);
	}
}

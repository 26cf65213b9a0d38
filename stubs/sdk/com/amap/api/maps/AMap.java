package com.amap.api.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap 3D map SDK's AMap (a renderer, not rebuilt): keeps the markers, camera,
 * listeners and location source it is given and calls them as a map would: the loaded listener
 * once its view is laid out, the camera listener after each camera move, the marker or map click
 * listener on a tap (a Web Mercator projection around the camera target maps pixels to places),
 * and the location source while the location layer is on and the view is not paused.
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

	private static final String STATE_KEY = "com.amap.api.maps.camera";
	private final View view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private CameraPosition camera = new CameraPosition(new LatLng(39.9, 116.4), 10, 0, 0);
	private OnMapLoadedListener loadedListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private InfoWindowAdapter infoWindowAdapter;
	private LocationSource locationSource, activeSource;
	private boolean myLocationEnabled, paused, loaded;
	private int myLocationType;
	private Location myLocation;
	private Marker infoMarker;
	private View infoView;
	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
			view.invalidate();
		}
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
		infoMarker = null;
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

	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers, p -> fromPixel(p[0], p[1]), view::invalidate);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public void clear() {
		markers.clear();
		view.invalidate();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.apply(camera);
		view.invalidate();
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

	void restore(Bundle state) {
		double[] c = state != null ? state.getDoubleArray(STATE_KEY) : null;
		if (c != null)
			camera = new CameraPosition(new LatLng(c[0], c[1]), (float) c[2], (float) c[3], (float) c[4]);
	}

	void save(Bundle out) {
		out.putDoubleArray(STATE_KEY, new double[] { camera.target.latitude, camera.target.longitude, camera.zoom, camera.tilt, camera.bearing });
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

	private double[] world(LatLng p) {
		double size = 256 * Math.pow(2, camera.zoom);
		double sin = Math.sin(Math.toRadians(p.latitude));
		return new double[] { (p.longitude + 180) / 360 * size, (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size, size };
	}

	float[] toPixel(LatLng p) {
		double[] w = world(p), c = world(camera.target);
		return new float[] { (float) (w[0] - c[0] + view.getWidth() / 2.0), (float) (w[1] - c[1] + view.getHeight() / 2.0) };
	}

	LatLng fromPixel(float x, float y) {
		double[] c = world(camera.target);
		double wx = c[0] + x - view.getWidth() / 2.0, wy = c[1] + y - view.getHeight() / 2.0;
		double n = Math.PI * (1 - 2 * wy / c[2]);
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), wx / c[2] * 360 - 180);
	}

	/** A tap on a marker (topmost first) goes to the marker listener, elsewhere to the map listener. */
	void tap(float x, float y) {
		float radius = 16 * view.getResources().getDisplayMetrics().density;
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			if (!marker.isVisible() || marker.getPosition() == null)
				continue;
			float[] xy = toPixel(marker.getPosition());
			if (Math.hypot(xy[0] - x, xy[1] - y) <= radius) {
				if (markerClickListener == null || !markerClickListener.onMarkerClick(marker))
					marker.showInfoWindow();
				return;
			}
		}
		if (mapClickListener != null)
			mapClickListener.onMapClick(fromPixel(x, y));
	}

	void draw(Canvas canvas) {
		float density = view.getResources().getDisplayMetrics().density;
		canvas.drawColor(0xFFEDE9E0);
		if (myLocationEnabled && myLocation != null) {
			float[] xy = toPixel(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
			paint.setColor(0xFF2A7FFF);
			canvas.drawCircle(xy[0], xy[1], 7 * density, paint);
		}
		Marker shown = null;
		for (Marker marker : markers) {
			if (!marker.isVisible() || marker.getPosition() == null)
				continue;
			float[] xy = toPixel(marker.getPosition());
			paint.setColor(0xFFE53935);
			canvas.drawCircle(xy[0], xy[1], 6 * density, paint);
			if (marker.isInfoWindowShown())
				shown = marker;
		}
		if (shown == null)
			return;
		if (shown != infoMarker) {
			infoMarker = shown;
			infoView = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(shown) : null;
			if (infoView == null && infoWindowAdapter != null)
				infoView = infoWindowAdapter.getInfoContents(shown);
			if (infoView == null) {
				TextView text = new TextView(view.getContext());
				text.setText(shown.getTitle());
				text.setTextColor(Color.BLACK);
				text.setBackgroundColor(Color.WHITE);
				infoView = text;
			}
			infoView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			infoView.layout(0, 0, infoView.getMeasuredWidth(), infoView.getMeasuredHeight());
		}
		float[] xy = toPixel(shown.getPosition());
		canvas.save();
		canvas.translate(xy[0] - infoView.getWidth() / 2f, xy[1] - 8 * density - infoView.getHeight());
		infoView.draw(canvas);
		canvas.restore();
	}
}

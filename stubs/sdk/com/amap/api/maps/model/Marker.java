package com.amap.api.maps.model;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Stand-in for the AMap 3D map SDK's Marker (a renderer, not rebuilt): a marker the map holds. It keeps its
 * place (or a fixed pixel of the view, turned into a place through the map's camera), title and visibility.
 */
public class Marker {
	private final List<Marker> owner;
	private final Function<float[], LatLng> fromPixels;
	private final Consumer<Marker> infoWindow;
	private LatLng position;
	private float[] pixels;
	private final String title;
	private boolean visible;

	public Marker(MarkerOptions options, List<Marker> owner, Function<float[], LatLng> fromPixels, Consumer<Marker> infoWindow) {
		this.owner = owner;
		this.fromPixels = fromPixels;
		this.infoWindow = infoWindow;
		position = options.position;
		title = options.title;
		visible = options.visible;
	}

	public LatLng getPosition() {
		return pixels != null ? fromPixels.apply(pixels) : position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		pixels = null;
	}

	/** Pins the marker to a pixel of the map view: it stays there when the camera moves. */
	public void setPositionByPixels(int x, int y) {
		pixels = new float[] { x, y };
	}

	public String getTitle() {
		return title;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** Whether the user may drag the marker; the plain map has no drag. */
	public void setDraggable(boolean draggable) {
	}

	/** Whether the marker lies flat on a tilted map; the plain map has no tilt. */
	public void setFlat(boolean flat) {
	}

	/** Shows this marker's info window: the map asks its info window adapter for it. */
	public void showInfoWindow() {
		infoWindow.accept(this);
	}

	public void remove() {
		owner.remove(this);
	}
}

package com.amap.api.maps.model;

import java.util.List;
import java.util.function.Function;

/**
 * Stand-in for the AMap 3D map SDK's Marker (a renderer, not rebuilt): a marker the map holds.
 * It keeps its place (or a fixed pixel of the view, turned into a place through the map's
 * camera), title and flags; changes are told to the map so it redraws.
 */
public class Marker {
	private final List<Marker> owner;
	private final Function<float[], LatLng> fromPixels;
	private final Runnable changed;
	private LatLng position;
	private float[] pixels;
	private final String title;
	private boolean visible, draggable, flat, infoWindowShown;

	public Marker(MarkerOptions options, List<Marker> owner, Function<float[], LatLng> fromPixels, Runnable changed) {
		this.owner = owner;
		this.fromPixels = fromPixels;
		this.changed = changed;
		position = options.position;
		title = options.title;
		visible = options.visible;
		draggable = options.draggable;
	}

	public LatLng getPosition() {
		return pixels != null ? fromPixels.apply(pixels) : position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		pixels = null;
		changed.run();
	}

	/** Pins the marker to a pixel of the map view: it stays there when the camera moves. */
	public void setPositionByPixels(int x, int y) {
		pixels = new float[] { x, y };
		changed.run();
	}

	public String getTitle() {
		return title;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		changed.run();
	}

	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	public void setFlat(boolean flat) {
		this.flat = flat;
	}

	/** Shows this marker's info window; the map shows one at a time. */
	public void showInfoWindow() {
		for (Marker m : owner)
			m.infoWindowShown = false;
		infoWindowShown = true;
		changed.run();
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void remove() {
		owner.remove(this);
		changed.run();
	}
}

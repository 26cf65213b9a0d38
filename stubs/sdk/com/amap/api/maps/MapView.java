package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Stand-in for the AMap 3D map SDK's MapView (a native renderer, not rebuilt): a plain View that draws nothing,
 * passes its lifecycle calls to its AMap and turns a tap into a marker or map click.
 */
public class MapView extends View {
	private final AMap map = new AMap(this);
	private float downX, downY;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return map;
	}

	/** The real map restores its camera from the state; this one starts from its own. */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		map.setPaused(false);
	}

	public void onPause() {
		map.setPaused(true);
	}

	public void onDestroy() {
		map.destroy();
	}

	/** The real map saves its camera into the state; this one keeps nothing there. */
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		map.laidOut();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP
				&& Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			performClick();
			map.tap(event.getX(), event.getY());
		}
		return true;
	}
}

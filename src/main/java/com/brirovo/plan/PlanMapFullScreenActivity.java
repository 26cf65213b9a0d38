/*
 * Shows each photo of the plan in Common.planDaysList as a marker on a full-screen map, titled
 * with its remark, and centres the camera on the first photo found. The MapView receives each
 * activity lifecycle callback from the matching activity method.
 */
package com.brirovo.plan;

import android.app.Activity;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.brirovo.R;
import com.brirovo.bean.Photo;
import com.brirovo.utils.Common;

import java.util.ArrayList;

/**
 * The plan's photos (Common.planDaysList) as markers on a full-screen map, centred on the first.
 */
public class PlanMapFullScreenActivity extends Activity {
	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_plan_map_full_screen);
		mapView = (MapView) findViewById(R.id.plan_map);
		// The map view must get onCreate, with the saved state, before getMap is called.
		mapView.onCreate(savedInstanceState);
		AMap aMap = mapView.getMap();
		LatLng first = null;
		// Days are walked in list order, then photos within each day, so the centre is the
		// earliest day's first photo.
		for (ArrayList<Photo> day : Common.planDaysList) {
			for (Photo photo : day) {
				LatLng pos = new LatLng(photo.getLat(), photo.getLon());
				aMap.addMarker(new MarkerOptions().position(pos).title(photo.getRemark())
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_position)));
				// Only the first position moves the camera; with no photos, the map keeps its
				// starting view.
				if (first == null) {
					first = pos;
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(pos));
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map view does not see lifecycle events itself, so each one is passed on here.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}

/*
 * Shows a map centred on the device's network location, with a pin, above a row of seven category
 * tags of which at most one is picked at a time. The tag listeners keep seven flags and the shared
 * `type` field in step. `type` is read when the map is tapped, which opens EditPositionActivity
 * with that value as the "type" extra. Fixes reach the map through the LocationSource callbacks:
 * `activate` starts the location manager, fixes land in `onLocationChanged(AMapLocation)`, and
 * `onPause` tears the manager down. Each lifecycle override forwards its call to the MapView.
 */
package com.brirovo.position;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.brirovo.R;
import com.brirovo.base.BaseActivity;

public class CreatePositionActivity extends BaseActivity implements
		OnClickListener, LocationSource, AMapLocationListener {

	/**
	 * The MapView and the AMap taken from it; `aMap` is only set up once, in `initView`, guarded
	 * by its null check.
	 */
	private MapView mapView;
	private AMap aMap;
	/**
	 * Null means no updates are requested. `activate` creates it only while it is null, and
	 * `deactivate` and `stopLocation` destroy it and reset it to null, so a later `activate`
	 * builds a fresh one.
	 */
	private LocationManagerProxy aMapLocationManager = null;

	/**
	 * Seven tag icons, each paired with the `_selected` flag of the same name below.
	 */
	private ImageView view, hotel, food, enter, shopping, traffic, other;

	/**
	 * 0 while nothing or "other" is chosen; 1 to 6 for view, hotel, food, enter, shopping and
	 * traffic in that order. It is a short, so `putExtra` stores it as a short extra and the
	 * receiver must read it as one.
	 */
	private short type = 0;
	/**
	 * At most one of these seven flags is true: each selecting branch sets its own flag and clears
	 * the other six, and each deselecting branch only clears its own.
	 */
	private boolean view_selected = false;
	private boolean hotel_selected = false;
	private boolean food_selected = false;
	private boolean enter_selected = false;
	private boolean shopping_selected = false;
	private boolean traffic_selected = false;
	private boolean other_selected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before `initView`, since every `findViewById` there looks inside
		// it.
		setContentView(R.layout.layout_create_position);
		initView(savedInstanceState);
	}

	private void initView(Bundle savedInstanceState) {
		initActionBar();
		view = (ImageView) findViewById(R.id.view);
		hotel = (ImageView) findViewById(R.id.hotel);
		food = (ImageView) findViewById(R.id.food);
		enter = (ImageView) findViewById(R.id.enter);
		shopping = (ImageView) findViewById(R.id.shopping);
		traffic = (ImageView) findViewById(R.id.traffic);
		other = (ImageView) findViewById(R.id.other);
		setImageViewListener();
		mapView = (MapView) findViewById(R.id.map);
		// The MapView is handed the saved state before `getMap` is called, so it can restore
		// itself before `setUpMap` configures it.
		mapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}
	
	private void setImageViewListener()
	{
		// All seven listeners follow one pattern. An unselected tag switches to its selected icon,
		// sets type, and resets every other tag to its plain icon and a false flag. Tapping the
		// selected tag again restores its own plain icon and flag, and type goes back to 0.
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: with view selected (`type` 1), tapping hotel takes its first branch, so
				// hotel shows its selected icon, `type` becomes 2, and view reverts to its plain
				// icon with a false flag; tapping hotel again takes the else branch and `type`
				// drops to 0.
				if (!view_selected)
				{
					view.setImageResource(R.drawable.tag_view_selected);
					view_selected = true;
					type = 1;
				
					hotel.setImageResource(R.drawable.tag_hotel);
					hotel_selected = false;
					food.setImageResource(R.drawable.tag_food);
					food_selected = false;
					enter.setImageResource(R.drawable.tag_enter);
					enter_selected = false;
					shopping.setImageResource(R.drawable.tag_shopping);
					shopping_selected = false;
					traffic.setImageResource(R.drawable.tag_traffic);
					traffic_selected = false;
					other.setImageResource(R.drawable.tag_other);
					other_selected = false;
				}else {
					view.setImageResource(R.drawable.tag_view);
					view_selected = false;
					type = 0;
				}
			}
		});
		
		hotel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!hotel_selected)
				{
					hotel.setImageResource(R.drawable.tag_hotel_selected);
					hotel_selected = true;
					type = 2;
				
					view.setImageResource(R.drawable.tag_view);
					view_selected = false;
					food.setImageResource(R.drawable.tag_food);
					food_selected = false;
					enter.setImageResource(R.drawable.tag_enter);
					enter_selected = false;
					shopping.setImageResource(R.drawable.tag_shopping);
					shopping_selected = false;
					traffic.setImageResource(R.drawable.tag_traffic);
					traffic_selected = false;
					other.setImageResource(R.drawable.tag_other);
					other_selected = false;
				}else {
					hotel.setImageResource(R.drawable.tag_hotel);
					hotel_selected = false;
					type = 0;
				}
			}
		});
		
		food.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!food_selected)
				{
					food.setImageResource(R.drawable.tag_food_selected);
					food_selected = true;
					type = 3;
				
					view.setImageResource(R.drawable.tag_view);
					view_selected = false;
					hotel.setImageResource(R.drawable.tag_hotel);
					hotel_selected = false;
					enter.setImageResource(R.drawable.tag_enter);
					enter_selected = false;
					shopping.setImageResource(R.drawable.tag_shopping);
					shopping_selected = false;
					traffic.setImageResource(R.drawable.tag_traffic);
					traffic_selected = false;
					other.setImageResource(R.drawable.tag_other);
					other_selected = false;
				}else {
					food.setImageResource(R.drawable.tag_food);
					food_selected = false;
					type = 0;
				}
			}
		});
		
		enter.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!enter_selected)
				{
					enter.setImageResource(R.drawable.tag_enter_selected);
					enter_selected = true;
					type = 4;
				
					view.setImageResource(R.drawable.tag_view);
					view_selected = false;
					hotel.setImageResource(R.drawable.tag_hotel);
					hotel_selected = false;
					food.setImageResource(R.drawable.tag_food);
					food_selected = false;
					shopping.setImageResource(R.drawable.tag_shopping);
					shopping_selected = false;
					traffic.setImageResource(R.drawable.tag_traffic);
					traffic_selected = false;
					other.setImageResource(R.drawable.tag_other);
					other_selected = false;
				}else {
					enter.setImageResource(R.drawable.tag_enter);
					enter_selected = false;
					type = 0;
				}
			}
		});
		
		shopping.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!shopping_selected)
				{
					shopping.setImageResource(R.drawable.tag_shopping_selected);
					shopping_selected = true;
					type = 5;
				
					view.setImageResource(R.drawable.tag_view);
					view_selected = false;
					hotel.setImageResource(R.drawable.tag_hotel);
					hotel_selected = false;
					food.setImageResource(R.drawable.tag_food);
					food_selected = false;
					enter.setImageResource(R.drawable.tag_enter);
					enter_selected = false;
					traffic.setImageResource(R.drawable.tag_traffic);
					traffic_selected = false;
					other.setImageResource(R.drawable.tag_other);
					other_selected = false;
				}else {
					shopping.setImageResource(R.drawable.tag_shopping);
					shopping_selected = false;
					type = 0;
				}
			}
		});
		
		traffic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!traffic_selected)
				{
					traffic.setImageResource(R.drawable.tag_traffic_selected);
					traffic_selected = true;
					type = 6;
				
					view.setImageResource(R.drawable.tag_view);
					view_selected = false;
					hotel.setImageResource(R.drawable.tag_hotel);
					hotel_selected = false;
					food.setImageResource(R.drawable.tag_food);
					food_selected = false;
					enter.setImageResource(R.drawable.tag_enter);
					enter_selected = false;
					shopping.setImageResource(R.drawable.tag_shopping);
					shopping_selected = false;
					other.setImageResource(R.drawable.tag_other);
					other_selected = false;
				}else {
					traffic.setImageResource(R.drawable.tag_traffic);
					traffic_selected = false;
					type = 0;
				}
			}
		});
		
		other.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!other_selected)
				{
					other.setImageResource(R.drawable.tag_other_selected);
					other_selected = true;
					// "Other" shares value 0 with the no-selection state, so the map tap cannot
					// tell the two apart.
					type = 0;
				
					view.setImageResource(R.drawable.tag_view);
					view_selected = false;
					hotel.setImageResource(R.drawable.tag_hotel);
					hotel_selected = false;
					food.setImageResource(R.drawable.tag_food);
					food_selected = false;
					enter.setImageResource(R.drawable.tag_enter);
					enter_selected = false;
					shopping.setImageResource(R.drawable.tag_shopping);
					shopping_selected = false;
					traffic.setImageResource(R.drawable.tag_traffic);
					traffic_selected = false;
				}else {
					// `type` is left alone here because it is already 0 whenever `other_selected`
					// is true: every path that changes `type` away from 0 also clears this flag.
					other.setImageResource(R.drawable.tag_other);
					other_selected = false;
				}
			}
		});
	}

	private void setUpMap() {
		// Registering this activity as the location source makes the map drive `activate` and
		// `deactivate` below.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 隐藏默认定位按钮
		aMap.getUiSettings().setZoomControlsEnabled(false);// 隐藏默认缩放按钮
		aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
		// 设置定位的类型为定位模式
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		// Only `type` goes into the intent; the tapped `pos` is not forwarded, so the next screen
		// starts with no point from this one.
		aMap.setOnMapClickListener(new OnMapClickListener() {
			@Override
			public void onMapClick(LatLng pos) {
				Toast.makeText(CreatePositionActivity.this,
				 "click",Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(CreatePositionActivity.this, EditPositionActivity.class);
				// Because `type` is a short, this stores a short extra under "type".
				intent.putExtra("type", type);
				CreatePositionActivity.this.startActivity(intent);
			}
		});
	}

	private void initActionBar() {
		initActionBar1();
		left.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_actionbar_back));
		middle.setText(R.string.create_position);
		right.setText(R.string.save);
		// The save button is routed to this activity's own `onClick`, where `R.id.right` is
		// handled.
		right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The `R.id.map` case builds the same intent as the map-tap listener.
		switch (v.getId()) {
		case R.id.right:
			Toast.makeText(this, "完成", Toast.LENGTH_SHORT).show();
			break;
		case R.id.map:
			Intent intent = new Intent(this, EditPositionActivity.class);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		// The null check keeps a repeated `activate` from requesting a second stream of updates.
		if (aMapLocationManager == null) {
			aMapLocationManager = LocationManagerProxy.getInstance(this);
			// 每隔1000毫秒或移动10米请求一次网络定位
			aMapLocationManager.requestLocationData(
					"lbs", 1000, 10, this);
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// The same teardown as `stopLocation`. Nulling the field afterwards lets the next
		// `activate` pass its null check.
		if (aMapLocationManager != null) {
			aMapLocationManager.removeUpdates(this);
			aMapLocationManager.destroy();
		}
		aMapLocationManager = null;
	}
	
	private void stopLocation() {
		if (aMapLocationManager != null) {
			aMapLocationManager.removeUpdates(this);
			aMapLocationManager.destroy();
		}
		aMapLocationManager = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Location updates are stopped whenever the screen leaves the foreground, and the manager
		// is destroyed rather than kept.
		stopLocation();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Forwarding the bundle lets the MapView get its own state back in `onCreate`.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * These four callbacks from the Android Location listener are left empty; only the
	 * `AMapLocation` overload below acts on fixes.
	 */
	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Each fix clears every overlay and adds one fresh pin, so only the latest position is
		// marked. The camera also recentres on every fix, which with the 1000 ms / 10 m request
		// can pull the view back after the user pans.
		aMap.clear();
		MarkerOptions curPos = new MarkerOptions();
		curPos.position(new LatLng(aLocation.getLatitude(), aLocation
				.getLongitude()));
		curPos.visible(true);
		curPos.draggable(false);
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aLocation
				.getLatitude(), aLocation.getLongitude())));
		curPos.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.icon_position));
		aMap.addMarker(curPos);
	}

}

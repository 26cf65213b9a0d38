/*
 * Lets the user choose a point on a map and sends its coordinates to EditPlanActivity when save is
 * pressed. `targetPos` first takes the initial location fix, which gets a pin; each map tap then
 * replaces it and moves a separate tap pin. `firstPos` makes only that first fix count, so later
 * fixes cannot overwrite a tapped point.
 */
package com.brirovo.position;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.brirovo.R;
import com.brirovo.base.BaseActivity;
import com.brirovo.plan.EditPlanActivity;

public class EditPositionActivity extends BaseActivity implements LocationSource, AMapLocationListener
{
	private MapView mapView;
	private AMap aMap;
	private LocationManagerProxy aMapLocationManager = null;
	/**
	 * Null until the first fix or first tap, in which case save sends no coordinates.
	 */
	private LatLng targetPos;
	/**
	 * Becomes true after the first fix is handled and is never reset.
	 */
	private boolean firstPos = false;
	/**
	 * Only the tap pin is kept here; the pin from the first fix is not stored, so it stays on the
	 * map after taps.
	 */
	private Marker flagMarker = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_edit_postion);
		initView(savedInstanceState);
	}
	private void initView(Bundle savedInstanceState)
	{
		initActionBar();
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		if(aMap == null)
		{
			aMap = mapView.getMap();
			setUpMap();
		}
	}
	private void initActionBar()
	{
		initActionBar1();
		left.setImageDrawable(getResources().getDrawable(R.drawable.icon_actionbar_back));
		middle.setText(R.string.edit_position);
		right.setText(R.string.save);
		right.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(EditPositionActivity.this, EditPlanActivity.class);
				// Marks this screen as the sender. The coordinates go as two double extras, Lat
				// and Lng, once there is a point; without one the photo keeps its place.
				intent.putExtra("intentName", "EditPositionActivity");
				if (targetPos != null) {
					intent.putExtra("Lat", targetPos.latitude);
					intent.putExtra("Lng", targetPos.longitude);
				}
				EditPositionActivity.this.startActivity(intent);
			}
			
		});
	}
	private void setUpMap()
	{
		aMap.setLocationSource(this);//设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);//隐藏默认定位按钮
		aMap.getUiSettings().setZoomControlsEnabled(false);//隐藏默认缩放按钮
		aMap.setMyLocationEnabled(true);//显示定位层并可触发定位
		//设置定位的类型为定位模式
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		aMap.setOnMapClickListener(new OnMapClickListener()
		{

			@Override
			public void onMapClick(LatLng clickPos)
			{
				// Removing the previous tap pin first keeps at most one tap pin on the map.
				if (flagMarker != null)
					flagMarker.remove();
				MarkerOptions clickPosMarker = new MarkerOptions();
				clickPosMarker.position(clickPos);
				targetPos = clickPos;
				clickPosMarker.visible(true);
				clickPosMarker.draggable(false);
				// The camera recentres on each tapped point.
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(clickPos));
				clickPosMarker.icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.icon_position));
				flagMarker = aMap.addMarker(clickPosMarker);
				Toast.makeText(EditPositionActivity.this, "click", Toast.LENGTH_SHORT).show();
			}
			
		});
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		mapView.onResume();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		mapView.onPause();
		// Calls `deactivate` directly, so location stops on every pause.
		deactivate();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mapView.onDestroy();
	}
	@Override
	public void activate(OnLocationChangedListener arg0)
	{
		if (aMapLocationManager == null)
		{
			aMapLocationManager = LocationManagerProxy.getInstance(this);
			//每隔1000毫秒或移动10米请求一次网络定位
			aMapLocationManager.requestLocationData("lbs", 1000, 10, this);
		}
	}

	@Override
	public void deactivate()
	{
		if (aMapLocationManager != null)
		{
			aMapLocationManager.removeUpdates(this);
			aMapLocationManager.destroy();
		}
		aMapLocationManager = null;
	}
	@Override
	public void onLocationChanged(Location arg0)
	{

	}
	@Override
	public void onProviderDisabled(String arg0)
	{

	}
	@Override
	public void onProviderEnabled(String arg0)
	{

	}
	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2)
	{

	}
	@Override
	public void onLocationChanged(AMapLocation aLocation)
	{
		// Example: the first fix clears the map, sets `targetPos`, drops the pin and sets
		// `firstPos`; a fix a second later finds `firstPos` true and changes nothing.
		if (!firstPos)
		{
			aMap.clear();
			MarkerOptions curPos = new MarkerOptions();
			targetPos = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
			curPos.position(new LatLng(aLocation.getLatitude(), aLocation.getLongitude()));
			curPos.visible(true);
			curPos.draggable(false);
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aLocation.getLatitude(), aLocation.getLongitude())));
			curPos.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_position));
			aMap.addMarker(curPos);
			firstPos = true;
		}
	}

}

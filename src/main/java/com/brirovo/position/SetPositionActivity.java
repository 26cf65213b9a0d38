/*
 * Shows a map centred on the device's location, lists points of interest near the first location
 * fix, and runs keyword searches typed into the search box; the other rows open the history and
 * create-position screens. The map calls activate through the LocationSource contract, and
 * activate starts location updates that arrive in onLocationChanged. Each update sets centerPos
 * and poiProvince, which both search methods read. Each search replaces the query field, and
 * onPoiSearched only shows a result whose query equals that field, so only the latest request can
 * fill the list.
 */
package com.brirovo.position;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.brirovo.R;
import com.brirovo.adapter.HistoryPositionAdapter;
import com.brirovo.base.BaseActivity;

import java.util.LinkedList;
import java.util.List;

/**
 * Acts as its own click handler, location source and listener, search-box listener and POI search
 * callback, so every callback below shares these fields.
 */
public class SetPositionActivity extends BaseActivity implements View.OnClickListener, LocationSource,
		AMapLocationListener, SearchView.OnQueryTextListener, PoiSearch.OnPoiSearchListener {

	private LinearLayout currentPosition, historyPosition;
	private ImageView createPositionImage;
	private TextView createPositionText;
	private TextView curPosition;
	private MapView mapView;
	private AMap aMap;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy aMapLocationManager = null;
	private SearchView searchView;
	private ListView poiListView;
	/**
	 * Centre of the nearby search; stays null until the first usable location arrives.
	 */
	private LatLonPoint centerPos;
	private PoiResult poiResult;
	/**
	 * Set after the first nearby search so later location updates do not search again.
	 */
	private boolean poiSearchFlag = false;
	private PoiSearch poiSearch;
	/**
	 * The most recent request; onPoiSearched compares incoming results against it.
	 */
	private PoiSearch.Query query;
	/**
	 * Province from the latest fix that carried extras; null before that, so a keyword search
	 * submitted earlier passes no region.
	 */
	private String poiProvince = null;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.layout_set_position);
		// initView takes the saved state because mapView.onCreate needs it to restore the map.
		initView(arg0);

	}

	private void initActionBar(){
		initActionBar1();
		left.setImageDrawable(getResources().getDrawable(R.drawable.icon_actionbar_back));
		middle.setText(R.string.set_position);
		right.setVisibility(View.GONE);
	}
	
	private void initView(Bundle arg0) {
		initActionBar();
		/** 当前位置 */
		currentPosition = (LinearLayout) findViewById(R.id.choose_current_poition);
		currentPosition.setOnClickListener(this);
		/** 历史地址 */
		historyPosition = (LinearLayout) findViewById(R.id.history_position);
		historyPosition.setOnClickListener(this);
		/** 创建位置 */
		createPositionImage = (ImageView) findViewById(R.id.create_position_image);
		createPositionImage.setOnClickListener(this);
		createPositionText = (TextView) findViewById(R.id.create_position_text);
		createPositionText.setOnClickListener(this);
		/** 当前位置说明 */
		curPosition = (TextView) findViewById(R.id.current_position);
		/** 搜索框SearchView */
		searchView = (SearchView) findViewById(R.id.search);
		searchView.setSubmitButtonEnabled(true);
		searchView.setOnQueryTextListener(this);
		poiListView = (ListView) findViewById(R.id.poi_list_view);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(arg0); // 管理地图生命周期
		// aMap starts null, so this always runs once per activity instance and the map is
		// configured a single time.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	private void setUpMap() {
		// Registering this as the location source comes before enabling the location layer, so the
		// map calls activate on this activity.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		// 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
	}

	/**
	 * Does the same teardown as deactivate but keeps mListener.
	 */
	private void stopLocation() {
		if (aMapLocationManager != null) {
			aMapLocationManager.removeUpdates(this);
			aMapLocationManager.destroy();
		}
		// Clearing the reference lets the next activate create a new manager.
		aMapLocationManager = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_current_poition:
			// Only shows a toast; no position is chosen here.
			Toast.makeText(this, "使用当前位置", Toast.LENGTH_SHORT).show();
			break;
		case R.id.history_position:
			Intent historyIntent = new Intent(this,HistoryPositionActivity.class);
			startActivity(historyIntent);
			break;
		case R.id.create_position_image:
		case R.id.create_position_text:
			Intent intent = new Intent(this, CreatePositionActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// onLocationChanged ignores fixes while this listener is null, so updates only draw after
		// activate.
		mListener = listener;
		if (aMapLocationManager == null) {
			aMapLocationManager = LocationManagerProxy.getInstance(this);
			// 网络定位，间隔1000毫秒，距离间隔10米
			aMapLocationManager.requestLocationData(
					"lbs", 1000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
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
		// Location updates stop whenever the screen is paused.
		stopLocation();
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

	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning false leaves typing to the SearchView's own handling; searches run only on
		// submit.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		doKeywordSearch(query, poiProvince);
		Toast.makeText(this, query, Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * 以当前定位点为中心搜索周边POI
	 */
	public void doPoiSearch() {
		query = new PoiSearch.Query("", "", poiProvince);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(0);// 设置查询页码
		query.setLimitDiscount(false);
		query.setLimitGroupbuy(false);
		// With no fix yet nothing is sent, but query has already been replaced, so a result from
		// an earlier pending search no longer matches it and is dropped.
		if (centerPos != null) {
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			// Limits results to a circle of radius 10000 around the current fix.
			poiSearch.setBound(new PoiSearch.SearchBound(centerPos, 10000, true));// 设置周边搜索的中心点以及半径
			poiSearch.searchPOIAsyn();
		}
	}

	public void doKeywordSearch(String keyWord, String Province) {
		// Keyword searches have no bound, only the province region, which may be null.
		query = new PoiSearch.Query(keyWord, "", Province);
		query.setPageSize(10);
		query.setPageNum(0);
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
		Toast.makeText(this, "开始搜索", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (mListener != null && location != null) {
			String desc = "";
			// The fix is stored before the search below so doPoiSearch has a centre.
			centerPos = new LatLonPoint(location.getLatitude(),
					location.getLongitude());
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				desc = locBundle.getString("desc");
				// The province is updated only when the fix carries an extras bundle; otherwise
				// the previous value stays.
				poiProvince = location.getProvince();
			}
			if (poiSearchFlag == false) {
				doPoiSearch();
				poiSearchFlag = true;
			}
			curPosition.setText(desc);
			// Clearing first removes the previous marker, so the map holds one marker for the
			// latest fix.
			aMap.clear();
			MarkerOptions curPos = new MarkerOptions();
			curPos.position(new LatLng(location.getLatitude(), location.getLongitude()));
			curPos.visible(true);
			curPos.draggable(false);
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(
					location.getLatitude(), location.getLongitude())));
			curPos.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_position));
			aMap.addMarker(curPos);
		}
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
	public void onLocationChanged(Location location) {}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {}

	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		if (rcode == 0) {
			if (result != null && result.getQuery() != null) {
				// Drops results whose query is not the latest one, e.g. a nearby search answering
				// after a keyword search was submitted.
				if (result.getQuery().equals(query)) {
					poiResult = result;
					List<PoiItem> poiItems = new LinkedList<>(poiResult.getPois());
					if (poiItems != null && poiItems.size() > 0) {
						// A new adapter is built for each accepted result, so the list shows only
						// that page of up to 10 items.
						HistoryPositionAdapter poiAdapter = new HistoryPositionAdapter(getBaseContext());
						poiAdapter.poiItems.clear();
						poiAdapter.poiItems.addAll(poiItems);
						poiAdapter.notifyDataSetChanged();
						poiListView.setAdapter(poiAdapter);
						MapToast.show(SetPositionActivity.this, "更新adapter");
					} else {
						MapToast.show(SetPositionActivity.this, "no_result");
					}
				}
			} else {
				MapToast.show(SetPositionActivity.this, "no_result");
			}
		} else if (rcode == 27) {
			MapToast.show(SetPositionActivity.this, "error_network");
		} else if (rcode == 32) {
			MapToast.show(SetPositionActivity.this, "error_key");
		} else {
			MapToast.show(SetPositionActivity.this, "error_other" + rcode);
		}
	}

}

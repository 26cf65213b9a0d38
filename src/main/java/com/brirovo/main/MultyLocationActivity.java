/*
 * Lets the user pick a location on an AMap map from points of interest near them. onCreate wires
 * the map listeners and starts location updates. The first fix records its place and coordinates,
 * draws the markers and runs a POI search within 2000 m of it. Whenever the camera stops moving, a
 * new search runs around the map center, and onPoiSearched puts the results into poiItemList and
 * the list view. Drawing waits for onMapLoaded and retries every second until isMapLoad is true.
 */
package com.brirovo.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.brirovo.R;
import com.brirovo.adapter.Locationdapter;
import com.brirovo.bean.LoctionInfo;
import com.brirovo.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择定位地址
 */
public class MultyLocationActivity extends Activity implements AMap.OnMarkerClickListener,
		AMap.OnMapLoadedListener, AMap.InfoWindowAdapter, View.OnClickListener, PoiSearch.OnPoiSearchListener, AMap.OnCameraChangeListener{

	private MapView mapView;
	private AMap aMap;
	/**
	 * Holds the first non-null fix; once it is set, later fixes are ignored and the back button
	 * starts working.
	 */
	private AMapLocation alocation = null;
	private ListView msgListView;
	private ImageView mBackBtn;
	private Marker marker2;// 标记初始定位点的marker对象
	private LocationManagerProxy lmp;
	private float zoomLevel = 16;
	private String title;
	/**
	 * Written only by the first fix. drawMyLocation's parameters of the same names shadow these
	 * fields, so picking a POI never changes them.
	 */
	private double latitude, longitude;
	/**
	 * The first fix's point, where the mylocation icon marker is placed on every draw.
	 */
	private double yuanLatitude, yuanLongitude;
	/**
	 * Kept in the same order as the list rows, so a tapped row's position indexes the matching
	 * PoiItem.
	 */
	private List<PoiItem> poiItemList = new ArrayList<PoiItem>();
	private LoctionInfo loctionInfo = new LoctionInfo();
	private ProgressBar mProgressBar;
	/**
	 * Set by onMapLoaded; drawMyLocation draws only once it is true.
	 */
	private boolean isMapLoad = false;
	private boolean isFirst = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multy_location);
		msgListView = (ListView) findViewById(R.id.listview);
		mBackBtn = (ImageView) findViewById(R.id.back_2_location);
		mapView = (MapView) findViewById(R.id.mapview);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		mBackBtn.setOnClickListener(this);
		// The map's lifecycle calls are forwarded here and in onResume, onPause and onDestroy.
		mapView.onCreate(savedInstanceState);// 必须调用
		aMap = mapView.getMap();
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnCameraChangeListener(this);
		initOnclickItemListenner(msgListView);
		startGetLocation();
		
	}
	public void initOnclickItemListenner(ListView msgListView){
		msgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Redraws the marker at the tapped POI with its title; for example, tapping row 2
				// draws at the third result.
				PoiItem poiItem = poiItemList.get(position);
				drawMyLocation(poiItem.getTitle(), poiItem.getLatLonPoint().getLatitude(), 
						poiItem.getLatLonPoint().getLongitude());
			}
		});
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
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Stops updates and releases the proxy only if startGetLocation created it; lmp is cleared
		// either way.
		if (lmp != null) {
			lmp.removeUpdates(locationListener);
			lmp.destory();
		}
		lmp = null;
	}

	private final void startGetLocation() {
		lmp = LocationManagerProxy.getInstance(this);
		lmp.setGpsEnable(true);
		// Asks the "lbs" provider, with GPS enabled, for fixes at most every 3 * 1000 = 3000 ms
		// and 10 m apart. Updates keep arriving until onDestroy even though only the first is
		// used.
		lmp.requestLocationData("lbs", 3 * 1000, 10, locationListener);
	}

	private AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation loc) {
			//响应地图定位成功回调
			if (loc != null && alocation == null) {
				// Only the first non-null fix gets past the check; it clears the map, takes the
				// place description from the fix's extras under "desc" and stores the coordinates.
				alocation = loc;
				aMap.clear();
				Bundle locBundle = loc.getExtras();
				title = locBundle.getString("desc");
				latitude = loc.getLatitude();
				longitude = loc.getLongitude();
				if (isFirst) {
					yuanLatitude = latitude;
					yuanLongitude = longitude;
					isFirst = false;
				}

				drawMyLocation(title, latitude, longitude);
				// A null argument makes startSearch center the search on the latitude and
				// longitude fields.
				initSearch(null);
			}
		}

		// Only the AMapLocation callback does any work; this one and the provider callbacks stay
		// empty.
		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	/** 在地图上添加Marker */
	private void drawMyLocation(final String title, final double latitude,
			final double longitude) {
		// 地图未加载完成时，1秒后重试
		if (isMapLoad) {
			// Clearing removes every earlier marker, including marker2, which is added again
			// below; after each draw the map holds just these two markers.
			aMap.clear();
			final LatLng pos = new LatLng(latitude, longitude);
			MarkerOptions markers = new MarkerOptions();
			markers.title(title);
			markers.snippet(title);
			markers.position(pos);
			markers.perspective(true);
			markers.draggable(true);
			// 调整点标的轴心
			markers.anchor(0.5f, 0.5f);
			Marker marker = aMap.addMarker(markers);
			marker.showInfoWindow();// 弹出默认内容栏
			marker.setPosition(new LatLng(latitude, longitude));
			marker.setVisible(true);
			marker.setDraggable(true);
			// 固定在 mapview 中间点
			marker.setPositionByPixels(mapView.getWidth() / 2, mapView.getHeight() / 2);
			// The camera jumps to pos with zoomLevel 16, tilt 0 and bearing 30.
			// setPositionByPixels above pins the marker to the view's center pixel, for example
			// (540, 960) on a 1080 by 1920 view.
			aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(pos, zoomLevel, 0, 30)));
			// 初始定位点标志
			marker2 = aMap.addMarker(new MarkerOptions().draggable(true).icon(
					BitmapDescriptorFactory
							.fromResource(R.drawable.mylocation)));
			marker2.setFlat(true);
			marker2.setDraggable(true);
			// marker2 always marks the first fix's point, not the point just drawn.
			marker2.setPosition(new LatLng(yuanLatitude, yuanLongitude));
		} else {
			// Before onMapLoaded, the same arguments are posted again after 1000 ms, and this
			// repeats each second until isMapLoad is true.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					drawMyLocation(title, latitude, longitude);
				}
			}, 1000);
		}
	}

	/** 点标点击回调 **/
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning true consumes the click, so only this info window and the animated pan to the
		// marker happen.
		marker.showInfoWindow();
		CameraUpdate cu = CameraUpdateFactory.changeLatLng(marker.getPosition());
		aMap.animateCamera(cu);
		return true;
	}

	private void initSearch(LoctionInfo chooseLoctionInfo){
		// Uses an empty keyword, three category types joined by "|" and a fixed city name; page 0
		// is the first page, and each page holds 10 results.
		PoiSearch.Query query = new PoiSearch.Query("", "餐馆|电影院|景点", "北京");
		query.setPageNum(0);// 设置查第一页
		query.setPageSize(10);
		startSearch(query, chooseLoctionInfo);
	}
	
	/**
	 * 启动查询
	 */
	private void startSearch(PoiSearch.Query query, LoctionInfo chooseLoctionInfo) {
		PoiSearch poiSearch = new PoiSearch(this, query);
		// 设置搜索区域为以该点为圆心，其周围2000米范围
		if (chooseLoctionInfo == null) {
			// The final true sorts results by distance from the center. A null chooseLoctionInfo
			// centers on the first fix; otherwise the camera center is used.
			poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 2000, true));
		} else {
			poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(chooseLoctionInfo.getLatitude(), chooseLoctionInfo.getLongitude()), 2000, true));
		}
		poiSearch.setOnPoiSearchListener(this);
		// The search runs only when CommonUtil.detect returns true; otherwise no request starts
		// and the progress bar is left as it was.
		if (CommonUtil.detect(this)) {
			mProgressBar.setVisibility(View.VISIBLE);
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}

	@Override
	public void onMapLoaded() {
		isMapLoad = true;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Every info window is this plain TextView showing the marker title in black at size 10,
		// so getInfoContents is never asked for content.
		TextView tv = new TextView(this);
		tv.setText(marker.getTitle());
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(10);
		return tv;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_2_location:
			// Does nothing before the first fix; after it, moves the camera back to that fix at
			// zoomLevel, whatever POI has been picked since.
			if (alocation != null) {
				LatLng pos = new LatLng(latitude, longitude);
				aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(pos, zoomLevel, 0, 30)));
			}
			break;
		}

	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode) {
	}

	@Override
	@SuppressLint("ShowToast")
	public void onPoiSearched(PoiResult result, int rCode) {
		// A null result gives a null list; for example, rCode 0 with no result falls to the last
		// branch and shows the unknown-error toast. The progress bar is hidden for every outcome.
		List<PoiItem> itemlist = result == null ? null : result.getPois();
		Log.i("TAG", String.valueOf(itemlist));
		mProgressBar.setVisibility(View.GONE);
		if (rCode == 0 && itemlist != null) {
			setAdapter(result.getPois());
		} else if (rCode == 27) {
			// Codes 27 and 32 each get their own message, and any other code gets the generic one.
			Toast.makeText(this, "搜索失败,请检查网络连接！", Toast.LENGTH_LONG).show();
		} else if (rCode == 32) {
			Toast.makeText(this, "key验证无效！", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "未知错误，请稍后重试!错误码为", Toast.LENGTH_LONG).show();
		}
	}

	private void setAdapter(ArrayList<PoiItem> pois) {
		// Cleared and refilled in the same order as pois, so row positions in the new adapter
		// index poiItemList.
		poiItemList.clear();
		poiItemList.addAll(pois);
		msgListView.setAdapter(new Locationdapter(this, pois));
	}

	@Override
	public void onCameraChange(CameraPosition position) {
	}
	
	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		// Each time the camera stops, the reused loctionInfo takes the new center and a fresh
		// search runs around it. For example, panning to another street lists the POIs within 2000
		// m of its center.
		loctionInfo.setLatitude(position.target.latitude);
		loctionInfo.setLongitude(position.target.longitude);
		initSearch(loctionInfo);
	}

}

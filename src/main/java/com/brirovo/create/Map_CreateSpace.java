/*
 * Lets the user create a point of interest on an osmdroid map and report it back to the calling
 * screen. onCreate must run initData, initMap and getLocation in that order: the first reads the
 * intent's coordinates and name, the second builds the map and the overlay list, and the third
 * picks the point to show. One marker is drawn at that point, and its coordinates become the
 * values that save posts together with the name, address and chosen type. When the server accepts
 * the point, the new id and the name go back through setResult.
 */
package com.brirovo.create;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.loopj.android.http.RequestParams;
import com.brirovo.R;
import com.brirovo.bean.MapBean;
import com.brirovo.base.BaseActivity;
import com.brirovo.utils.HttpConfig;
import com.brirovo.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.ScaleBarOverlay;

import yu.ji.layout.Yu;
import yu.ji.layout.net.HttpResponseBase;

public class Map_CreateSpace extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
	private MapView mapView;
	private EditText mSpaceName;
	private IMapController mapController;
	/**
	 * Starts at 15 and drops to 3 when getLocation finds neither intent coordinates nor a
	 * last-known fix.
	 */
	private int zoomLevel = 15;
	private LocationManager locationManager;
	private MapBean locationInfo = new MapBean();
	/**
	 * Point that is centered and marked; it stays at (0, 0) when no location source gives a value.
	 */
	private GeoPoint latLonPoint = new GeoPoint(0, 0);
	private double latitude;
	private double longitude;
	private RadioGroup radio_group;
	/**
	 * Default "4" is sent when no radio button is changed, and matches the code onCheckedChanged
	 * gives the 景点 label.
	 */
	private String currentType = "4";// 当前兴趣类型
	/**
	 * Read by save; set from latLonPoint only at the end of onCreate, so the saved spot is the
	 * marker's spot, not a tapped one.
	 */
	private double currentLat;// 当前兴趣纬度
	private double currentLon;// 当前兴趣经度
	private RadioButton radioButton;
	private EditText mAddress;
	private ArrayList<OverlayItem> overlayItemArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_create_space);
		// initMap must come before drawMyLocation because it creates overlayItemArray, and
		// getLocation needs mapController, which initData sets.
		initData();
		initMap();
		getLocation();
		mapController.setCenter(latLonPoint);
		mapView.invalidate();
		drawMyLocation(currentLat, currentLon);
		currentLat = latLonPoint.getLatitude();
		currentLon = latLonPoint.getLongitude();
	}

	/**
	 * Places the single marker at latLonPoint; the two parameters are not read, so the position
	 * comes from the field alone.
	 */
	private void drawMyLocation(double currentLat, double currentLon) {
		overlayItemArray.add(new OverlayItem("Title", "Description",
				new GeoPoint(latLonPoint)));
		// 设置地图标记
		Drawable mMarker = Map_CreateSpace.this.getResources().getDrawable(
				R.drawable.icon_position);
		ResourceProxy mResourceProxy = new DefaultResourceProxyImpl(
				getApplicationContext());
		// With a null gesture listener, taps on the marker get no handling of their own.
		ItemizedIconOverlay<OverlayItem> currentLocationOverlay = new ItemizedIconOverlay<OverlayItem>(
				overlayItemArray, mMarker, null, mResourceProxy);
		mapView.getOverlays().add(currentLocationOverlay);

	}

	/**
	 * init map view, zoom level and scale bar
	 */
	private void initMap() {
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setTileSource(TileSourceFactory.MAPNIK);
		mapView.setBuiltInZoomControls(true);
		mapView.setMultiTouchControls(false);
		mapView.setClickable(true);
		mapController = mapView.getController();
		mapController.setZoom(zoomLevel);
		overlayItemArray = new ArrayList<OverlayItem>();
		ScaleBarOverlay myScaleBarOverlay = new ScaleBarOverlay(this);
		mapView.getOverlays().add(myScaleBarOverlay);
	}

	/**
	 * Uses the GPS provider's last fix and falls back to the network provider's; if both are null,
	 * latLonPoint is left as it was.
	 */
	private final void startGetLocation() {
		locationManager = ((LocationManager) getSystemService(Context.LOCATION_SERVICE));
		Location localLocation = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (localLocation != null) {
			latLonPoint = new GeoPoint(localLocation.getLatitude(),
					localLocation.getLongitude());
		} else {
			localLocation = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (localLocation != null) {
				latLonPoint = new GeoPoint(localLocation.getLatitude(),
						localLocation.getLongitude());
			}
		}
	}

	private void getLocation() {
		// Exact zero in both fields means the intent gave no position, since Bundle.getDouble
		// returns 0.0 for a missing key.
		if ((this.latitude == 0) && (this.longitude == 0)) {
			startGetLocation();
			this.latitude = this.latLonPoint.getLatitude();
			this.longitude = this.latLonPoint.getLongitude();
			// Still (0, 0) after the lookup means no fix at all, so the map is zoomed out to show
			// the whole world instead of one spot off Africa.
			if ((this.latitude == 0.0D) && (this.longitude == 0.0D)) {
				// no known location: zoom far out
				this.zoomLevel = 3;
				mapController.setZoom(zoomLevel);
			}
		} else {
			// Degrees are stored in micro-degrees, for example 39.9 becomes 39900000; the cast
			// truncates any smaller fraction.
			this.latLonPoint.setLatitudeE6((int) (this.latitude * 1000000.0D));
			this.latLonPoint.setLongitudeE6((int) (this.longitude * 1000000.0D));
		}
	}

	/**
	 * get data from BundleExtra and display spaceName
	 */
	private void initData() {
		mapView = (MapView) findViewById(R.id.mapview);
		mSpaceName = (EditText) findViewById(R.id.mSpaceName);
		mAddress = (EditText) findViewById(R.id.mAddress);
		radio_group = (RadioGroup) findViewById(R.id.radio_group);
		// "Lat", "Lon" and "Pos" come from the starting intent; getExtras() must not be null here.
		latitude = getIntent().getExtras().getDouble("Lat");
		longitude = getIntent().getExtras().getDouble("Lon");
		mSpaceName.setText(getIntent().getExtras().getString("Pos"));
		radio_group.setOnCheckedChangeListener(this);
		mapController = mapView.getController();
		mapController.setZoom(zoomLevel);
	}

	public void back(View view) {
		finish();
	}

	/**
	 * create a space
	 */
	public void save(View view) {
		// Starts from the user parameters HttpConfig provides and adds the form fields; the
		// trimmed name and address may be empty, which the server reports with its own codes.
		RequestParams mRequestParams = HttpConfig.getUserParams();
		mRequestParams.put("name", mSpaceName.getText().toString().trim());
		mRequestParams.put("address", mAddress.getText().toString().trim());
		mRequestParams.put("type", currentType);
		mRequestParams.put("lat", currentLat);
		mRequestParams.put("lon", currentLon);
		Yu.Http().post(this, HttpConfig.HTTP_ADD_LOCATION, mRequestParams,
				new HttpResponseBase() {
					@Override
					public void onSuccess(JSONObject json) {
						super.onSuccess(json);
						String code;
						try {
							code = json.getString("code");
							// "200" is the only success code; "res" holds the new point's id.
							if (code.equals("200")) {
								ToastUtil.showToast(Map_CreateSpace.this,
										"兴趣点创建完毕");
								// 将兴趣点id返回
								String addressid = json.getString("res");
								Intent intent = new Intent();
								// The caller gets both the name as entered and the server id,
								// under "address" and "addressid".
								intent.putExtra("address",mSpaceName.getText().toString().trim());
								intent.putExtra("addressid", addressid);
								Map_CreateSpace.this.setResult(RESULT_OK, intent);
								Map_CreateSpace.this.finish();
							} else {
								if (code.equals("2901")) {
									ToastUtil.showToast(
											Map_CreateSpace.this,"请输入兴趣点名称");
								}
								if (code.equals("2902")) {
									ToastUtil.showToast(
											Map_CreateSpace.this,"请输入兴趣点地址");
								}
								if (code.equals("2903")) {
									ToastUtil.showToast(
											Map_CreateSpace.this,"请选择兴趣点类型");
								}
								if (code.equals("2904")) {
									ToastUtil.showToast(
											Map_CreateSpace.this,"请输入兴趣点纬度");
								}
								if (code.equals("2905")) {
									ToastUtil.showToast(
											Map_CreateSpace.this,"请输入兴趣点经度");
								}
								if (code.equals("2907")) {
									ToastUtil.showToast(
											Map_CreateSpace.this,"兴趣点已存在");
								}
							}
						} catch (JSONException e) {
							// A reply without "code" or "res" ends here, with no toast and no
							// result set.
							e.printStackTrace();
						}

					}
				});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a press-down decides about the keyboard; it hides when the focused view is an
		// EditText and the press lands outside it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		// Falls back to the activity's own onTouchEvent when no view in the window consumed the
		// event.
		return onTouchEvent(ev);
	}

	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Any focused view that is not an EditText, or none, keeps the keyboard as it is.
		if ((v != null) && (v instanceof EditText)) {
			int leftTop[] = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The bounds are strict, so a press exactly on the field's edge counts as outside and
			// hides the keyboard.
			if ((event.getX() > left) && (event.getX() < right)
					&& (event.getY() > top) && (event.getY() < bottom)) {
				// 保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取当前兴趣类型
	 * 
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the checked button through the group instead of checkedId, and maps its label text
		// to a type code "1" to "6".
		radioButton = (RadioButton) findViewById(radio_group
				.getCheckedRadioButtonId());
		String typeName = radioButton.getText().toString();
		if (typeName.equals("餐饮")) {
			currentType = "1";// 设置当前兴趣类型（餐饮）
		} else if (typeName.equals("住宿")) {
			currentType = "2";// 设置当前兴趣类型（住宿）
		} else if (typeName.equals("交通")) {
			currentType = "3";// 设置当前兴趣类型（交通）
		} else if (typeName.equals("景点")) {
			currentType = "4";// 设置当前兴趣类型（景点）
		} else if (typeName.equals("购物")) {
			currentType = "5";// 设置当前兴趣类型（购物）
		} else if (typeName.equals("娱乐")) {
			currentType = "6";// 设置当前兴趣类型（娱乐）
		}
	}
}

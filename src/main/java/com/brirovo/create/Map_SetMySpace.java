/*
 * Lets the user pick a point of interest on an osmdroid map near a given or last-known position,
 * and returns the chosen name and id to the calling screen. onCreate runs a fixed sequence: read
 * intent extras and views, set up the map, settle the start coordinates and seed the list with a
 * "create new" entry, draw the own-position marker, then ask the server for nearby places. Server
 * callbacks append to the shared locationBeanArrayList and post to the handler, which rebuilds the
 * list adapter. Tapping an entry either opens the create screen (entry 0) or marks that place and
 * remembers it for save(); a keyword search refills the list the same way.
 */
package com.brirovo.create;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.brirovo.R;
import com.brirovo.adapter.LocationAdapter;
import com.brirovo.bean.LocationBean;
import com.brirovo.bean.MapBean;
import com.brirovo.base.BaseActivity;
import com.brirovo.utils.HttpConfig;
import com.brirovo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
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
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

import yu.ji.layout.Yu;
import yu.ji.layout.net.HttpResponseBase;

public class Map_SetMySpace extends BaseActivity implements View.OnClickListener {

  private MapView mapView;
  private IMapController mapController;
  private MyLocationNewOverlay mLocationOverlay;
  private ResourceProxy mResourceProxy;
  /**
   * Markers shown on the map; item 0 is the own-position marker added by drawMyLocation, and
   * drawALocation appends picked places after it.
   */
  private ArrayList<OverlayItem> overlayItemArray;
  private TextView mSpace;
  private LocationManager locationManager;
  /**
   * Map centre used by drawMyLocation; getLocation either overwrites it from latitude/longitude or
   * from the last known device fix.
   */
  private GeoPoint point = new GeoPoint(0.0, 0.0);
  private double latitude, longitude;
  private MapBean locationInfo = new MapBean();
  private int zoomLevel = 15;
  /**
   * After getLocation, index 0 holds the "create new" entry and server results are appended behind
   * it, so list positions match indexes here.
   */
  private ArrayList<LocationBean> locationBeanArrayList = new ArrayList<LocationBean>();
  private ListView mListView;
  private EditText mEditText;
  private String mKeyWords;
  private TextView title;
  private TextView mSearchTextId;
  private RelativeLayout mSearchRel;
  private ImageView mSearchBtn;
  private FrameLayout mFramPic;
  private String mClass, mName;
  /**
   * An empty mAddressId means no existing place is chosen, and save() then refuses to return a
   * result.
   */
  private String mAddress, mAddressId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_map_set_my_space);
    initData();
    // initMap must run before getLocation, which may call mapController.setZoom when no position
    // is known.
    initMap();
    getLocation();
    drawMyLocation(latitude, longitude);
    getLocationlist();
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LocationAdapter mLocAdapter = (LocationAdapter) parent.getAdapter();
        // Stores the tapped row so the adapter can highlight it on redraw.
        mLocAdapter.myClickedPosition = position;
        mLocAdapter.notifyDataSetChanged();
        // The first entry is the "create a new point of interest" item
        if(position==0){
        	// Clearing the id means save() will not return; the result comes instead through
        	// onActivityResult after the create screen finishes.
        	mAddressId = "";
        	mAddress = getResources().getString(R.string.default_position);
        	mName = "请输入兴趣点的名字";
        	Intent mIntent = new Intent(Map_SetMySpace.this,Map_CreateSpace.class);
        	// Entry 0 carries the current own coordinates, so the new place starts at the user's
        	// position.
        	mIntent.putExtra("Lat", locationBeanArrayList.get(position).getLat());
        	mIntent.putExtra("Lon", locationBeanArrayList.get(position).getLon());
        	mIntent.putExtra("Pos", getResources().getString(R.string.default_position));
        	startActivityForResult(mIntent,321);
        }else{
        	mSpace.setText(String.format(getResources().getString(R.string.localSpace),
                    locationBeanArrayList.get(position).getAddress(),
                    locationBeanArrayList.get(position).getLat(),
                    locationBeanArrayList.get(position).getLon()));
            drawALocation(locationBeanArrayList.get(position));
            mAddress = locationBeanArrayList.get(position).getAddress();
            mName = locationBeanArrayList.get(position).getName();
            latitude =  locationBeanArrayList.get(position).getLat();
            longitude = locationBeanArrayList.get(position).getLon();
            // The numeric id is kept as a string so save() can test it against "" and pass it as
            // an extra.
            mAddressId = String.valueOf(locationBeanArrayList.get(position).getId());
        }
      }

    });
  }

  private void setAdapter(ArrayList<LocationBean> pois) {
    mListView.setAdapter(new LocationAdapter(this, pois));
  }
  private void getLocationlist() {
    RequestParams params = HttpConfig.getUserParams();
    // Nearby places are requested around the coordinates settled by getLocation.
    params.put("lat", latitude);
    params.put("lon", longitude);
    Yu.Http().post(Map_SetMySpace.this, HttpConfig.HTTP_GET_LOCATION, params,
        new HttpResponseBase() {

          @Override
          public void onSuccess(JSONObject json) {
            super.onSuccess(json);
            try {
              String code = json.getString("code");
              // The code arrives as a string, so it is compared with equals; 3103 still shows the
              // list, which then holds only the "create new" entry.
              if (code.equals("200")) {
                JSONArray jsonArray = json.getJSONArray("res");
                List<LocationBean> list = JSON.parseArray(jsonArray.toString(), LocationBean.class);
                locationBeanArrayList.addAll(list);
                handler.sendEmptyMessage(0);
              } else if (code.equals("3103")) {
                ToastUtil.showToast(Map_SetMySpace.this, "附近没有兴趣点");
                handler.sendEmptyMessage(0);
              } else {
                String msg = json.getString("msg");
                Log.e("msg", msg);
                // On any other code the adapter is not set, so the list stays as it was.
                ToastUtil.showToast(Map_SetMySpace.this, msg);
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }

        });
  }

  /**
   * Created on the activity's thread, so setAdapter runs there even though the HTTP callbacks post
   * to it; what 0 means the list is ready.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 0) {
        setAdapter(locationBeanArrayList);
      }
    }
  };

  private final void startGetLocation() {
    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    Criteria criteria = new Criteria();
    criteria.setAccuracy(Criteria.ACCURACY_FINE);
    criteria.setAltitudeRequired(false);
    criteria.setBearingRequired(false);
    criteria.setCostAllowed(true);
    criteria.setPowerRequirement(Criteria.POWER_LOW);
    // Only enabled providers are considered; with none, location stays null and point keeps its
    // earlier value.
    String provider = locationManager.getBestProvider(criteria, true);
    Location location = provider != null ? locationManager.getLastKnownLocation(provider) : null;
    if (location != null) {
      point = new GeoPoint(location.getLatitude(), location.getLongitude());
    }
  }

  private void getLocation() {
    // A non-zero coordinate from the intent wins over the device fix; only 0,0 for both triggers
    // the lookup.
    if (latitude != 0.0 || longitude != 0.0) {
      // E6 values truncate toward zero, e.g. latitude 12.5 gives 12500000.
      point.setLatitudeE6((int) (latitude * 1E6));
      point.setLongitudeE6((int) (longitude * 1E6));
    } else {
      startGetLocation();
      latitude = point.getLatitude();
      longitude = point.getLongitude();
      // No known position: zoom out to show the whole map
      if (latitude==0.0 && longitude==0.0) {
        zoomLevel = 3;
        mapController.setZoom(zoomLevel);
      }
    }
    LocationBean myLoc = new LocationBean();
    // Clearing first keeps exactly one "create new" entry at index 0 each time this runs,
    // including before each search.
    locationBeanArrayList.clear();
    myLoc.setAddress(getResources().getString(R.string.default_position));
    myLoc.setLat(latitude);
    myLoc.setLon(longitude);
    myLoc.setName("创建新的兴趣点");
    // Type 4 marks this entry for the adapter; server items follow after it.
    myLoc.setType(4);
    locationBeanArrayList.add(myLoc);
  }

  private void drawMyLocation(double latitude, double longitude) {
    // Clearing also removes the scale bar added in initMap, which is added again at the end.
    mapView.getOverlays().clear();
    mapController.setCenter(point);
    mapView.invalidate();
    // The parameters shadow the fields of the same name; here they carry the same values.
    mSpace.setText(String.format(getResources().getString(R.string.localSpace), mAddress, latitude,
        longitude));
    OverlayItem itemizedOverlay;
    // A separate GeoPoint keeps the marker in place if getLocation later rewrites point through
    // setLatitudeE6.
    itemizedOverlay = new OverlayItem(mName, mAddress, new GeoPoint(point));
    overlayItemArray.add(itemizedOverlay);
    ResourceProxy resourceProxy = new DefaultResourceProxyImpl(getApplicationContext());
    ItemizedIconOverlay<OverlayItem> iconsOverlay =
        new ItemizedIconOverlay<OverlayItem>(overlayItemArray,
            getResources().getDrawable(R.drawable.icon_position), null, resourceProxy);
    mapView.getOverlays().add(iconsOverlay);
    ScaleBarOverlay myScaleBarOverlay = new ScaleBarOverlay(this);
    mapView.getOverlays().add(myScaleBarOverlay);
  }

  private void drawALocation(LocationBean mLoc) {
    boolean contain = false;
    int pos = 0;
    OverlayItem itemizedOverlay;
    GeoPoint mP = new GeoPoint(mLoc.getLat(), mLoc.getLon());
    // The overlay is rebuilt from the whole overlayItemArray on every pick, so earlier picks stay
    // visible.
    mapView.getOverlays().clear();
    mapController.setCenter(mP);
    mapView.invalidate();
    // Item 0 is the own position; look for an existing marker at this point
    for (int i = 1; i < overlayItemArray.size(); i++) {
      if ((overlayItemArray.get(i).getPoint().getLatitude() == mP.getLatitude())
          && (overlayItemArray.get(i).getPoint().getLongitude() == mP.getLongitude())) {
        contain = true;
        pos = i;
        break;
      }
    }
    if (!contain) {
      itemizedOverlay = new OverlayItem(mLoc.getName(), mLoc.getAddress(), new GeoPoint(mP));
      overlayItemArray.add(itemizedOverlay);
      // Example: with items [own, A, B], picking A gives pos 1; picking a new C appends it and
      // gives pos 3.
      pos = overlayItemArray.size() - 1;
    }
    ResourceProxy resourceProxy = new DefaultResourceProxyImpl(getApplicationContext());
    ItemizedIconOverlay<OverlayItem> iconsOverlay =
        new ItemizedIconOverlay<OverlayItem>(overlayItemArray,
            getResources().getDrawable(R.drawable.umeng_socialize_location_off), null,
            resourceProxy);
    // getItem(0) needs at least one item, which holds because the loop above either found a match
    // or just appended one.
    iconsOverlay.getItem(0).setMarker(getResources().getDrawable(R.drawable.icon_position));
    for (int i = 1; i < overlayItemArray.size(); i++) {
      // Only the picked marker gets the "on" icon; every other picked place falls back to "off".
      if (i != pos) {
        iconsOverlay.getItem(i).setMarker(
            getResources().getDrawable(R.drawable.umeng_socialize_location_off));
      } else {
        iconsOverlay.getItem(i).setMarker(
            getResources().getDrawable(R.drawable.umeng_socialize_location_on));
      }
    }
    mapView.getOverlays().add(iconsOverlay);
    ScaleBarOverlay myScaleBarOverlay = new ScaleBarOverlay(this);
    mapView.getOverlays().add(myScaleBarOverlay);
  }

  private void initData() {
    mClass = getIntent().getStringExtra("Class");
    // The caller must pass Lat and Lon as numeric strings; a missing extra makes Double.valueOf
    // throw and the screen fails to open.
    latitude = Double.valueOf(getIntent().getExtras().getString("Lat"));
    longitude = Double.valueOf(getIntent().getExtras().getString("Lon"));
    mName = getIntent().getExtras().getString("Pos");
    mAddressId = "";
    // Starts with no chosen place: empty id and the default position text.
    mAddress = getResources().getString(R.string.default_position);
    mFramPic = (FrameLayout) findViewById(R.id.FragPic);
    mSpace = (TextView) findViewById(R.id.mText);
    title = (TextView) findViewById(R.id.title);
    mListView = (ListView) findViewById(R.id.mListView);
    mSearchTextId = (TextView) findViewById(R.id.mSearchTextId);
    mSearchRel = (RelativeLayout) findViewById(R.id.mSearchRel);
    mEditText = (EditText) findViewById(R.id.mEditText);
    mSearchBtn = (ImageView) findViewById(R.id.mSearchBtn);
    mSearchTextId.setOnClickListener(this);
    mSearchBtn.setOnClickListener(this);
  }
  private void initMap() {
    // Callers from PhotosCheckActivity get the map inside the FragPic frame and a different title;
    // all others use the plain map view.
    if("PhotosCheckActivity".equals(mClass)){
    	title.setText("位置信息");
    	mFramPic.setVisibility(View.VISIBLE);
    	mapView = (MapView) findViewById(R.id.MapViewPic);
    }else{
    	mFramPic.setVisibility(View.GONE);
    	mapView = (MapView) findViewById(R.id.mapview);
    }
    mapView.setTileSource(TileSourceFactory.MAPNIK);
    mapView.setBuiltInZoomControls(true);
    mapView.setMultiTouchControls(true);
    mapView.setClickable(true);
    // mapController is used later by getLocation, drawMyLocation and drawALocation.
    mapController = mapView.getController();
    mapController.setZoom(zoomLevel);
    overlayItemArray = new ArrayList<OverlayItem>();
    ScaleBarOverlay myScaleBarOverlay = new ScaleBarOverlay(this);
    mapView.getOverlays().add(myScaleBarOverlay);
  }
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.mSearchTextId:
        mSearchTextId.setVisibility(View.GONE);
        mSearchRel.setVisibility(View.VISIBLE);
        // The placeholder text is swapped for the edit box, which gets focus so the keyboard can
        // be shown on it.
        mEditText.setFocusable(true);
        mEditText.requestFocus();
        InputMethodManager inputManager =
            (InputMethodManager) mEditText.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mEditText, 0);
        break;
      case R.id.mSearchBtn:
        mKeyWords = mEditText.getText().toString();
        // Only the exact empty string is rejected; whitespace-only keywords are still sent.
        if ("".equals(mKeyWords)) {
          ToastUtil.showToast(Map_SetMySpace.this, getString(R.string.tipInputKeyWords));
        } else {
          locationBeanArrayList.clear();
          // Detaching the adapter first keeps the ListView from drawing the list while it is
          // emptied and refilled.
          mListView.setAdapter(null);
          // Re-seeds entry 0 so search results also sit behind the "create new" entry.
          getLocation();
          searchLocationlist();
        }
        break;
      default:
        break;
    }
  }

  private void searchLocationlist() {
    RequestParams params = HttpConfig.getUserParams();
    // Unlike getLocationlist, only the keyword is sent, not the coordinates.
    params.put("key", mKeyWords);
    Yu.Http().post(Map_SetMySpace.this, HttpConfig.HTTP_GET_LOCATION, params,
        new HttpResponseBase() {
          @Override
          public void onSuccess(JSONObject json) {
            super.onSuccess(json);
            try {
              if (json.getString("code").equals("200")) {
                JSONArray jsonArray = json.getJSONArray("res");
                Log.e("jsonarray", jsonArray.toString());
                List<LocationBean> list =
                    JSON.parseArray(jsonArray.toString(), LocationBean.class);
                locationBeanArrayList.addAll(list);
                handler.sendEmptyMessage(0);
              } else {
                String msg = json.getString("msg");
                ToastUtil.showToast(Map_SetMySpace.this, msg);
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        });
  }

  public void back(View view) {
    finish();
  }
  public void save(View view) {
  	// mName is returned under the "address" key, and the id as a string.
  	if(!mAddressId.equals("")){
  		Intent intent = new Intent();
          intent.putExtra("address", mName);
          intent.putExtra("addressid", mAddressId);
          setResult(RESULT_OK, intent);
          finish();
      		return;
  	}
  	else {
  		ToastUtil.showToast(this, "未选择兴趣点");
  	}

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Pass a newly created point of interest straight back to the caller
    if ((requestCode == 321) && (resultCode == RESULT_OK)) {
    	Intent intent = new Intent();
        intent.putExtra("address", data.getStringExtra("address"));
        intent.putExtra("addressid", data.getStringExtra("addressid"));
        setResult(RESULT_OK, intent);
        finish();
    }
  }
  
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    boolean ret = false;
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      // Taken before clearFocus so v is still the focused EditText when the touch is checked.
      View v = getCurrentFocus();
      mEditText.clearFocus();
      if (isShouldHideInput(v, ev)) {
        InputMethodManager imm =
            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
          imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
      }
      // After the keyboard check the touch is dispatched normally, so views still receive it.
      ret = super.dispatchTouchEvent(ev);
    } else {
      // Other actions go to the window first and fall back to onTouchEvent when nothing consumes
      // them.
      if (getWindow().superDispatchTouchEvent(ev)) {
        ret = true;
      } else {
        ret = onTouchEvent(ev);
      }
    }
    return ret;
  }

  /**
   * Returns true only when the focused view is an EditText and the touch lies outside it, so a tap
   * inside keeps the keyboard.
   */
  public boolean isShouldHideInput(View v, MotionEvent event) {
    if (v != null && (v instanceof EditText)) {
      int[] leftTop = {0, 0};
      v.getLocationInWindow(leftTop);
      int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left
          + v.getWidth();
      // Bounds are strict, so a touch on the edge counts as outside; e.g. a box at left 20, top
      // 100, 300 wide and 50 high holds only 20<x<320 and 100<y<150.
      if (event.getX() > left && event.getX() < right && event.getY() > top
          && event.getY() < bottom) {
        return false;
      } else {
        return true;
      }
    }
    return false;
  }
}

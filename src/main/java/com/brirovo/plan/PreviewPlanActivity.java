/*
 * Shows a preview of the plan being built: a list of days with their photos, a side bar of day
 * numbers that scrolls that list, and a map centred on the device's location. Pressing save runs
 * publish. It gathers every photo path from Common.planDaysList, adds a cover path, and uploads
 * the files one at a time through upLoadImage, each success starting the next. After the last
 * upload, upLoadPlan posts the plan using the names the server returned. A dialog that cannot be
 * cancelled shows the current image and its progress. Location updates run between the map's
 * activate call and a pause or deactivate.
 */
package com.brirovo.plan;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.brirovo.R;
import com.brirovo.adapter.PreviewPlanBarAdapter;
import com.brirovo.adapter.PreviewPlanDayAdapter;
import com.brirovo.base.BaseActivity;
import com.brirovo.bean.Photo;
import com.brirovo.interf.OnProgressBarListener;
import com.brirovo.utils.Common;
import com.brirovo.utils.HttpConfig;
import com.brirovo.utils.ToastUtil;
import com.brirovo.view.NumberProgressBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import yu.ji.layout.Yu;
import yu.ji.layout.net.HttpResponseBase;

/**
 * 描述:预览新建攻略
 */
public class PreviewPlanActivity extends BaseActivity implements
		View.OnClickListener, LocationSource, AMapLocationListener,OnProgressBarListener {

	private MapView mapView;
	private AMap aMap;

	/**
	 * Set by activate and cleared by deactivate; onLocationChanged draws only while this is
	 * non-null.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Created lazily in activate and destroyed and nulled by stopLocation or deactivate, so the
	 * next activate builds a fresh one.
	 */
	private LocationManagerProxy mAMapLocationManager;

	private TextView fullScreen;
	private ListView listView;
	private ListView barListView;
	private PreviewPlanDayAdapter mAdapter;
	private PreviewPlanBarAdapter barAdapter;

	private Dialog dialog;
	private ImageView cover;
	private NumberProgressBar bnp;

	/**
	 * Photo paths in day order with the cover path last; each entry is replaced by the server's
	 * name once its upload succeeds, so index i matches photoList index i.
	 */
	private ArrayList<String> fileUrls;

    private ArrayList<Photo> photoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_preview_plan);

		mapView = (MapView) findViewById(R.id.map);
		// The MapView must receive the saved state before initView calls getMap on it.
		mapView.onCreate(savedInstanceState);

		initView();

	}

	private void initActionBar() {
		initActionBar1();
		left.setImageDrawable(getResources().getDrawable(R.drawable.icon_actionbar_back));
		middle.setText(getResources().getString(R.string.preview));
		right.setText(R.string.save);

		right.setOnClickListener(this);
	}

	private void initView() {
		initActionBar();
		mAdapter = new PreviewPlanDayAdapter(this,
				R.layout.plan_preview_listview_title_item,
				R.id.preview_plan_photolist_view);
		mAdapter.notifyDataSetChanged();

		listView = (ListView) findViewById(R.id.preview_plan_list_view);
		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PreviewPlanActivity.this,
						PositionInfListActivity.class);
				startActivity(intent);

			}
		});

		// One bar entry per day, numbered from 1; for three days the array is {1, 2, 3}.
		int[] list = new int[Common.planDaysList.size()];
		for (int i = 0; i < Common.planDaysList.size(); i++) {
			list[i] = i + 1;
		}
		barAdapter = new PreviewPlanBarAdapter(this, list);
		barAdapter.notifyDataSetChanged();
		barListView = (ListView) findViewById(R.id.preview_plan_list_view_bar);
		barListView.setAdapter(barAdapter);
		barListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Bar row n jumps to day-list row n, the row of that day.
				listView.setSelection(position);
			}
		});
		fullScreen = (TextView) findViewById(R.id.full_screen);
		fullScreen.setOnClickListener(this);

		// The map is fetched and configured only once per activity instance.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}

	}

	// 发表攻略图片
	public void publish() {
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_upload_travel, null);
		dialog = new Dialog(this, R.style.tipsDialogTheme);
		dialog.setCancelable(false);
        dialog.setContentView(v);
        dialog.show();
        cover = (ImageView) dialog.findViewById(R.id.imageView1);
        bnp = (NumberProgressBar) dialog.findViewById(R.id.numberbar1);
		bnp.setOnProgressBarListener(this);

        // Both lists are rebuilt on every save press, so a retry starts again from the local paths
        // kept in Common.planDaysList.
        fileUrls = new ArrayList<>();
        photoList = new ArrayList<>();
        for (int i = 0;i < Common.planDaysList.size(); i++){
        	for (int j = 0;j < Common.planDaysList.get(i).size();j++){
                fileUrls.add(Common.planDaysList.get(i).get(j).getImgurl());
                // This adds the same Photo objects held in Common.planDaysList; upLoadPlan sends
                // copies of them that carry the uploaded names.
                photoList.add(Common.planDaysList.get(i).get(j));
                // Each photo is stamped with the date of its day index, so photos in day 0 get
                // Common.planDate(0).
                Common.planDaysList.get(i).get(j).setDate(Common.planDate(i));
			}
		}
		// With no cover chosen, the first photo's path becomes the cover. With no photos either,
		// there is nothing to save.
		if (Common.planCoverImg == null){
			if (fileUrls.isEmpty()) {
				dialog.dismiss();
				ToastUtil.showToast(this, "请至少选择一张图片！");
				return;
			}
			Common.planCoverImg = fileUrls.get(0);
		}
        // The cover is appended last and uploaded last; for days holding 2 and 1 photos, fileUrls
        // has 4 entries and index 3 is the cover. A cover equal to the first photo's path is
        // uploaded twice.
        fileUrls.add(Common.planCoverImg);

        upLoadImage(fileUrls,0);

	}

	// 图片上传
	public void upLoadImage(final ArrayList<String> fileUrls,final int position) {
		// The dialog previews the file being sent.
		ImageLoader.getInstance().displayImage(
				ImageDownloader.Scheme.FILE.wrap(fileUrls.get(position)), cover);
		RequestParams params = HttpConfig.getUserParams();
		// If the file is missing, the trace is printed and the request still goes out without a
		// file part.
		try {
			params.put("file", new File(fileUrls.get(position)));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		Yu.Http().post(this,HttpConfig.HTTP_UPLOAD_IMAGE,params,new HttpResponseBase() {
			@Override
			public void onSuccess(JSONObject json) {
				super.onSuccess(json);
				try {
					// The server's code is compared as a string, and only "200" counts as success.
					if (json.getString("code").equals("200")) {
						String image_url = json.getJSONObject("res").getString("file");
						// Overwrites the local path with the uploaded name at the same index,
						// which upLoadPlan later reads.
						fileUrls.set(position,image_url);
						// Uploads run strictly in sequence; with 4 entries, a success at position
						// 3 is the last one and triggers upLoadPlan instead of another upload.
						if (position < fileUrls.size()-1) {
							upLoadImage(fileUrls,position+1);
						
						} else {
								upLoadPlan();
						}
					} else {
						// Any non-200 reply ends the chain, and the names already stored in
						// fileUrls are dropped at the next save press.
						dialog.dismiss();
						String msg = json.getString("msg");
						ToastUtil.showToast(PreviewPlanActivity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onProgress(int progress, int total) {
				super.onProgress(progress, total);
				// Converts bytes to a percentage for the bar; 512 of 2048 gives 25.
				bnp.setProgress(progress*100/total);
			}
		});
	}
	
	// 攻略列表上传
	public void upLoadPlan() {
		RequestParams params = HttpConfig.getUserParams();
		params.put("title", Common.planName.trim());		
		params.put("daycount", Common.planDays);
		params.put("datebegin", Common.planDate(0));
		// The end date uses the last day index, while daycount is sent separately from
		// Common.planDays.
		params.put("dateend", Common.planDate(Common.planDaysList.size() - 1));
		params.put("startpos", Common.startPos);
		// Reads the cover's uploaded name from the last slot, where publish placed it.
		String coverimg = fileUrls.get(fileUrls.size()-1);
		params.put("coverimg", coverimg);
		params.put("remark", "remark");
		params.put("remarkimg", coverimg);

		// Copies of the photos take their uploaded names, so the plan's own photos keep their local
		// paths for another save.
		List<Photo> uploaded = JSON.parseArray(JSON.toJSONString(photoList), Photo.class);
		// photoList has one entry fewer than fileUrls, so this loop stops before the cover slot.
		for ( int i = 0;i < photoList.size();i++){
			uploaded.get(i).setImgurl(fileUrls.get(i));
		}

		String json = JSON.toJSONString(uploaded);
		params.put("json", json);

		Log.e("create",coverimg);
		Log.e("create",json);

		Yu.Http().post(this,HttpConfig.HTTP_CREATE_PLAN,params,new HttpResponseBase() {
			@Override
			public void onSuccess(JSONObject json) {
				super.onSuccess(json);
				// The dialog is closed before the reply's code is checked, so it closes on success
				// and failure alike.
				dialog.dismiss();// 关闭上传对话框
				try {
					if (json.getString("code").equals("200")) {
						Intent intent = new Intent(PreviewPlanActivity.this,PlanShareActivity.class);
						 startActivity(intent);
						ToastUtil.showToast(PreviewPlanActivity.this, "保存成功！");
					} else {
						String msg = json.getString("msg");
						ToastUtil.showToast(PreviewPlanActivity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// Registering this activity makes the map call activate and deactivate as it shows or
		// hides the location layer.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 隐藏定位按钮
		aMap.getUiSettings().setZoomControlsEnabled(false);
		 aMap.setMyLocationEnabled(true);// 显示定位蓝点
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		// Shares its teardown with deactivate but leaves mListener set.
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops location updates whenever the screen is not visible.
		stopLocation();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right:
			// The save button in the action bar, wired in initActionBar, starts the upload chain.
			publish();
			break;
		case R.id.full_screen:
			startActivity(new Intent(this, PlanMapFullScreenActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 网络定位，每60秒或移动10米更新一次
		mAMapLocationManager.requestLocationData(
					"lbs", 60 * 1000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Draws only while the map has an active listener and the fix reports error code 0.
		if (mListener != null && location != null) {
			if (location != null
					&& location.getAMapException().getErrorCode() == 0) {
				// Clearing first keeps a single position marker on the map, but it also removes
				// any other overlays.
				aMap.clear();
				MarkerOptions curPos = new MarkerOptions();
				curPos.position(new LatLng(location.getLatitude(), location
						.getLongitude()));
				curPos.visible(true);
				curPos.draggable(false);
				aMap.moveCamera(CameraUpdateFactory
						.changeLatLng(new LatLng(location.getLatitude(),
								location.getLongitude())));
				curPos.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_position));
				aMap.addMarker(curPos);

			}
		}
	}

	@Override
	public void onProgressChange(int current, int max) {
		
	}
}

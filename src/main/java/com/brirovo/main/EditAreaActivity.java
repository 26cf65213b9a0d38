/*
 * Loads the whole place tree into places once, then drives the three wheels from it. A province
 * change rebuilds the city wheel, which in turn rebuilds the district wheel, and a city change
 * rebuilds only the districts. cities() and districts() look up the current wheel positions on
 * every call, so their results depend on the wheels being kept in step. If the asset cannot be
 * read or parsed, the screen closes without a result.
 */
package com.brirovo.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brirovo.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 选择地区: province, city and district on three linked wheels, read from assets/places.json (an
 * array of {"name", "city":[{"name", "area":[district names]}]}). Returns "province city
 * district" as "data" with RESULT_OK.
 */
public class EditAreaActivity extends Activity implements OnWheelChangedListener {

	private WheelView mProvince, mCity, mDistrict;
	private JSONArray places;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_area);
		// A bottom sheet, as EditSexActivity.
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.gravity = Gravity.BOTTOM;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);
		mProvince = (WheelView) findViewById(R.id.id_province);
		mCity = (WheelView) findViewById(R.id.id_city);
		mDistrict = (WheelView) findViewById(R.id.id_district);
		// On a read or parse failure the screen finishes before any adapter is set, and the return
		// keeps the rest of onCreate from using a null places.
		try {
			places = new JSONArray(readAsset("places.json"));
		} catch (IOException | JSONException e) {
			e.printStackTrace();
			finish();
			return;
		}
		mProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, names(places, "name")));
		mProvince.setVisibleItems(7);
		mCity.setVisibleItems(7);
		mDistrict.setVisibleItems(7);
		// The district wheel gets no listener, since nothing depends on its position.
		mProvince.addChangingListener(this);
		mCity.addChangingListener(this);
		// Fills the city and district wheels for the first province; without this call they would
		// start empty.
		updateCities();
	}

	private String readAsset(String name) throws IOException {
		InputStream in = getAssets().open(name);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// read returns -1 at the end of the stream, which stops the loop.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		// The bytes are decoded as UTF-8 whatever the device's default charset is.
		return out.toString("UTF-8");
	}

	/** The "name" of each object in the array, or the array's strings when key is null. */
	private static String[] names(JSONArray array, String key) {
		String[] names = new String[array.length()];
		for (int i = 0; i < array.length(); i++) {
			// Districts are plain strings in "area", so a null key reads them directly. optString
			// gives an empty string for a missing entry.
			names[i] = key == null ? array.optString(i) : array.optJSONObject(i).optString(key);
		}
		return names;
	}

	private JSONArray cities() {
		return places.optJSONObject(mProvince.getCurrentItem()).optJSONArray("city");
	}

	private JSONArray districts() {
		return cities().optJSONObject(mCity.getCurrentItem()).optJSONArray("area");
	}

	private void updateCities() {
		mCity.setViewAdapter(new ArrayWheelAdapter<String>(this, names(cities(), "name")));
		// Resetting to 0 keeps the city index in range when the new province has fewer cities. For
		// example, city 5 would otherwise remain selected after switching to a province with three
		// cities.
		mCity.setCurrentItem(0);
		updateDistricts();
	}

	private void updateDistricts() {
		mDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, names(districts(), null)));
		mDistrict.setCurrentItem(0);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mProvince) {
			updateCities();
		} else if (wheel == mCity) {
			updateDistricts();
		}
	}

	public void sure(View view) {
		String area = places.optJSONObject(mProvince.getCurrentItem()).optString("name") + " "
				+ cities().optJSONObject(mCity.getCurrentItem()).optString("name") + " "
				+ districts().optString(mDistrict.getCurrentItem());
		Intent intent = new Intent();
		intent.putExtra("data", area);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Finishing without setResult makes the caller receive RESULT_CANCELED.
	 */
	public void cancle(View view) {
		finish();
	}
}

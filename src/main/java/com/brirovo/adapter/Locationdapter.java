/*
 * Lists AMap `PoiItem`s from a caller-owned list, each row with a checkbox. Row 0 gets a fixed
 * location marker label and is checked. Other rows use the item's `toString` as the label and are
 * unchecked. The second line of every row joins city name, district name and `toString` with no
 * separator. The two setters only store values in fields.
 */
package com.brirovo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.brirovo.R;

import java.util.List;

public class Locationdapter extends BaseAdapter {
	private Context context;
	private List<PoiItem> list;
	private String realposition;
	/**
	 * Static, so a single value is shared by every instance.
	 */
	private static String addmessages;

	public Locationdapter(Context context, List<PoiItem> list) {
		this.context = context;
		this.list = list;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (converView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			converView = inflater.inflate(R.layout.location_layout, null);
			viewHolder = new ViewHolder();
			// The tag is attached before its fields are filled; this works because it is the same
			// holder object that is filled next.
			converView.setTag(viewHolder);
			viewHolder.tv_location = (TextView) converView
					.findViewById(R.id.tv_location);
			viewHolder.tv_locationmes = (TextView) converView
					.findViewById(R.id.tv_locationmes);
			viewHolder.checkBox = (CheckBox) converView
					.findViewById(R.id.checkBox1);

		} else {
			viewHolder = (ViewHolder) converView.getTag();
		}
		// 给控件绑定相应的数据
		PoiItem poiItem = list.get(position);

		Log.e("text", poiItem.getDirection());
		poiItem.getLatLonPoint();
		if (poiItem != null) {

			// Position 0 gets the fixed label and a checked box. The `else` branch unchecks
			// explicitly because a recycled row may have been row 0.
			if (position == 0) {
				viewHolder.tv_location.setText("[位置]");
				viewHolder.tv_locationmes.setText(poiItem.getCityName()
						+ poiItem.getAdName() + list.get(position).toString());
				viewHolder.checkBox.setChecked(true);
			} else {
				viewHolder.tv_location.setText(list.get(position).toString());
				viewHolder.tv_locationmes.setText(poiItem.getCityName()
						+ poiItem.getAdName() + poiItem.toString());
				viewHolder.checkBox.setChecked(false);
			}

		}

		return converView;
	}

	public class ViewHolder {
		private TextView tv_location;

		private TextView tv_locationmes;

		private CheckBox checkBox;

	};

	public void setCurrentPosition(String position) {
		this.realposition = position;
	}

	public static void setAddmessage(final String addmessage) {
		addmessages = addmessage;
	}
}

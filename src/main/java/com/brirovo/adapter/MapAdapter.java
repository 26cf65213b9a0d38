/*
 * Lists AMap `PoiItem`s from a caller-owned list, with the final row replaced by a create-place
 * entry. The last list item is counted but its data is never displayed, so its row shows only the
 * entry. Every other row shows the item's `toString` as the title and city name, district name and
 * `toString` joined with no separator. The two setters only store values in fields.
 */
package com.brirovo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.brirovo.R;

import java.util.List;

public class MapAdapter extends BaseAdapter {
	private Context context;
	private List<PoiItem> list;
	private String realposition;
	/**
	 * Static, so a single value is shared by every instance.
	 */
	private static String addmessages;

	public MapAdapter(Context context, List<PoiItem> list) {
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
			converView = inflater.inflate(R.layout.listview_map_item, null);
			viewHolder = new ViewHolder();
			converView.setTag(viewHolder);
			viewHolder.tv_location = (TextView) converView
					.findViewById(R.id.mSpace);
			viewHolder.tv_locationmes = (TextView) converView
					.findViewById(R.id.mAddress);
			viewHolder.addAddressRel = (RelativeLayout) converView.findViewById(R.id.createSpace);
			viewHolder.contentRel = (RelativeLayout) converView.findViewById(R.id.content);

		} else {
			viewHolder = (ViewHolder) converView.getTag();
		}
		// 给控件绑定相应的数据
		PoiItem poiItem = list.get(position);

		Log.e("text", poiItem.getDirection());
		poiItem.getLatLonPoint();
		if (poiItem != null) {

			// 最后一项显示新建地点的入口
			if (position == list.size()-1) {
				viewHolder.contentRel.setVisibility(View.INVISIBLE);
				viewHolder.addAddressRel.setVisibility(View.VISIBLE);
			} else {
				viewHolder.contentRel.setVisibility(View.VISIBLE);
				viewHolder.addAddressRel.setVisibility(View.INVISIBLE);
				// Uses the POI's `toString` as the title text.
				viewHolder.tv_location.setText(list.get(position).toString());
				viewHolder.tv_locationmes.setText(poiItem.getCityName()
						+ poiItem.getAdName() + poiItem.toString());
			}

		}

		return converView;
	}

	public class ViewHolder {

		private RelativeLayout addAddressRel;
		private RelativeLayout contentRel;
		private TextView tv_location;
		private TextView tv_locationmes;

	};

	public void setCurrentPosition(String position) {
		this.realposition = position;
	}

	public static void setAddmessage(final String addmessage) {
		addmessages = addmessage;
	}
}

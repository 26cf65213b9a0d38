/*
 * Lists AMap `PoiItem`s held in the public `poiItems` list, which callers fill directly before
 * notifying the adapter. Each row shows the POI title, the snippet joined to the type description
 * by a space, and an icon chosen by keyword matching on that type description.
 */
package com.brirovo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.brirovo.R;

import java.util.LinkedList;
import java.util.List;

public class HistoryPositionAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	public HistoryPositionAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Public and mutable. Because it is a LinkedList, each `get(position)` walks the list, so a
	 * bind costs time proportional to the position.
	 */
	public List<PoiItem> poiItems = new LinkedList<PoiItem>();

	@Override
	public int getCount() {
		return poiItems.size();
	}

	@Override
	public Object getItem(int position) {
		return poiItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holder of the row bound last; it is reassigned per call.
	 */
	private ViewHolder viewHolder;

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.position_history_listview_item, null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(poiItems.get(position).getTitle());
		// Null snippet or type values appear as "null" through string concatenation.
		viewHolder.content.setText(poiItems.get(position).getSnippet() + " "
				+ poiItems.get(position).getTypeDes());
		String type = poiItems.get(position).getTypeDes();
		// Keywords are tested in this order and the first match wins: a type containing both "交通"
		// and "餐饮" gets the catering icon. Unmatched types fall back to `rest`.
		if (type.contains("餐饮")) {
			viewHolder.image.setImageResource(R.drawable.catering);

		} else if (type.contains("住宿")) {
			viewHolder.image.setImageResource(R.drawable.rest);
		} else if (type.contains("娱乐")) {
			viewHolder.image.setImageResource(R.drawable.entertainment);
		} else if (type.contains("景色")) {
			viewHolder.image.setImageResource(R.drawable.sence);
		} else if (type.contains("景区")) {
			viewHolder.image.setImageResource(R.drawable.sence);
		} else if (type.contains("住宅")) {
			viewHolder.image.setImageResource(R.drawable.rest);
		} else if (type.contains("商务")) {
			viewHolder.image.setImageResource(R.drawable.rest);
		} else if (type.contains("交通")) {
			viewHolder.image.setImageResource(R.drawable.traffic);
		} else if (type.contains("公交")) {
			viewHolder.image.setImageResource(R.drawable.traffic);
		} else if (type.contains("地铁")) {
			viewHolder.image.setImageResource(R.drawable.traffic);
		} else if (type.contains("火车")) {
			viewHolder.image.setImageResource(R.drawable.traffic);
		} else {
			viewHolder.image.setImageResource(R.drawable.rest);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView title;
		TextView content;
	}

}

/*
 * Lists place entries with a category label and icon for types 1 to 6. The row at
 * `myClickedPosition` is highlighted light grey and shows the selected icon variant; other rows
 * are white with the unselected variant. Callers set `myClickedPosition` and then notify the
 * adapter. The list is copied at construction, so later edits must go to `locations`, not to the
 * list that was passed in.
 */
package com.brirovo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirovo.R;
import com.brirovo.bean.LocationBean;

import java.util.ArrayList;

public class LocationAdapter extends BaseAdapter {
	private ViewHolder viewHolder;
	private LayoutInflater mInflater;
	/**
	 * Adapter-owned copy that callers may edit in place.
	 */
	public ArrayList<LocationBean> locations;
	public LocationAdapter(Context context, ArrayList<LocationBean> locations2) {
		mInflater = LayoutInflater.from(context);
		// Copies the list structure only; the `LocationBean` objects are shared with the caller.
		locations = new ArrayList<LocationBean>(locations2);
	}

	@Override
	public int getCount() {
		return locations.size();
	}

	@Override
	public Object getItem(int position) {
		return locations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Row to highlight. As an int field it starts at 0, so the first row is highlighted until a
	 * caller sets it; a value outside 0..count-1 highlights nothing.
	 */
	public int myClickedPosition;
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
		viewHolder.content.setText(locations.get(position).getName());

		// Types 1 to 6 set the label and an icon. Any other type sets nothing, so a recycled row
		// keeps its previous label. The icon set here is replaced below, so the lasting effect of
		// this switch is the title.
		switch (locations.get(position).getType()) {
		case 1:
			viewHolder.title.setText("餐饮");
			viewHolder.image.setImageResource(R.drawable.cjwz_cy_wxz_anniu);
			break;
		case 2:
			viewHolder.title.setText("住宿");
			viewHolder.image.setImageResource(R.drawable.cjwz_zs_wxz_anniu);
			break;
		case 3:
			viewHolder.title.setText("交通");
			viewHolder.image.setImageResource(R.drawable.cjwz_jt_wxz_anniu);
			break;
		case 4:
			viewHolder.title.setText("景点");
			viewHolder.image.setImageResource(R.drawable.cjwz_jd_wxz_anniu);
			break;
		case 5:
			viewHolder.title.setText("购物");
			viewHolder.image.setImageResource(R.drawable.cjwz_gw_wxz_anniu);
			break;
		case 6:
			viewHolder.title.setText("娱乐");
			viewHolder.image.setImageResource(R.drawable.cjwz_yl_wxz_anniu);
			break;
		}
		// Both branches set the background and icon because recycled rows carry the previous
		// highlight.
		if (position == myClickedPosition) {
			convertView.setBackgroundColor(Color.LTGRAY);
			// Same view as `viewHolder.image`, looked up again.
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			switch (locations.get(position).getType()) {
			case 1:
				image.setImageResource(R.drawable.cjwz_cy_xz_anniu);
				break;
			case 2:
				image.setImageResource(R.drawable.cjwz_zs_xz_anniu);
				break;
			case 3:
				image.setImageResource(R.drawable.cjwz_jt_xz_anniu);
				break;
			case 4:
				image.setImageResource(R.drawable.cjwz_jd_xz_anniu);
				break;
			case 5:
				image.setImageResource(R.drawable.cjwz_gw_xz_anniu);
				break;
			case 6:
				image.setImageResource(R.drawable.cjwz_yl_xz_anniu);
				break;
			}
		} else {
			convertView.setBackgroundColor(Color.WHITE);
			// Unselected variant; it matches the icon chosen in the first switch.
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			switch (locations.get(position).getType()) {
			case 1:
				image.setImageResource(R.drawable.cjwz_cy_wxz_anniu);
				break;
			case 2:
				image.setImageResource(R.drawable.cjwz_zs_wxz_anniu);
				break;
			case 3:
				image.setImageResource(R.drawable.cjwz_jt_wxz_anniu);
				break;
			case 4:
				image.setImageResource(R.drawable.cjwz_jd_wxz_anniu);
				break;
			case 5:
				image.setImageResource(R.drawable.cjwz_gw_wxz_anniu);
				break;
			case 6:
				image.setImageResource(R.drawable.cjwz_yl_wxz_anniu);
				break;
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView title;
		TextView content;
	}
}

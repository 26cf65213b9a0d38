/*
 * Turns an int array of day numbers into a column of labelled rows, one per element, reusing rows
 * the list passes back.
 */
package com.brirovo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirovo.R;

/**
 * The bar of day numbers beside the plan preview: one row per entry of days.
 */
public class PreviewPlanBarAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private int[] days;

	public PreviewPlanBarAdapter(Context context, int[] days) {
		mInflater = LayoutInflater.from(context);
		this.days = days;
	}

	@Override
	public int getCount() {
		return days.length;
	}

	@Override
	public Object getItem(int position) {
		return days[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every row, new or recycled, has its label rewritten as "D" plus the day, so days {1, 2,
		// 5} label as D1, D2 and D5.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.plan_preview_bar_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.bar_day)).setText("D" + days[position]);
		return convertView;
	}
}

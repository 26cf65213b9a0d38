/*
 * Shows a plan preview as a list of days, each row being a day label with a calendar date and a
 * nested ListView of that day's photos. Like the detail view, it reads days from
 * Common.planDaysList and keeps one PreviewPlanPhotoAdapter per day in adapterList at the same
 * index. addDay grows those lists and Common.planListViewHeightList together. Here each day's date
 * is counted forward from Common.startTime, and the computed nested-list height is also stored in
 * planListViewHeightList for that day.
 */
package com.brirovo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brirovo.R;
import com.brirovo.bean.MyIntegerBean;
import com.brirovo.bean.Photo;
import com.brirovo.utils.Common;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PreviewPlanDayAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	public ArrayList<PreviewPlanPhotoAdapter> adapterList;
	private int firstClassListViewId;
	private int secondClassListViewId;
	public ViewHolder mViewHolder;
	public PreviewPlanDayAdapter(Context context, int firstClassListViewId, int secondClassListViewId) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		adapterList = new ArrayList<PreviewPlanPhotoAdapter>();
		this.firstClassListViewId = firstClassListViewId;
		this.secondClassListViewId = secondClassListViewId;
		// Adapters are built for the days present now; later days need addDay so that getView
		// finds an adapter at each index.
		for(int i = 0;i < Common.planDaysList.size();i++)
		{
			adapterList.add(new PreviewPlanPhotoAdapter(context, i, R.layout.plan_preview_listview_content_item));
		}
	}
    @SuppressLint("UseValueOf")
	public void addDay()
    {
        // The MyIntegerBean added here is the slot that fixListViewHeight writes this day's height
        // into.
        ArrayList<Photo> photoListItem = new ArrayList<Photo>();
        Common.planDaysList.add(photoListItem);
        MyIntegerBean tmp = new MyIntegerBean();
        Common.planListViewHeightList.add(tmp);
        
 		adapterList.add(new PreviewPlanPhotoAdapter(context, Common.planDaysList.size() - 1, R.layout.plan_preview_listview_content_item));
    }
	@Override
	public int getCount() {
		return Common.planDaysList.size();
	}

	@Override
	public Object getItem(int position) {
		return Common.planDaysList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null)
		{
			convertView = mInflater.inflate(firstClassListViewId, null);
			
			mViewHolder = new ViewHolder();
			mViewHolder.day = (TextView) convertView.findViewById(R.id.day);
			
			mViewHolder.photoListView = (ListView) convertView.findViewById(secondClassListViewId);
			

			convertView.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Steps forward one day per position from startTime, so row 0 shows startTime itself and
		// row 2 shows two days later. Each bind repeats the whole walk.
		Date cur =Common.startTime;
		
		for(int i = 0;i < position;i++)
			cur=getNextDay(cur);
		
		// Date's getYear counts from 1900 and getMonth counts from 0, hence the +1900 and +1;
		// getDate gives the day of the month. The parts are joined with the Chinese year, month
		// and day characters.
		String curTimeString = Integer.toString(cur.getYear()+1900)+"年 "+Integer.toString(cur.getMonth()+1)+"月"+cur.getDate()+"日";
		mViewHolder.day.setText("Day " + (position + 1)+"  "+ curTimeString);		
		mViewHolder.photoListView.setAdapter(adapterList.get(position));
		fixListViewHeight(position, mViewHolder.photoListView, adapterList.get(position));
		adapterList.get(position).notifyDataSetChanged();		
		return convertView;
	}
	
	public static Date getNextDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(calendar.DATE, 1);
		date = calendar.getTime();
		return date;
	}

	/**
	 * Builds every photo row once with a null convertView only to measure it. Each photo's bitmap
	 * is therefore decoded here as well as when the list draws.
	 */
	public void fixListViewHeight(final int position, ListView listView,
			PreviewPlanPhotoAdapter listAdapter) {
		// 如果没有设置数据适配器，则ListView没有子项，返回。
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listViewItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listViewItem.measure(0, 0);
			// 计算所有子项的高度和
			totalHeight += listViewItem.getMeasuredHeight();
		}
		// This value is overwritten below, so the slot ends up holding the full height including
		// dividers. For example, 2 rows of 150 px with a 1 px divider store 301.
		Common.planListViewHeightList.get(position).setNum(totalHeight);
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
		Common.planListViewHeightList.get(position).setNum(params.height);
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);

	}
	
	public class ViewHolder {
		private TextView day;
		public ListView photoListView;
	}
}

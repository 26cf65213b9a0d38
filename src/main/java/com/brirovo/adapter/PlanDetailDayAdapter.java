/*
 * Shows a plan as a list of days, each row holding a day label and a nested ListView of that day's
 * photos. Day data lives in the shared static Common.planDaysList. adapterList keeps one
 * PlanDetailPhotoAdapter per day at the same index, and addDay grows the day list,
 * Common.planListViewHeightList and adapterList together so the three stay aligned. Each bind sets
 * the label, attaches the day's photo adapter and resizes the nested list to the summed height of
 * its rows.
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

public class PlanDetailDayAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	public ArrayList<PlanDetailPhotoAdapter> adapterList;
	private int firstClassListViewId;
	private int secondClassListViewId;
	public ViewHolder mViewHolder;
	public PlanDetailDayAdapter(Context context, int firstClassListViewId, int secondClassListViewId) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		adapterList = new ArrayList<PlanDetailPhotoAdapter>();
		this.firstClassListViewId = firstClassListViewId;
		this.secondClassListViewId = secondClassListViewId;
		// Builds one photo adapter for each day that exists now. Days added later must go through
		// addDay, or getView would index past the end of adapterList.
		for(int i = 0;i < Common.planDaysList.size();i++)
		{
			adapterList.add(new PlanDetailPhotoAdapter(context, i, R.layout.plan_detail_photo_list_item));
		}
	}
    @SuppressLint("UseValueOf")
	public void addDay()
    {
        // Appends an empty day. The new adapter gets index size() - 1, so with 3 days already
        // present it serves index 3, the fourth day.
        ArrayList<Photo> photoListItem = new ArrayList<Photo>();
        Common.planDaysList.add(photoListItem);
        MyIntegerBean tmp = new MyIntegerBean();
        Common.planListViewHeightList.add(tmp);
        
 		adapterList.add(new PlanDetailPhotoAdapter(context, Common.planDaysList.size() - 1, R.layout.plan_detail_photo_list_item));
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
		
		// The date comes from the day's first photo; a day with no photos shows none.
		mViewHolder.day.setText("Day " + (position + 1)+"  " + (Common.planDaysList.get(position).isEmpty() ? "" : Common.planDaysList.get(position).get(0).getDate()));
		// The inner list's adapter is set on every bind because a recycled row may have shown
		// another day.
		mViewHolder.photoListView.setAdapter(adapterList.get(position));
		fixListViewHeight(position, mViewHolder.photoListView, adapterList.get(position));
		adapterList.get(position).notifyDataSetChanged();
		return convertView;
	}
	
	/**
	 * Adds one calendar day through Calendar, so the last day of a month rolls to the first of the
	 * next and year ends roll over too.
	 */
	public static Date getNextDay(Date date) 
	{  
        Calendar calendar = Calendar.getInstance();  
        calendar.setTime(date);  
        calendar.add(calendar.DATE, 1);  
        date = calendar.getTime();  
        return date;  
    } 
	
	/**
	 * Sums each row's measured height, using measure specs of 0 (unspecified), and adds one
	 * divider between each pair of rows. For example, 3 rows of 100 px with a 2 px divider give
	 * 300 + 2*2 = 304, and no rows give 0. The fixed height lets the nested ListView show every
	 * row inside the outer list.
	 */
	public void fixListViewHeight(final int position, ListView listView, PlanDetailPhotoAdapter listAdapter) {  
        // 如果没有设置数据适配器，则ListView没有子项，返回。  
        if (listAdapter == null) {  
            return;  
        }  
  
        int totalHeight = 0;  
        int len = listAdapter.getCount();  
        for (int i = 0; i < len; i++) {  
            // A fresh view (convertView null) is built for each row only so it can be measured.
            View listViewItem = listAdapter.getView(i, null, listView);  
            // 计算子项View 的宽高  
            listViewItem.measure(0, 0);    
            // 计算所有子项的高度和  
            totalHeight += listViewItem.getMeasuredHeight();  
        }
   
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));  
        // listView.getDividerHeight()获取子项间分隔符占用的高度  
        // params.height最后得到整个ListView完整显示需要的高度  
        listView.setLayoutParams(params);
     
    }
	
	public class ViewHolder {
		private TextView day;
		public ListView photoListView;
	}
	
}

/*
 * Lists the days of a plan, each row showing its date and a nested ListView of that day's photos.
 * Day data lives in static lists on Common: planDaysList holds one photo list per day and
 * planListViewHeightList one height holder per day. adapterList keeps one EditPlanPhotoAdapter per
 * day at the same index, so all three must grow together, as addDay does. Binding a row computes
 * its date from Common.startTime, sizes the nested list to its content, and wires item clicks to a
 * PlanEditDialog that refreshes both levels.
 */
package com.brirovo.adapter;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brirovo.R;
import com.brirovo.bean.MyIntegerBean;
import com.brirovo.bean.Photo;
import com.brirovo.dialog.PlanEditDialog;
import com.brirovo.utils.Common;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EditPlanDayAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Overwritten on every getView call, so it points at the holder of the row bound last.
	 */
	public ViewHolder mViewHolder;
	public ArrayList<EditPlanPhotoAdapter> adapterList;
	private FragmentManager fragmentManager;

	private int firstClassListViewId;
	private int secondClassListViewId;

	public EditPlanDayAdapter(Context context, int firstClassListViewId,
			int secondClassListViewId, FragmentManager fragmentManager) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		adapterList = new ArrayList<EditPlanPhotoAdapter>();
		this.firstClassListViewId = firstClassListViewId;
		this.secondClassListViewId = secondClassListViewId;
		this.fragmentManager = fragmentManager;

		// Only adapters are built here; planListViewHeightList must already hold one entry per
		// day, because getView reads it by position.
		for (int i = 0; i<Common.planDaysList.size(); i++) {
			adapterList.add(new EditPlanPhotoAdapter(context, i,
					R.layout.plan_preview_listview_content_item));
		}
	}

	@SuppressLint("UseValueOf")
	public void addDay() {
		ArrayList<Photo> photoListItem = new ArrayList<Photo>();
		// addDay does not refresh the list itself, so the new row appears on the next
		// notifyDataSetChanged.
		Common.planDaysList.add(photoListItem);
		MyIntegerBean tmp = new MyIntegerBean();
		Common.planListViewHeightList.add(tmp);
		adapterList.add(new EditPlanPhotoAdapter(context,
				Common.planDaysList.size() - 1,
				R.layout.plan_preview_listview_content_item));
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
		if (convertView == null) {
			convertView = mInflater.inflate(firstClassListViewId, null);
			mViewHolder = new ViewHolder();

			mViewHolder.day = (TextView) convertView.findViewById(R.id.day);
			mViewHolder.photoListView = (ListView) convertView
					.findViewById(secondClassListViewId);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		Date cur = Common.startTime;
		// Steps one day per position from startTime; starting on the 30th of a 31-day month,
		// position 2 lands on the 1st of the next month.
		for (int i = 0; i < position; i++) {
			cur = getNextDay(cur);
		}
		// Date.getYear counts from 1900 and getMonth from 0, hence the corrections; neither string
		// is zero-padded.
		final String curTimeString = Integer.toString(cur.getYear() + 1900)
				+ "年 " + Integer.toString(cur.getMonth() + 1) + "月"
				+ cur.getDate() + "日";

		String formatString = Integer.toString(cur.getYear() + 1900) + "-"
				+ Integer.toString(cur.getMonth() + 1) + "-" + cur.getDate();
		// dateBegin and dateEnd change only when the first and last rows are actually bound.
		if (position == 0) {
			Common.dateBegin = formatString;
		}
		if (position == getCount() - 1) {
			Common.dateEnd = formatString;
		}

		mViewHolder.day.setText("Day " + (position + 1) + "  " + curTimeString);
		mViewHolder.photoListView.setAdapter(adapterList.get(position));
		mViewHolder.photoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int itemPosition, long id) {
						// The clicked day and photo indexes reach the dialog through Common; its
						// refresh callback redraws that day's photos and then this list.
						Common.curPlanDay = position;
						Common.curPlanPhoto = itemPosition;
						PlanEditDialog planEditDialog = new PlanEditDialog();
						planEditDialog
								.setAdapterListener(new PlanEditDialog.AdapterListener() {

									@Override
									public void refresh() {
										adapterList.get(position)
												.notifyDataSetChanged();
										notifyDataSetChanged();
									}
								});
						planEditDialog.show(fragmentManager,
								"PlanEditDialog");
					}
				});
		// Sizes the nested list to all its rows so it does not scroll inside the outer list.
		fixListViewHeight(position, mViewHolder.photoListView,
				adapterList.get(position));
		adapterList.get(position).notifyDataSetChanged();
		return convertView;
	}

	/**
	 * Calendar rolls over months and years, so the last day of December gives the first of
	 * January; the default time zone is used.
	 */
	public static Date getNextDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTime();

	}

	public class ViewHolder {
		private TextView day;
		public ListView photoListView;
	}

	/**
	 * Sums each item's measured height plus the dividers between them. Three 100px items with a
	 * 2px divider give 304. With no items the height is 0. A null adapter changes nothing.
	 */
	public void fixListViewHeight(int position, ListView listView,
								  EditPlanPhotoAdapter listAdapter) {

		int totalHeight = 0;
		if (listAdapter != null) {
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) {
				View listViewItem = listAdapter.getView(i, null, listView);
				// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
				listViewItem.measure(0, 0);
				totalHeight += listViewItem.getMeasuredHeight();
			}
			// This entry first gets the bare row total and is then overwritten below with the
			// height including dividers.
			Common.planListViewHeightList.get(position)
					.setNum(totalHeight);

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
			Common.planListViewHeightList.get(position)
					.setNum(params.height);

			listView.setLayoutParams(params);

		}
	}
}

/*
 * Shows the photos of one plan day as tiles, each with a category badge. Every call reads the
 * shared static list `Common.planDaysList` at index `day`, so whoever edits that list must notify
 * this adapter. `getView` decodes each item's image url into a bitmap requested at 150x150 and
 * picks the badge from the item's tag. Each time a row is bound, it also writes `day` back into
 * that item through `setImgorder`.
 */
package com.brirovo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirovo.R;
import com.brirovo.img.ImgProccess;
import com.brirovo.utils.Common;

public class EditPlanPhotoAdapter extends BaseAdapter {
	/**
	 * Index into `Common.planDaysList` that picks which day's photos this adapter shows; it is
	 * fixed at construction.
	 */
	private int day; // 第几天
	/**
	 * Holder of the row bound last; it is reassigned on every `getView` call.
	 */
	private ViewHolder mViewHolder;
	private LayoutInflater mInflater;
	/**
	 * Layout inflated for each tile; it must contain views with ids `image` and `tag`.
	 */
	private int xmlView;

	public EditPlanPhotoAdapter(Context context, int day, int xmlView) {
		mInflater = LayoutInflater.from(context);
		this.xmlView = xmlView;
		this.day = day;
	}

	@Override
	public int getCount() {
		return Common.planDaysList.get(day).size();
	}

	@Override
	public Object getItem(int position) {
		return Common.planDaysList.get(day).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			convertView = mInflater.inflate(xmlView, null);
			mViewHolder = new ViewHolder();
			mViewHolder.photo = (ImageView) convertView
					.findViewById(R.id.image);
			mViewHolder.tag = (ImageView) convertView.findViewById(R.id.tag);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		Bitmap myBitmap = ImgProccess
				.decodeSampledBitmapFromFd(Common.planDaysList.get(day)
						.get(position).getImgurl(), 150, 150);
		// Stamps the item with the day it is shown under, on every bind of the row.
		Common.planDaysList.get(day).get(position).setImgorder(day);
		mViewHolder.photo.setImageBitmap(myBitmap);
		mViewHolder.photo.setScaleType(ImageView.ScaleType.FIT_XY);
		// Tags 0 to 6 each pick a badge. Any other value sets none, so a recycled tile keeps the
		// badge it last showed.
		switch (Common.planDaysList.get(day).get(position).getTag()) {
		case 0:
			mViewHolder.tag.setImageResource(R.drawable.tag_other);
			break;
		case 1:
			mViewHolder.tag.setImageResource(R.drawable.tag_view);
			break;
		case 2:
			mViewHolder.tag.setImageResource(R.drawable.tag_hotel);
			break;
		case 3:
			mViewHolder.tag.setImageResource(R.drawable.tag_food);
			break;
		case 4:
			mViewHolder.tag.setImageResource(R.drawable.tag_enter);
			break;
		case 5:
			mViewHolder.tag.setImageResource(R.drawable.tag_shopping);
			break;
		case 6:
			mViewHolder.tag.setImageResource(R.drawable.traffic);
			break;

		}

		return convertView;
	}

	/**
	 * Caches view lookups per row. Only `photo` and `tag` are filled by this adapter.
	 */
	private static class ViewHolder {
		private ImageView photo;
		private TextView title;
		private TextView content;
		private ImageView tag;

	}
}

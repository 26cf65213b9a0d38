/*
 * Lists one day's photos for the plan preview, reading Common.planDaysList.get(day) on every call.
 * Each bind passes the photo's imgurl to ImgProccess with a 150 by 150 request and shows the
 * returned bitmap stretched with FIT_XY. It then picks a category icon from the photo's tag.
 */
package com.brirovo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brirovo.R;
import com.brirovo.img.ImgProccess;
import com.brirovo.utils.Common;

public class PreviewPlanPhotoAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ViewHolder mViewHolder;
	private int xmlView;
	private int day;

	private static class ViewHolder {
		private ImageView photo;
		private ImageView tag;
	}

	public PreviewPlanPhotoAdapter(Context context, int day, int xmlView) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Unlike the detail adapter, this one takes its row layout from the xmlView passed in.
			convertView = mInflater.inflate(xmlView, null);
			mViewHolder = new ViewHolder();
			mViewHolder.photo = ((ImageView) convertView
					.findViewById(R.id.image));
			mViewHolder.photo = ((ImageView) convertView
					.findViewById(R.id.image));
			mViewHolder.tag = (ImageView) convertView.findViewById(R.id.tag);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Decoding happens synchronously in getView, which Android calls on the UI thread. It
		// happens again for each measuring pass that the day adapter makes.
		Bitmap bitmap = ImgProccess.decodeSampledBitmapFromFd(Common.planDaysList.get(day).get(position).getImgurl(),
				150, 150);

		mViewHolder.photo.setImageBitmap(bitmap);
		mViewHolder.photo.setScaleType(ImageView.ScaleType.FIT_XY);
		// Uses the same mapping as the detail adapter: 0 to 6 select other, view, hotel, food,
		// enter, shopping and traffic. Any other value leaves the previous icon in place.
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
			mViewHolder.tag.setImageResource(R.drawable.tag_traffic);
			break;
		default:
			break;
		}
		return convertView;
	}
}

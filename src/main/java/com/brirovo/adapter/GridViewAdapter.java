/*
 * Grid of photo thumbnails backed by the static list `Common.planPhotoOptionsList`, read live on
 * every call. The caller supplies the cell layout and the id of the ImageView inside it. Each cell
 * decodes its item's image url with a requested size of 100x100 and stretches it with FIT_XY.
 */
package com.brirovo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brirovo.img.ImgProccess;
import com.brirovo.utils.Common;

public class GridViewAdapter extends BaseAdapter {
	private Context context;
	private ViewHolder mViewHolder;

	/**
	 * Layout resource inflated for each cell.
	 */
	private int xmlView;
	/**
	 * View id, inside `xmlView`, of the ImageView that receives the thumbnail.
	 */
	private int imgView;
	private OnMapViewLisenter mapListener;

	public interface OnMapViewLisenter {
		public void setPosition(String lat, String lon, int height);
	}

	public void setMapViewLisenter(OnMapViewLisenter l) {
		this.mapListener = l;
	}

	private class ViewHolder {

		private ImageView imageView;

	}

	public GridViewAdapter(Context context, int xmlView, int imgView) {
		this.context = context;
		this.xmlView = xmlView;
		this.imgView = imgView;
	}

	@Override
	public int getCount() {
		return Common.planPhotoOptionsList.size();
	}

	@Override
	public Object getItem(int position) {
		return Common.planPhotoOptionsList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			convertView = layoutInflater.inflate(xmlView, null);
			mViewHolder.imageView = (ImageView) convertView
					.findViewById(imgView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// An empty list leaves the cell without a new bitmap. The modulo keeps the index in range:
		// with 4 items, position 5 reads index 1.
		if (Common.planPhotoOptionsList.size() > 0) {
			Bitmap bitmap = ImgProccess.decodeSampledBitmapFromFd(
					Common.planPhotoOptionsList.get(position
							% Common.planPhotoOptionsList.size()).getImgurl(),
					100, 100);
			mViewHolder.imageView.setImageBitmap(bitmap);
			mViewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}

		return convertView;
	}

}

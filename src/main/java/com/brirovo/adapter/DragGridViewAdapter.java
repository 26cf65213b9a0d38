/*
 * Feeds a reorderable photo grid with one cell per PhotoItem, followed by a trailing add cell.
 * Drag code drives it through hideView, swapView and showHideView. These set hidePosition so the
 * cell under the drag is drawn blank while sorted is reordered in place. Delete clicks go to the
 * Handler with the position as the message code, and the add cell calls back into SortActivity.
 */
package com.brirovo.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovo.R;
import com.brirovo.bean.PhotoItem;
import com.brirovo.create.SortActivity;
import com.brirovo.utils.Common;

import java.util.ArrayList;

public class DragGridViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<PhotoItem> sorted;
	private Handler handler;
	/**
	 * -1 means no cell is hidden; otherwise that cell's image, delete button and cover mark are
	 * made invisible.
	 */
	private int hidePosition = -1;

	public DragGridViewAdapter(Context context, ArrayList<PhotoItem> sorted,
			Handler handler) {
		this.context = context;
		this.sorted = sorted;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// The extra count is the add cell, so getItem at the last position would index past the
		// end of sorted.
		return sorted.size() + 1;
	}

	@Override
	public PhotoItem getItem(int position) {
		return sorted.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The add cell is never tagged, so when it is recycled into a photo position a photo cell
		// is inflated in its place.
		if (position < sorted.size()) {
			ViewHolder mViewHolder = null;

			if (convertView == null || convertView.getTag() == null) {
				mViewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.drag_gridview_item, null);

				mViewHolder.sdv = (ImageView) convertView.findViewById(R.id.sdv);
				mViewHolder.delete = (ImageView) convertView
						.findViewById(R.id.delete);
				mViewHolder.cover = (ImageView) convertView
						.findViewById(R.id.cover);

				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();

			}
			if (position != hidePosition && mViewHolder != null) {
				mViewHolder.sdv.setVisibility(View.VISIBLE);
				mViewHolder.delete.setVisibility(View.VISIBLE);
				if (position != Common.coverPos)
					mViewHolder.cover.setVisibility(View.INVISIBLE);
				else
					mViewHolder.cover.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						"file://" + sorted.get(position).getPath(),
						mViewHolder.sdv);
			} else {
				if (mViewHolder != null) {
					mViewHolder.sdv.setVisibility(View.INVISIBLE);
					mViewHolder.delete.setVisibility(View.INVISIBLE);
					mViewHolder.cover.setVisibility(View.INVISIBLE);
				}
			}
			if (mViewHolder != null)
				mViewHolder.delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The message code is the position itself, so the third photo sends 2.
						handler.sendEmptyMessage(position);
					}
				});
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.drag_gridview_item, null);
			ImageView sDraweeView = (ImageView) convertView
					.findViewById(R.id.sdv);

			// At the limit the add cell is left with no icon.
			if (sorted.size() != Common.travelMaxSize)
				sDraweeView.setImageResource(R.drawable.qt_cjyj_zppx_tj);

			((ImageView) convertView.findViewById(R.id.delete))
					.setImageBitmap(null);
			((ImageView) convertView.findViewById(R.id.cover))
					.setImageBitmap(null);
			convertView.setId(123);
			sDraweeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Allows adding while there are fewer than travelMaxSize photos. The context must
					// be a SortActivity, or the cast throws.
					if (sorted.size() < Common.travelMaxSize) {
						((SortActivity) context).back(null);
					} else {
						Toast.makeText(context, "已经达到图片数量上限", Toast.LENGTH_SHORT)
								.show();
					}

				}
			});
		}
		return convertView;
	}

	/** 隐藏 */
	public void hideView(int pos) {
		hidePosition = pos;
		notifyDataSetChanged();
	}

	/** 显示 */
	public void showHideView() {
		hidePosition = -1;
		notifyDataSetChanged();
	}

	/** 移除 */
	public void removeView(int pos) {
		sorted.remove(pos);
		notifyDataSetChanged();
	}

	/** 交换 */
	public void swapView(int draggedPos, int destPos) {
		// Moves the dragged photo by inserting a copy and then removing the original. With
		// [A,B,C,D], dragging 1 to 3 inserts B at 4 and removes index 1, giving [A,C,D,B].
		// Dragging 3 to 1 inserts D at 1 and removes index 4, giving [A,D,B,C]. A target on the
		// add cell is clamped to the last photo, and the moved photo stays hidden at its new
		// position.
		if (destPos >= sorted.size())
			destPos = sorted.size() - 1;
		if (draggedPos < destPos) {
			if (destPos < sorted.size()) {
				sorted.add(destPos + 1, getItem(draggedPos));
				sorted.remove(draggedPos);
			}
		} else if (draggedPos > destPos) {
			if (draggedPos < sorted.size()) {
				sorted.add(destPos, getItem(draggedPos));
				sorted.remove(draggedPos + 1);
			}
		}
		hidePosition = destPos;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		ImageView delete;
		ImageView cover;
		ImageView sdv;
	}
}

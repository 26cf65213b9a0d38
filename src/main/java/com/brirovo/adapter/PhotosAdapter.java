/*
 * Fills a grid of photo posts from a list of PhotosBean, showing each post's picture, the poster's
 * rounded head image, nickname and address name, and a like icon. Tapping a row's like area
 * reports the row to the caller's Handler and then flips that bean's ispraise flag in place. The
 * list therefore stays the one record of like state, and a rebind shows the same icon.
 */
package com.brirovo.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brirovo.R;
import com.brirovo.bean.PhotosBean;

import java.util.List;

public class PhotosAdapter extends BaseAdapter {
	private Context context;
	private List<PhotosBean> list;
	/************** 发送消息 **********************/
	private Handler handler;
	/**
	 * Shared by all instances and used only for the head image. Corners are rounded with radius
	 * 60, the same placeholder shows while loading and on failure, and results are cached in
	 * memory and on disk. The main picture is shown with ImageLoader's default options.
	 */
	public static final DisplayImageOptions options_cover = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_loading)// 设置图片下载期间显示的图片
			.considerExifParams(true).displayer(new RoundedBitmapDisplayer(60))
			.showImageOnFail(R.drawable.img_loading) // 设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
			.build();

	public PhotosAdapter(Context context, List<PhotosBean> list, Handler handler) {
		super();
		this.context = context;
		this.list = list;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// Both branches give list.size(), so an empty list yields 0 rows.
		return list.size() == 0 ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its views are looked up once, then kept in a ViewHolder on the
		// view's tag so recycled rows skip findViewById.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.photos_grid_item, null);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.iv_cover = (ImageView) convertView
					.findViewById(R.id.iv_cover);
			holder.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.user_address = (TextView) convertView
					.findViewById(R.id.user_address);
			holder.iv_love = (ImageView) convertView.findViewById(R.id.iv_love);
			holder.ll_love = (LinearLayout) convertView
					.findViewById(R.id.ll_love);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(list.get(position).getUrl(),
				holder.iv_pic);
		ImageLoader.getInstance().displayImage(
				list.get(position).getHeadimage(), holder.iv_cover,
				options_cover);
		holder.user_name.setText(list.get(position).getNickname());
		holder.user_address.setText(list.get(position).getAddressname());
		holder.iv_love
				.setImageResource(list.get(position).getIspraise() == 1 ? R.drawable.qt_sy_hsx
						: R.drawable.qt_sy_hx);

		// Final copy so the anonymous click listener can reach this row's holder.
		final ViewHolder holder1 = holder;
		holder.ll_love.setOnClickListener(new View.OnClickListener() {

			// Sends an empty message whose what is 100 plus the row position, so row 3 sends 103.
			// The message goes out before the flag is flipped below.
			@Override
			public void onClick(View v) {

				/************** 发送消息 **********************/
				handler.sendEmptyMessage(100 + position);

				// An ispraise of 1 becomes 0 and any other value becomes 1. The icon is then
				// redrawn from the new value: 1 shows qt_sy_hsx and anything else shows qt_sy_hx.
				if (list.get(position).getIspraise() == 1) {
					list.get(position).setIspraise(0);
				} else {
					list.get(position).setIspraise(1);
				}

				holder1.iv_love
						.setImageResource(list.get(position).getIspraise() == 1 ? R.drawable.qt_sy_hsx
								: R.drawable.qt_sy_hx);
			}
		});

		return convertView;

	}

	static class ViewHolder {
		ImageView iv_pic;
		ImageView iv_cover;
		TextView user_name;
		TextView user_address;
		ImageView iv_love;
		LinearLayout ll_love;

	}
}

/*
 * Feeds a list of TravelsBean entries to an AdapterView as cards with a cover picture, an avatar,
 * a title, collect and like counters, an optional delete button and a back face that shows the
 * summary. getView reuses rows through a ViewHolder stored in the row's tag. Collect and like taps
 * change the bean and the counters in place and report the row to the Handler with an encoded what
 * code, or open LoginActivity when UserSharePrefer reports no login. Flips run a RotateAnimation
 * on the card layout, and the holder's enableRefresh flag lets each animation's listener swap the
 * two faces once it passes halfway.
 */
package com.brirovo.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brirovo.R;
import com.brirovo.bean.TravelsBean;
import com.brirovo.ui.LoginActivity;
import com.brirovo.utils.FontManager;
import com.brirovo.utils.RotateAnimation;
import com.brirovo.utils.UserSharePrefer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 功能：游记列表适配器
 */
public class TravelAdapter extends BaseAdapter {
	/**
	 * Universal Image Loader options: placeholder while loading, error image on failure,
	 * EXIF-aware decoding, corners rounded with radius 60 and caching in memory and on disk.
	 */
	public static final DisplayImageOptions options_cover = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_loading) // 正在下载时的图片
			.considerExifParams(true).displayer(new RoundedBitmapDisplayer(60)) // 添加圆角
			.showImageOnFail(R.drawable.img_error).cacheInMemory(true).cacheOnDisk(true).build();

	private Context context = null;
	private List<TravelsBean> list = null;
	/**
	 * Receives the collect and like codes built in getView; what it does with them is up to its
	 * owner.
	 */
	private Handler handler;

	public TravelAdapter(Context context, List<TravelsBean> list, Handler handler) {
		super();
		this.context = context;
		this.list = list;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// Equals list.size(), which is 0 for an empty list; list must not be null.
		return list.size() > 0 ? list.size() : 0;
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
		final ViewHolder holder;
		// A new row inflates the layout once, looks up every child and keeps the holder in the
		// row's tag so later rebinds skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.travel_grid_item, null);
			holder.iv_pic = (SimpleDraweeView) convertView.findViewById(R.id.iv_pic);
			holder.iv_cover = (CircleImageView) convertView.findViewById(R.id.iv_cover);
			holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.collect_info = (LinearLayout) convertView.findViewById(R.id.collect_info);
			holder.love_info = (LinearLayout) convertView.findViewById(R.id.love_info);
			holder.my_collect = (ImageView) convertView.findViewById(R.id.my_collect);
			holder.my_love = (ImageView) convertView.findViewById(R.id.my_love);
			holder.delete = (ImageView) convertView.findViewById(R.id.delete);
			holder.my_collect_count = (TextView) convertView.findViewById(R.id.my_collect_count);
			holder.my_love_count = (TextView) convertView.findViewById(R.id.my_love_count);
			holder.more_info = (LinearLayout) convertView.findViewById(R.id.more_info);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			holder.positive_surface = (RelativeLayout) convertView.findViewById(R.id.positive_surface);
			holder.negative_surface = (TextView) convertView.findViewById(R.id.negative_surface);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row may still hold a flip started for its previous entry; the animations
			// cached on the more_info and negative_surface tags are cancelled and reset before
			// rebinding.
			RotateAnimation mRotateAnimation = (RotateAnimation) holder.more_info.getTag(R.id.item_anim);
			if (mRotateAnimation != null) {
				mRotateAnimation.cancel();
				mRotateAnimation.reset();
			}
			RotateAnimation mRAnimation = (RotateAnimation) holder.negative_surface.getTag(R.id.item_anim);
			if (mRAnimation != null) {
				mRAnimation.cancel();
				mRAnimation.reset();
			}
			// Plays a flip back to the front face so a card flipped for the earlier entry does not
			// show up flipped for this one.
			reset(holder, holder.negative_surface);
		}
		ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(list.get(position).getCoverimg())).setAutoRotateEnabled(true).build();
		PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setOldController(holder.iv_pic.getController());
		DraweeController controller = controllerBuilder.setImageRequest(imageRequest).build();
		holder.iv_pic.setController(controller);
		ImageLoader.getInstance().displayImage(list.get(position).getHeadimage(), holder.iv_cover);
		holder.user_name.setText(list.get(position).getTitle());
		// The counts are stored as strings and shown as they are.
		holder.my_collect_count.setText(list.get(position).getCollection());
		holder.my_love_count.setText(list.get(position).getPraise());
		holder.user_name.setTypeface(FontManager.changeToFztysFonts());
		// A flag of 1 picks the selected icon; any other value picks the plain one.
		holder.my_collect.setImageResource(list.get(position).getIscollection() == 1 ? R.drawable.tj_sc_xz_anniu : R.drawable.tj_sc_anniu);
		holder.my_love.setImageResource(list.get(position).getIspraise() == 1 ? R.drawable.tj_zan_xz_anniu : R.drawable.tj_zan_anniu);
		holder.delete.setVisibility(list.get(position).isDeletable() == true ? View.VISIBLE : View.GONE);
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the one captured at bind time; after removal notifyDataSetChanged
				// rebinds every visible row so later cards shift up one place.
				list.remove(position);
				notifyDataSetChanged();
			}
		});
		final ViewHolder holderCopy = holder;
		holder.collect_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a login the tap only opens LoginActivity and the bean stays unchanged.
				if (UserSharePrefer.getInstance().getIs_Login()) {
					if (list.get(position).getIscollection() == 1) {
						list.get(position).setIscollection(0);
						// The count string must parse as an int or parseInt throws. Example:
						// collection "12" with iscollection 1 shows and stores "11" and clears the
						// flag; with iscollection 0 it becomes "13" and the flag becomes 1.
						holderCopy.my_collect_count.setText("" + (Integer.parseInt(list.get(position).getCollection()) - 1));
						list.get(position).setCollection("" + (Integer.parseInt(list.get(position).getCollection()) - 1));
						holderCopy.my_collect.setImageResource(R.drawable.tj_sc_anniu);
						list.get(position).setIscollection(0);
					} else {
						holderCopy.my_collect_count.setText("" + (Integer.parseInt(list.get(position).getCollection()) + 1));
						list.get(position).setCollection("" + (Integer.parseInt(list.get(position).getCollection()) + 1));
						holderCopy.my_collect.setImageResource(R.drawable.tj_sc_xz_anniu);
						list.get(position).setIscollection(1);
					}
					// Collect taps send position + 100, so row 3 sends 103; like taps send -100 -
					// position, so row 3 sends -103. For any position from 0 up the two ranges
					// never overlap and the receiver can recover both the row and the action.
					handler.sendEmptyMessage(position + 100);
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}

			}
		});
		holder.love_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserSharePrefer.getInstance().getIs_Login()) {

					// Same toggle as collect: the flag flips between 1 and 0, the praise string
					// moves by one and the icon follows the flag.
					if (list.get(position).getIspraise() == 1) {
						list.get(position).setIspraise(0);
						holderCopy.my_love_count.setText("" + (Integer.parseInt(list.get(position).getPraise()) - 1));
						list.get(position).setPraise("" + (Integer.parseInt(list.get(position).getPraise()) - 1));
						holderCopy.my_love.setImageResource(R.drawable.tj_zan_anniu);
					} else {
						list.get(position).setIspraise(1);
						holderCopy.my_love_count.setText("" + (Integer.parseInt(list.get(position).getPraise()) + 1));
						list.get(position).setPraise("" + (Integer.parseInt(list.get(position).getPraise()) + 1));
						holderCopy.my_love.setImageResource(R.drawable.tj_zan_xz_anniu);
					}
					handler.sendEmptyMessage(-100 - position);
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}
			}
		});
		holder.more_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				float centerX = holderCopy.layout.getWidth() / 2.0f;
				float centerY = holderCopy.layout.getHeight() / 2.0f;
				RotateAnimation mRotateAnimation = null;
				// The animation is built on the first tap, with the centre taken from the layout's
				// size at that moment, and cached in the tapped view's tag; later taps reuse it
				// and only replace its listener so it sees this bind's position and holder.
				if (v.getTag(R.id.item_anim) != null) {
					mRotateAnimation = (RotateAnimation) v.getTag(R.id.item_anim);
				} else {
					// 构造动画
					mRotateAnimation = new RotateAnimation(centerX, centerY, false);
					v.setTag(R.id.item_anim, mRotateAnimation);
				}
				if (mRotateAnimation != null) {
					mRotateAnimation.setInterpolatedTimeListener(new RotateAnimation.InterpolatedTimeListener() {
						public void interpolatedTime(float interpolatedTime) {
							if (holderCopy.enableRefresh) {
								// Past the halfway point the front is hidden and the back shows
								// this entry's summary; clearing enableRefresh makes the swap run
								// once per flip even though the listener keeps being called.
								if (interpolatedTime > 0.5f) {
									// 更改状态
									holderCopy.positive_surface.setVisibility(View.GONE);
									holderCopy.negative_surface.setVisibility(View.VISIBLE);
									holderCopy.negative_surface.setText(list.get(position).getSummary());
									// 停止刷新
									holderCopy.enableRefresh = false;
								}
							}
						}
					});
					// 旋转
					mRotateAnimation.setFillAfter(true);
					holderCopy.layout.startAnimation(mRotateAnimation);
					// The flag is set right after the start so the listener's swap is armed for
					// this run.
					holderCopy.enableRefresh = true;
				}
			}
		});

		holder.negative_surface.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				float centerX = holderCopy.layout.getWidth() / 2.0f;
				float centerY = holderCopy.layout.getHeight() / 2.0f;
				RotateAnimation mRotateAnimation = null;
				if (v.getTag(R.id.item_anim) != null) {
					mRotateAnimation = (RotateAnimation) v.getTag(R.id.item_anim);
				} else {
					// 构造动画
					mRotateAnimation = new RotateAnimation(centerX, centerY, true);
					v.setTag(R.id.item_anim, mRotateAnimation);
				}
				if (mRotateAnimation != null) {
					mRotateAnimation.setInterpolatedTimeListener(new RotateAnimation.InterpolatedTimeListener() {
						public void interpolatedTime(float interpolatedTime) {
							if (holderCopy.enableRefresh) {
								if (interpolatedTime > 0.5f) {
									// 更改状态
									holderCopy.positive_surface.setVisibility(View.VISIBLE);
									holderCopy.negative_surface.setVisibility(View.GONE);
									// 停止刷新
									holderCopy.enableRefresh = false;
								}
							}
						}
					});
					// 旋转
					mRotateAnimation.setFillAfter(true);
					holderCopy.layout.startAnimation(mRotateAnimation);
					holderCopy.enableRefresh = true;
				}
			}
		});

		return convertView;
	}

	/**
	 * 重置到初始状态
	 */
	public void reset(final ViewHolder holder, View v) {
		// Unlike the tap flips, this animation is built anew on every call and is never cached in
		// a tag.
		float centerX = holder.layout.getWidth() / 2.0f;
		float centerY = holder.layout.getHeight() / 2.0f;
		// 构造动画
		RotateAnimation mRotateAnimation = new RotateAnimation(centerX, centerY, true, 0);
		if (mRotateAnimation != null) {
			mRotateAnimation.setInterpolatedTimeListener(new RotateAnimation.InterpolatedTimeListener() {
				public void interpolatedTime(float interpolatedTime) {
					if (holder.enableRefresh) {
						if (interpolatedTime > 0.5f) {
							// 更改状态
							holder.positive_surface.setVisibility(View.VISIBLE);
							holder.negative_surface.setVisibility(View.GONE);
							// 停止刷新
							holder.enableRefresh = false;
						}
					}
				}
			});
			// 旋转
			mRotateAnimation.setFillAfter(true);
			holder.layout.startAnimation(mRotateAnimation);
			holder.enableRefresh = true;
		}
	}

	static class ViewHolder {
		SimpleDraweeView iv_pic;// 主图
		CircleImageView iv_cover;// 头像
		TextView user_name;// 主标题
		LinearLayout collect_info;
		LinearLayout love_info;
		ImageView my_collect, my_love;
		ImageView delete;// 删除
		TextView my_collect_count, my_love_count;
		LinearLayout more_info;
		RelativeLayout positive_surface;
		TextView negative_surface;
		RelativeLayout layout;
		/**
		 * Arms the face swap in the listeners: each flip sets it true when it starts and the
		 * listener clears it after swapping faces.
		 */
		boolean enableRefresh;
	}
}

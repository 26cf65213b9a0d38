/*
 * Binds a list of TravelsBean entries to grid cells, each showing a cover image, an avatar, a
 * title, collect and praise counts, and a front and back surface that flip with a RotateAnimation.
 * getView reuses cells through ViewHolder. When a cell is recycled, it cancels any running flip
 * animations and calls reset so the cell returns to its front before new data is bound. The click
 * handlers change the shared list in place, update the cell's views directly and report each
 * change to the supplied Handler as a code built from the position. Logged-out users are sent to
 * LoginActivity instead.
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

public class CollectionAdapter extends BaseAdapter {

	private List<TravelsBean> list;
	private Context context;
	private Handler handler;
	/**
	 * Shared display options: loading and error placeholders, corners rounded with radius 60 by
	 * RoundedBitmapDisplayer, EXIF orientation honored, and caching in memory and on disk.
	 */
	public static final DisplayImageOptions options_cover = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_loading).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(60))
			.showImageOnFail(R.drawable.img_error).cacheInMemory(true)
			.cacheOnDisk(true).build();

	/**
	 * The list is kept by reference, so removals and count changes made by the click handlers are
	 * visible to the caller that owns it.
	 */
	public CollectionAdapter(Context context, List<TravelsBean> list,
							 Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
	}

	@Override
	public int getCount() {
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

	/**
	 * Every listener created here captures this final position, so each acts on the index the cell
	 * was last bound to; a rebind replaces all of them.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final ViewHolder itemHolder;
		// A new cell looks up each child once and stores the holder as its tag, which the else
		// branch casts back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.travel_grid_item, null);
			holder.iv_pic = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_pic);
			holder.iv_cover = (CircleImageView) convertView
					.findViewById(R.id.iv_cover);
			holder.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.collect_info = (LinearLayout) convertView
					.findViewById(R.id.collect_info);
			holder.love_info = (LinearLayout) convertView
					.findViewById(R.id.love_info);
			holder.my_collect = (ImageView) convertView
					.findViewById(R.id.my_collect);
			holder.my_love = (ImageView) convertView
					.findViewById(R.id.my_love);
			holder.delete = (ImageView) convertView
					.findViewById(R.id.delete);
			holder.my_collect_count = (TextView) convertView
					.findViewById(R.id.my_collect_count);
			holder.my_love_count = (TextView) convertView
					.findViewById(R.id.my_love_count);
			holder.more_info = (LinearLayout) convertView
					.findViewById(R.id.more_info);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.layout);
			holder.positive_surface = (RelativeLayout) convertView
					.findViewById(R.id.positive_surface);
			holder.negative_surface = (TextView) convertView
					.findViewById(R.id.negative_surface);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// The click handlers cache flip animations as tags under R.id.item_anim on more_info
			// and negative_surface. A recycled cell may still carry a running one from its
			// previous item, so it is cancelled and reset first.
			RotateAnimation anim = (RotateAnimation) holder.more_info
					.getTag(R.id.item_anim);
			if (anim != null) {
				anim.cancel();
				anim.reset();
			}
			RotateAnimation anim2 = (RotateAnimation) holder.negative_surface
					.getTag(R.id.item_anim);
			if (anim2 != null) {
				anim2.cancel();
				anim2.reset();
			}
			// Turns the recycled cell back to its front; otherwise a cell left showing a summary
			// would keep that side for the new item.
			reset(holder, holder.negative_surface);
		}

		// Auto-rotation lets the cover follow its EXIF orientation, and passing the current
		// controller as the old one lets Fresco reuse it when a recycled cell is rebound.
		ImageRequest request = ImageRequestBuilder
				.newBuilderWithSource(
						Uri.parse(list.get(position).getCoverimg()))
				.setAutoRotateEnabled(true).build();
		PipelineDraweeControllerBuilder controllerBuilder = Fresco
				.newDraweeControllerBuilder().setOldController(
						holder.iv_pic.getController());
		DraweeController controller = controllerBuilder.setImageRequest(
				request).build();
		holder.iv_pic.setController(controller);
		ImageLoader.getInstance().displayImage(list.get(position).getHeadimage(),
				holder.iv_cover);
		holder.user_name.setText(list.get(position)
				.getTitle());
		// The counts are set on every bind, so recycled rows never show stale counts.
		holder.my_collect_count.setText(list.get(position).getCollection());
		holder.my_love_count.setText(list.get(position).getPraise());

		holder.user_name.setTypeface(FontManager.changeToFztysFonts());
		// A flag of 1 selects the highlighted drawable; any other value selects the plain one.
		holder.my_collect.setImageResource(list.get(position).getIscollection()==1?R.drawable.tj_sc_xz_anniu:R.drawable.tj_sc_anniu);
		holder.my_love.setImageResource(list.get(position).getIspraise()==1?R.drawable.tj_zan_xz_anniu:R.drawable.tj_zan_anniu);
		// Delete shows only for deletable items; its click removes the item from the shared list,
		// so later positions shift down by one.
		holder.delete.setVisibility(list.get(position).isDeletable() ? View.VISIBLE : View.GONE);
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				list.remove(position);
				notifyDataSetChanged();
			}
		});

		// A final alias of holder that the listeners below use to reach this cell's views.
		itemHolder=holder;
		holder.collect_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unmarks the item and lowers its count by one, so "12" becomes "11"; a count that
				// is not an integer makes parseInt throw NumberFormatException. The handler gets
				// 100 + position, so position 3 sends 103.
				if (UserSharePrefer.getInstance().getIs_Login()) {
					list.get(position).setIscollection(0);
					list.get(position).setCollection((Integer.parseInt(
							list.get(position).getCollection()) - 1)+"");
					itemHolder.my_collect_count.setText(list.get(position).getCollection());
					itemHolder.my_collect.setImageResource(R.drawable.tj_sc_anniu);
					list.get(position).setIscollection(0);
					handler.sendEmptyMessage(100 + position);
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
					// Toggles praise: a flag of 1 becomes 0 with the count down one, anything else
					// becomes 1 with the count up one. The handler gets -100 - position, so
					// position 3 sends -103, apart from the collect codes.
					if (list.get(position).getIspraise() ==1) {
						list.get(position).setIspraise(0);
						list.get(position).setPraise((Integer.parseInt(
								list.get(position).getPraise()) - 1)+"");
						itemHolder.my_love.setImageResource(R.drawable.tj_zan_anniu);
					} else {
						list.get(position).setIspraise(1);
						list.get(position).setPraise((Integer.parseInt(
								list.get(position).getPraise()) + 1)+"");
						itemHolder.my_love.setImageResource(R.drawable.tj_zan_xz_anniu);
					}
					itemHolder.my_love_count.setText(list.get(position).getPraise());
					handler.sendEmptyMessage(-100 - position);
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);

				}
			}
		});
		// Turns the cell to its back around the layout's centre, so a 300 by 400 layout pivots at
		// (150, 200). The animation is created on the first click and reused from the tag, keeping
		// that first pivot; only the listener is replaced.
		holder.more_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				float cX = itemHolder.layout.getWidth() / 2F;
				float cY = itemHolder.layout.getHeight() / 2F;
				RotateAnimation anim = null;
				if (v.getTag(R.id.item_anim) != null) {
					anim = (RotateAnimation) v.getTag(R.id.item_anim);
				} else {
					anim = new RotateAnimation(cX, cY, false);
					v.setTag(R.id.item_anim, anim);
				}
				if (anim != null) {
					anim.setInterpolatedTimeListener(new RotateAnimation.InterpolatedTimeListener() {

						@Override
						public void interpolatedTime(float interpolatedTime) {
							// enableRefresh is armed right after startAnimation and cleared here,
							// so the surfaces swap once, at the first reported time past 0.5, and
							// the back then shows the summary.
							if (itemHolder.enableRefresh
									&& interpolatedTime > 0.5F) {
								itemHolder.positive_surface
										.setVisibility(View.GONE);
								itemHolder.negative_surface
										.setVisibility(View.VISIBLE);
								itemHolder.negative_surface
										.setText(list.get(position).getSummary());
								itemHolder.enableRefresh = false;
							}
						}
					});

					anim.setFillAfter(true);
					itemHolder.layout.startAnimation(anim);
					itemHolder.enableRefresh = true;
				}
			}
		});
		// Reverse of more_info: built with true as the third argument, and at the midpoint the
		// front is shown and the back hidden.
		holder.negative_surface.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				float cX = itemHolder.layout.getWidth() / 2F;
				float cY = itemHolder.layout.getHeight() / 2F;
				RotateAnimation anim = null;
				if (v.getTag(R.id.item_anim) != null) {
					anim = (RotateAnimation) v.getTag(R.id.item_anim);
				} else {
					anim = new RotateAnimation(cX, cY, true);
					v.setTag(R.id.item_anim, anim);
				}
				if (anim != null) {
					anim.setInterpolatedTimeListener(new RotateAnimation.InterpolatedTimeListener() {

						@Override
						public void interpolatedTime(float interpolatedTime) {
							if (itemHolder.enableRefresh
									&& interpolatedTime > 0.5F) {
								itemHolder.positive_surface
										.setVisibility(View.VISIBLE);
								itemHolder.negative_surface
										.setVisibility(View.GONE);
								itemHolder.enableRefresh = false;
							}
						}
					});

					anim.setFillAfter(true);
					itemHolder.layout.startAnimation(anim);
					itemHolder.enableRefresh = true;
				}

			}
		});
		return convertView;
	}

	/**
	 * enableRefresh is the one-shot flag that lets the current flip swap surfaces once.
	 */
	static class ViewHolder {
		CircleImageView iv_cover;
		SimpleDraweeView iv_pic;
		LinearLayout collect_info;
		LinearLayout love_info;
		ImageView my_collect;
		ImageView my_love;
		ImageView delete;
		TextView user_name;
		TextView my_collect_count;
		TextView my_love_count;
		TextView negative_surface;
		boolean enableRefresh;
		LinearLayout more_info;
		RelativeLayout layout;
		RelativeLayout positive_surface;
	}

	/**
	 * Starts a new, uncached flip with a fourth argument of 0 and arms enableRefresh, so the front
	 * shows and the back hides once the reported time passes 0.5.
	 */
	public void reset(final ViewHolder holder, View v) {
		float cX = holder.layout.getWidth() / 2F;
		float cY = holder.layout.getHeight() / 2F;
		RotateAnimation anim = null;
		anim = new RotateAnimation(cX, cY, true, 0);
		if (anim != null) {
			anim.setInterpolatedTimeListener(new RotateAnimation.InterpolatedTimeListener() {

				@Override
				public void interpolatedTime(float interpolatedTime) {
					if (holder.enableRefresh && interpolatedTime > 0.5F) {
						holder.positive_surface.setVisibility(View.VISIBLE);
						holder.negative_surface.setVisibility(View.GONE);
						holder.enableRefresh = false;
					}
				}
			});
			anim.setFillAfter(true);
			holder.layout.startAnimation(anim);
			holder.enableRefresh = true;
		}

	}

}

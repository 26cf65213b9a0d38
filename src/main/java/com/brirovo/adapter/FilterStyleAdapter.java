/*
 * RecyclerView adapter for a strip of filter choices. Each cell loads its cover through Fresco and
 * shows the filter name. The background is `other_color` when the `FilterBean` reports selected,
 * otherwise transparent, so selection state lives in the beans. The caller owns and updates the
 * bean list, which is held by reference. Clicks go to the listener with only the clicked view, so
 * the listener has to work out the position from that view.
 */
package com.brirovo.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.brirovo.R;
import com.brirovo.bean.FilterBean;
import com.brirovo.interf.RecyclerOnItemClickListener;

import java.util.ArrayList;

public class FilterStyleAdapter extends RecyclerView.Adapter<FilterStyleAdapter.ViewHolder>{
	private Context context;
	private RecyclerOnItemClickListener listener;
	private ArrayList<FilterBean> data;
	public FilterStyleAdapter(Context context, RecyclerOnItemClickListener listener,ArrayList<FilterBean>data)
	{
		this.context = context;
		this.listener = listener;
		this.data = data;
	}
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Inflating with the parent and `false` applies the parent's layout params without
		// attaching; RecyclerView attaches the view itself.
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.filter_item, viewGroup, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int i) {
		// The cover string is parsed as a Uri; local thumbnail previews and EXIF auto-rotation are
		// enabled.
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(data.get(i).getCover()))
				.setLocalThumbnailPreviewsEnabled(true)
				.setAutoRotateEnabled(true)
				.build(); //解析图片
		DraweeController controller = Fresco.newDraweeControllerBuilder()
				.setOldController(viewHolder.sdv.getController())//复用控制器
				.setImageRequest(request)
				.build();
		viewHolder.sdv.setController(controller);
		viewHolder.filter_name.setText(data.get(i).getName());
		// Both branches set a colour because a holder may be rebound from a selected item to an
		// unselected one.
		if(data.get(i).isSelected()){
			viewHolder.bg.setBackgroundColor(context.getResources().getColor(R.color.other_color));
		}else{
			viewHolder.bg.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}
		// A new listener is set on each bind; it passes only the view, not `i`.
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.OnItemClickListener(v);
			}
		});
	}

	@Override
	public int getItemCount() {
		// For any list size this yields `data.size()`; a null `data` throws.
		return data.size() > 0?data.size():0;
	}

	/**
	 * Looks up the drawee, name and background views once per inflated cell.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder{
		public SimpleDraweeView sdv;
		public TextView filter_name ;
		public RelativeLayout bg;
		public ViewHolder(View itemView) {
			super(itemView);
			sdv = (SimpleDraweeView) itemView.findViewById(R.id.sdv);
			filter_name = (TextView) itemView.findViewById(R.id.filter_name);
			bg = (RelativeLayout) itemView.findViewById(R.id.bg);
		}
	}
}

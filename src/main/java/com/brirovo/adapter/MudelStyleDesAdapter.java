package com.brirovo.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.brirovo.R;
import com.brirovo.bean.TemplateBean;
import com.brirovo.interf.RecyclerOnItemClickListener;

import java.io.File;
import java.util.ArrayList;

/**
 * RecyclerView adapter that shows each TemplateBean as its thumbnail. The list is held by
 * reference, so changes the caller makes appear only after a notify call.
 */
public class MudelStyleDesAdapter extends
		RecyclerView.Adapter<MudelStyleDesAdapter.ViewHolder> {
	private Context context;
	private RecyclerOnItemClickListener listener;
	private ArrayList<TemplateBean> data;

	// Provide a suitable constructor (depends on the kind of dataset)
	public MudelStyleDesAdapter(Context context,
			RecyclerOnItemClickListener listener, ArrayList<TemplateBean> data) {
		this.context = context;
		this.listener = listener;
		this.data = data;
	}

	// Create new views (invoked by the layout manager)
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.mudel_style_des_item, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		ImageRequest request = ImageRequestBuilder
				.newBuilderWithSource(
						Uri.parse("file://" + context.getExternalFilesDir(null)
								+ File.separator + data.get(position).getThumb()))
				.setAutoRotateEnabled(true).build();
		// Passing the old controller lets Fresco reuse it when a recycled holder is rebound.
		DraweeController controller = Fresco.newDraweeControllerBuilder()
				.setOldController(holder.imavPic.getController())
				.setImageRequest(request).build();
		holder.imavPic.setController(controller);
		// 点击列表
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener gets only the clicked view, not the position, so callers must work
				// out the item from the view.
				listener.OnItemClickListener(v);
			}
		});
	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		return data.size();
	}

	// Provide a reference to the views for each data item
	// Complex data items may need more than one view per item, and
	// you provide access to all the views for a data item in a view holder
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public SimpleDraweeView imavPic;
		public RelativeLayout bg;

		public ViewHolder(View itemView) {
			super(itemView);
			imavPic = (SimpleDraweeView) itemView.findViewById(R.id.imavPic);
			bg = (RelativeLayout) itemView.findViewById(R.id.bg);
		}
	}

}

/*
 * Binds a list of ColourPlateBean entries to RecyclerView rows, each showing a cover image loaded
 * through Fresco and a name, with one background colour for selected entries and another for the
 * rest. Taps and long presses are passed to the two listener interfaces with only the row view, so
 * callers must find the entry from that view. The data list is public and held by reference, so
 * its owner can change selection flags but must then notify the adapter before rows redraw.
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
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.brirovo.R;
import com.brirovo.bean.ColourPlateBean;
import com.brirovo.interf.RecyclerOnItemClickListener;
import com.brirovo.interf.RecyclerOnItemLongClickListener;

import java.util.ArrayList;

public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.ViewHolder> {
	private RecyclerOnItemClickListener listener;//条目点击事件
	private RecyclerOnItemLongClickListener longClickListener;//条目长按点击事件
	private Context context;
	/**
	 * Shared with the owner; each entry's isSelected flag decides the row background on the next
	 * bind.
	 */
	public ArrayList<ColourPlateBean> data;//调色盘数据

	public TemplateAdapter(RecyclerOnItemClickListener listener,RecyclerOnItemLongClickListener longClickListener, Context context, ArrayList<ColourPlateBean> data) {
		this.listener = listener;
		this.longClickListener = longClickListener;
		this.context = context;
		this.data = data;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
		// is still passed so the layout params from template_item are applied.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_item, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		// The cover string is parsed as a URI, and auto-rotate turns the image upright from its
		// EXIF orientation.
		ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(data.get(position).getCover())).setAutoRotateEnabled(true).build();
		// Passing the row's current controller lets Fresco reuse it when a recycled row gets a new
		// image.
		PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setOldController(viewHolder.sdv.getController());
		DraweeController controller = controllerBuilder.setImageRequest(imageRequest).build();
		viewHolder.sdv.setController(controller);
		viewHolder.template_name.setText(data.get(position).getName());
		// Both branches set a colour so a recycled row never keeps the highlight of the entry it
		// showed before.
		if (data.get(position).isSelected()) {
			viewHolder.bg.setBackgroundColor(context.getResources().getColor(R.color.other_color));
		} else {
			viewHolder.bg.setBackgroundColor(context.getResources().getColor(R.color.page_background));
		}
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.OnItemClickListener(v);
			}
		});
		viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				longClickListener.OnItemLongClickListener(v);
				// Returning true consumes the long press, so the click listener does not also fire
				// when the finger lifts.
				return true;
			}
		});
	}

	@Override
	public int getItemCount() {
		// Equals data.size(), which is 0 for an empty list; data must not be null.
		return (data.size() > 0 ? data.size() : 0);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public RelativeLayout bg;
		public SimpleDraweeView sdv;
		public TextView template_name;

		public ViewHolder(View itemView) {
			super(itemView);
			bg = (RelativeLayout) itemView.findViewById(R.id.bg);
			sdv = (SimpleDraweeView) itemView.findViewById(R.id.sdv);
			template_name = (TextView) itemView.findViewById(R.id.template_name);
		}
	}
}

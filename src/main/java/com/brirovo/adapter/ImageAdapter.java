package com.brirovo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovo.R;
import com.brirovo.bean.PhotoItem;
import com.brirovo.interf.RecyclerOnItemClickListener;

import java.util.List;

/**
 * Grid of one album's photos, each with a tick when it is selected. A tap goes to the context's
 * RecyclerOnItemClickListener with the cell's view (the listener reads the position from its
 * layout params); the tick then follows the photo's select flag.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
	private Context context;
	private List<PhotoItem> list;

	public ImageAdapter(Context context, List<PhotoItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.create_image_item, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		final PhotoItem item = list.get(position);
		ImageLoader.getInstance().displayImage("file://" + item.getPath(), holder.photo);
		holder.check.setVisibility(item.isSelect() ? View.VISIBLE : View.INVISIBLE);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((RecyclerOnItemClickListener) context).OnItemClickListener(v);
				holder.check.setVisibility(item.isSelect() ? View.VISIBLE : View.INVISIBLE);
			}
		});
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView photo;
		ImageView check;

		public ViewHolder(View itemView) {
			super(itemView);
			photo = (ImageView) itemView.findViewById(R.id.create_photo);
			check = (ImageView) itemView.findViewById(R.id.create_check);
		}
	}
}

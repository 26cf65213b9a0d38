/*
 * Shows the list of plans, each row being a Fresco-loaded cover image from the plan's coverimg
 * with its title on a half-transparent black background. Rows are recycled through a ViewHolder
 * kept on the view's tag.
 */
package com.brirovo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.brirovo.R;
import com.brirovo.bean.Plan;

import java.util.List;

public class PlanListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Holds the holder of the row bound last; it is reassigned on every getView.
	 */
	private ViewHolder mViewHolder;
	private List<Plan> planList;
	private Handler handler;
	public class ViewHolder {
		private TextView title;
		public SimpleDraweeView cover;
	}

	public PlanListAdapter(Context context, List<Plan> data, Handler handler) {
		mInflater = LayoutInflater.from(context);
		planList = data;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return planList.size();
	}

	@Override
	public Object getItem(int position) {
		return planList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Layout lookups happen only for newly inflated rows; recycled rows get their holder back
		// from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.plan_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.title = (TextView) convertView.findViewById(R.id.title);
			mViewHolder.cover = (SimpleDraweeView) convertView.findViewById(R.id.cover);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// The cover string is parsed as a Uri exactly as given. Passing the old controller lets
		// Fresco reuse it for the recycled view instead of building a new one for each bind.
		ImageRequest request = ImageRequestBuilder
				.newBuilderWithSource(Uri.parse(planList.get(position).getCoverimg()))
				.setAutoRotateEnabled(true)
				.build();
		DraweeController controller = Fresco.newDraweeControllerBuilder()
				.setOldController(mViewHolder.cover.getController())
				.setImageRequest(request)
				.build();
		mViewHolder.cover.setController(controller);
		mViewHolder.title.setText(planList.get(position).getTitle());
		// An alpha of 127 out of 255 gives roughly 50% opaque black behind the title text.
		mViewHolder.title.setBackgroundColor(Color.argb(127, 0, 0, 0));
		return convertView;

	}

}

/*
 * Binds each template group bean to a tab row and forwards taps to the listener given at
 * construction; the selection itself lives in the beans, so after a bean's selected flag changes,
 * its tab looks the same until it is bound again.
 */
package com.brirovo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirovo.R;
import com.brirovo.bean.MudelStyleBean;
import com.brirovo.interf.RecyclerOnItemClickListener;

import java.util.ArrayList;

/**
 * RecyclerView adapter over the template group tabs: each shows its group name, the chosen one
 * highlighted. A tap passes the item view to the listener, which works out the position.
 */
public class MudelStyleAdapter extends RecyclerView.Adapter<MudelStyleAdapter.ViewHolder> {
	private Context context;
	private RecyclerOnItemClickListener listener;
	private ArrayList<MudelStyleBean> data;

	public MudelStyleAdapter(Context context, RecyclerOnItemClickListener listener, ArrayList<MudelStyleBean> data) {
		this.context = context;
		this.listener = listener;
		this.data = data;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mudel_style_item, viewGroup, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int i) {
		viewHolder.name.setText(data.get(i).getName());
		// The colour is a resource id chosen by the bean's selected flag, resolved against the
		// context's resources.
		viewHolder.name.setBackgroundColor(context.getResources().getColor(
				data.get(i).isSelected() ? R.color.other_color : R.color.transparent));
		// The click listener is set anew at each bind, so a recycled row never keeps the previous
		// row's callback; the listener gets only the view, not i.
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.OnItemClickListener(v);
			}
		});
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public TextView name;

		public ViewHolder(View itemView) {
			super(itemView);
			name = (TextView) itemView.findViewById(R.id.mudel_name);
		}
	}
}

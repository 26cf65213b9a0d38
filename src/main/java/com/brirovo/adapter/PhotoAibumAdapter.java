/*
 * Adapts a list of albums to rows, reusing the row view the ListView passes back and refilling its
 * cover, name and count on each call.
 */
package com.brirovo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovo.R;
import com.brirovo.bean.PhotoAibum;

import java.util.List;

/**
 * The album list of the photo picker's popup: one album a row with its cover (newest photo), name
 * and photo count.
 */
public class PhotoAibumAdapter extends BaseAdapter {
	private List<PhotoAibum> aibums;
	private Context context;

	public PhotoAibumAdapter(List<PhotoAibum> aibums, Context context) {
		this.aibums = aibums;
		this.context = context;
	}

	@Override
	public int getCount() {
		return aibums.size();
	}

	@Override
	public PhotoAibum getItem(int position) {
		return aibums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating with the parent but without attaching keeps the layout params declared in the
		// row's xml.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.create_album_item, parent, false);
		}
		PhotoAibum aibum = aibums.get(position);
		ImageLoader.getInstance().displayImage("file://" + aibum.getPath(),
				(ImageView) convertView.findViewById(R.id.create_album_cover));
		((TextView) convertView.findViewById(R.id.create_album_name)).setText(aibum.getName());
		((TextView) convertView.findViewById(R.id.create_album_count)).setText(aibum.getCount());
		return convertView;
	}
}

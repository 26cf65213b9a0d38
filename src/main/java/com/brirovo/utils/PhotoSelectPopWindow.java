package com.brirovo.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brirovo.R;

/**
 * The album chooser of the photo picker: a list that drops down under its anchor. It shows itself
 * as soon as it is given its list (its caller never calls show).
 */
public class PhotoSelectPopWindow extends PopupWindow {
	private View anchor;
	private ListView listView;

	public PhotoSelectPopWindow(Context context, View anchor) {
		super(LayoutInflater.from(context).inflate(R.layout.create_album_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.anchor = anchor;
		listView = (ListView) getContentView().findViewById(R.id.create_album_list);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		setOutsideTouchable(true);
	}

	public void setAdapter(ListAdapter adapter, AdapterView.OnItemClickListener listener) {
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
		showAsDropDown(anchor);
	}
}

/*
 * Builds every child view again from the adapter on each layout pass, with no view recycling. The
 * DataSetObserver registered in setAdapter turns an adapter's data change into requestLayout, so
 * the next pass rebuilds the row. Selection is not supported: getSelectedView gives null and
 * setSelection does nothing.
 */
package com.brirovo.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A one-row list: the adapter's views laid side by side, left to right, each as wide as it
 * measures (the home page's horizontal list for MainHorizontalListViewAdapter).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered so its changes stop relaying this view out.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Last pass's children are dropped first, and getView gets a null convertView each time.
		removeAllViewsInLayout();
		if (adapter == null) {
			return;
		}
		int x = 0, height = b - t;
		// Stops once x reaches the width, so items past the right edge are never created. Example:
		// width 300 with items 120 wide adds them at 0, 120 and 240, then x is 360 and the loop
		// ends.
		for (int i = 0; i < adapter.getCount() && x < r - l; i++) {
			View child = adapter.getView(i, null, this);
			LayoutParams lp = child.getLayoutParams();
			addViewInLayout(child, -1, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
			// An UNSPECIFIED width lets each child take its natural width; its height is exactly
			// the list's height.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			child.layout(x, 0, x + child.getMeasuredWidth(), height);
			x += child.getMeasuredWidth();
		}
	}
}

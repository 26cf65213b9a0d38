package com.brirovo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A ScrollView with a header view (the Me page's background image) that stretches when the content
 * is pulled down from the top, and springs back on release. A pull further than a third of the
 * header's height tells the OnTurnListener.
 */
public class PullScrollView extends ScrollView {

	public interface OnTurnListener {
		void onTurn();
	}

	private View header;
	private OnTurnListener turnListener;
	private int headerHeight = -1;
	private float startY = -1;
	private int pulled;

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeader(View view) {
		header = view;
	}

	public void setOnTurnListener(OnTurnListener listener) {
		turnListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (header != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (startY < 0) {
					startY = ev.getY();
				}
				int dy = (int) (ev.getY() - startY) / 2;
				if (getScrollY() == 0 && dy > 0) {
					if (headerHeight < 0) {
						headerHeight = header.getHeight();
					}
					pulled = dy;
					setHeaderHeight(headerHeight + pulled);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				if (pulled > 0) {
					setHeaderHeight(headerHeight);
					if (pulled > headerHeight / 3 && turnListener != null) {
						turnListener.onTurn();
					}
					pulled = 0;
					return true;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		lp.height = height;
		header.setLayoutParams(lp);
	}
}

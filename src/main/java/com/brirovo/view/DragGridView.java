package com.brirovo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brirovo.adapter.DragGridViewAdapter;
import com.brirovo.interf.OnRearrangeListener;

/**
 * The photo order grid: a long press lifts a photo (its cell is hidden and a copy follows the
 * finger); moving over another photo's cell moves the lifted photo there in the adapter's list;
 * lifting the finger shows the cell again. The last cell, the adapter's "add" cell, neither lifts
 * nor takes a photo. Works on a {@link DragGridViewAdapter}.
 */
public class DragGridView extends GridView {
	private int dragPosition = AdapterView.INVALID_POSITION;
	private Bitmap dragBitmap;
	private float downX, downY, dragX, dragY, offsetX, offsetY;
	private final OnRearrangeListener onRearrangeListener = new OnRearrangeListener() {
		@Override
		public void onRearrange(int from, int to) {
			((DragGridViewAdapter) getAdapter()).swapView(from, to);
		}
	};

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return startDrag(view, position);
			}
		});
	}

	private boolean startDrag(View view, int position) {
		if (position >= getAdapter().getCount() - 1) {
			return false;
		}
		dragBitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(dragBitmap));
		offsetX = downX - view.getLeft();
		offsetY = downY - view.getTop();
		dragX = downX;
		dragY = downY;
		dragPosition = position;
		((DragGridViewAdapter) getAdapter()).hideView(position);
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return dragPosition != AdapterView.INVALID_POSITION || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == AdapterView.INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragX = ev.getX();
			dragY = ev.getY();
			int to = pointToPosition((int) dragX, (int) dragY);
			if (to != AdapterView.INVALID_POSITION && to != dragPosition && to < getAdapter().getCount() - 1) {
				onRearrangeListener.onRearrange(dragPosition, to);
				dragPosition = to;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragPosition = AdapterView.INVALID_POSITION;
			dragBitmap = null;
			((DragGridViewAdapter) getAdapter()).showHideView();
			invalidate();
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, dragX - offsetX, dragY - offsetY, null);
		}
	}
}

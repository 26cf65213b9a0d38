package com.brirovo.img;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The page photo under the template's mask: one finger pans it, two fingers pinch-zoom it. The
 * matrix is kept across instances, so a page opened again shows its last framing until
 * clearCurrentMatrix() resets it.
 */
public class TImageView extends ImageView {
	private static final Matrix currentMatrix = new Matrix();
	private final Matrix startMatrix = new Matrix();
	private float startX, startY, startDistance;
	private boolean zooming;

	public TImageView(Context context) {
		this(context, null);
	}

	public TImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(currentMatrix);
	}

	/** Drops the kept pan and zoom: the photo is shown from its top-left corner at its own size. */
	public void clearCurrentMatrix() {
		currentMatrix.reset();
		setImageMatrix(currentMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startMatrix.set(currentMatrix);
			startX = event.getX();
			startY = event.getY();
			zooming = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = distance(event);
			if (startDistance > 10f) {
				startMatrix.set(currentMatrix);
				startX = (event.getX(0) + event.getX(1)) / 2;
				startY = (event.getY(0) + event.getY(1)) / 2;
				zooming = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			currentMatrix.set(startMatrix);
			if (zooming && event.getPointerCount() > 1) {
				float scale = distance(event) / startDistance;
				currentMatrix.postScale(scale, scale, startX, startY);
			} else if (!zooming) {
				currentMatrix.postTranslate(event.getX() - startX, event.getY() - startY);
			}
			setImageMatrix(currentMatrix);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger left on the screen starts a new pan from where the picture is now.
			zooming = false;
			startMatrix.set(currentMatrix);
			int rest = event.getActionIndex() == 0 ? 1 : 0;
			startX = event.getX(rest);
			startY = event.getY(rest);
			break;
		}
		return true;
	}

	private static float distance(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}

package com.brirovo.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * The card flip of the travel grids: the view turns half a turn about its vertical axis through
 * (centerX, centerY), moving away from the eye towards the middle of the turn. reverse = false turns
 * the front face away (0 to 180 degrees), reverse = true turns it back (180 to 0). The second half is
 * drawn mirrored back, so the face that the listener swaps in past the middle reads the right way.
 * Each frame's progress (0..1) goes to the InterpolatedTimeListener.
 */
public class RotateAnimation extends Animation {

	public interface InterpolatedTimeListener {
		void interpolatedTime(float interpolatedTime);
	}

	private static final long DURATION = 600;
	private static final float DEPTH = 300f;

	private final float centerX;
	private final float centerY;
	private final boolean reverse;
	private final Camera camera = new Camera();
	private InterpolatedTimeListener listener;

	public RotateAnimation(float centerX, float centerY, boolean reverse) {
		this(centerX, centerY, reverse, DURATION);
	}

	public RotateAnimation(float centerX, float centerY, boolean reverse, long duration) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.reverse = reverse;
		setDuration(duration);
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (listener != null) {
			listener.interpolatedTime(interpolatedTime);
		}
		float degrees = 180f * (reverse ? 1 - interpolatedTime : interpolatedTime);
		if (degrees > 90f) {
			degrees -= 180f;
		}
		float depth = DEPTH * (0.5f - Math.abs(interpolatedTime - 0.5f));
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.translate(0, 0, depth);
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}

/*
 * Keeps the progress clamped to 0..100 and draws three pieces along one centre line: the reached
 * bar, the percent text and the unreached bar. Sizes are in dp scaled by screen density, and
 * onMeasure takes its height from the text size so the number fits.
 */
package com.brirovo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brirovo.interf.OnProgressBarListener;

/**
 * A horizontal progress bar out of 100 with its number ("42%") riding at the end of the reached
 * part. Each setProgress redraws the bar and tells the OnProgressBarListener, if one is set.
 */
public class NumberProgressBar extends View {
	private static final int MAX = 100;
	private int progress = 0;
	private OnProgressBarListener listener;
	private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		reachedPaint.setColor(0xFF1E9E8A);
		unreachedPaint.setColor(0xFFCCCCCC);
		textPaint.setColor(0xFF1E9E8A);
		textPaint.setTextSize(12 * density);
	}

	public void setProgress(int progress) {
		// Out-of-range input is clamped: 150 becomes 100 and -5 becomes 0, and the listener gets
		// the clamped value.
		this.progress = Math.max(0, Math.min(MAX, progress));
		invalidate();
		if (listener != null) {
			listener.onProgressChange(this.progress, MAX);
		}
	}

	public int getProgress() {
		return progress;
	}

	public void setOnProgressBarListener(OnProgressBarListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is the text size plus 6dp plus padding; the width is the spec's, or the suggested
		// minimum when unspecified.
		int height = (int) (textPaint.getTextSize() + 6 * density) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = progress + "%";
		float gap = 3 * density;
		float barHeight = 2 * density;
		float left = getPaddingLeft();
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float textWidth = textPaint.measureText(text);
		float centerY = getHeight() / 2f;
		// Only the track left after the text and its two gaps scales with progress, so at 100 the
		// text ends at the right edge. Example: width 300, text 30 and gap 6 at progress 42 give
		// reachedEnd = left + 258 * 42 / 100 = left + 108.36.
		float reachedEnd = left + (width - textWidth - 2 * gap) * progress / MAX;
		if (progress > 0) {
			canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
		}
		// At 0 no reached bar is drawn and the text starts at the left edge.
		float textStart = progress > 0 ? reachedEnd + gap : left;
		// Subtracting half of ascent plus descent from the centre puts the text's middle on the
		// bar's line.
		canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		float unreachedStart = textStart + textWidth + gap;
		// At 100 unreachedStart equals left + width, so no unreached bar is drawn.
		if (unreachedStart < left + width) {
			canvas.drawRect(unreachedStart, centerY - barHeight / 2, left + width, centerY + barHeight / 2,
					unreachedPaint);
		}
	}
}

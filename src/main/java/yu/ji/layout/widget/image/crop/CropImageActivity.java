/*
 * onCreate decodes the image and finishes cancelled if that fails, then builds the screen in code:
 * a CropView above a bar with cancel and OK buttons. CropView keeps the frame in image pixels and
 * converts touches from view pixels by its fit factor. save cuts the rounded frame out of the
 * full-size bitmap. Missing extras mean a 1:1 aspect, no resizing and saveType 1.
 */
package yu.ji.layout.widget.image.crop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import yu.ji.layout.YuConfigPreferen;
import yu.ji.layout.ui.activity.YuActivity;

/**
 * Crops the image at "image-path" to the aspect "aspectX":"aspectY". The user drags the frame over
 * the image (and, with "scale", drags its lower right corner to resize it); the crop is saved
 * under the library's image folder, as JPEG for "saveType" 1 and PNG otherwise, and its path is
 * returned as "resultImgPath" with RESULT_OK.
 */
public class CropImageActivity extends YuActivity {

	private Bitmap bitmap;
	private CropView cropView;
	private int saveType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		// A path that cannot be decoded leaves bitmap null, which ends the screen with
		// RESULT_CANCELED.
		bitmap = BitmapFactory.decodeFile(intent.getStringExtra("image-path"));
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		saveType = intent.getIntExtra("saveType", 1);
		cropView = new CropView(this, bitmap, intent.getIntExtra("aspectX", 1),
				intent.getIntExtra("aspectY", 1), intent.getBooleanExtra("scale", false));

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);
		// A height of 0 with weight 1 gives the crop view all the height the button bar leaves.
		root.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER);
		Button cancel = new Button(this);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		Button save = new Button(this);
		save.setText(android.R.string.ok);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		bar.addView(cancel);
		bar.addView(save);
		root.addView(bar);
		setContentView(root);
	}

	private void save() {
		Rect crop = cropView.getCrop();
		// getCrop is clipped to the bitmap, so createBitmap gets a rectangle inside it.
		Bitmap cropped = Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
		File dir = new File(YuConfigPreferen.getInstance().getImagePath());
		dir.mkdirs();
		// A millisecond timestamp gives each save its own file name.
		File out = new File(dir, "crop_" + System.currentTimeMillis() + (saveType == 1 ? ".jpg" : ".png"));
		try {
			FileOutputStream stream = new FileOutputStream(out);
			// Quality 90 applies to JPEG; PNG is lossless and ignores it.
			cropped.compress(saveType == 1 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, stream);
			stream.close();
		} catch (IOException e) {
			// On a write failure the screen stays open showing the error, and no result is set.
			showToast(e.getMessage());
			return;
		}
		Intent result = new Intent();
		result.putExtra("resultImgPath", out.getAbsolutePath());
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * The image fitted into the view, with the crop frame over it. The frame is kept in image
	 * pixels, at the aspect asked for, inside the image.
	 */
	static class CropView extends View {
		private final Bitmap bitmap;
		private final float aspect;
		private final boolean resizable;
		private final RectF frame = new RectF();
		private final RectF shown = new RectF();
		private final Paint paint = new Paint();
		private float lastX, lastY;
		private boolean resizing;

		CropView(Context context, Bitmap bitmap, int aspectX, int aspectY, boolean resizable) {
			super(context);
			this.bitmap = bitmap;
			// A zero or negative aspect part falls back to a square frame.
			this.aspect = aspectX > 0 && aspectY > 0 ? (float) aspectX / aspectY : 1f;
			this.resizable = resizable;
			// The largest frame of that aspect, centred.
			float w = bitmap.getWidth(), h = bitmap.getHeight();
			// Example: a 400x300 image at 16:9 gives fw = min(400, 533.3) = 400 and fh = 225, so
			// the frame is (0, 37.5, 400, 262.5).
			float fw = Math.min(w, h * aspect), fh = fw / aspect;
			frame.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
		}

		Rect getCrop() {
			Rect r = new Rect();
			frame.round(r);
			// Rounding the float frame can overshoot the image by a pixel; intersect clips that
			// off.
			r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			return r;
		}

		/** View pixels per image pixel. */
		private float factor() {
			// The scale at which the whole image fits the view; a 400x300 image in an 800x500 view
			// gives min(2, 1.67) = 1.67.
			return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float f = factor();
			// Centres the scaled image; shown is kept for mapping touches back to image pixels.
			float left = (getWidth() - bitmap.getWidth() * f) / 2, top = (getHeight() - bitmap.getHeight() * f) / 2;
			shown.set(left, top, left + bitmap.getWidth() * f, top + bitmap.getHeight() * f);
			canvas.drawBitmap(bitmap, null, shown, null);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			paint.setColor(Color.YELLOW);
			// The frame is converted from image pixels to view pixels with the same factor and
			// offset as the image.
			canvas.drawRect(left + frame.left * f, top + frame.top * f, left + frame.right * f, top + frame.bottom * f, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float f = factor();
			// Before layout the width is 0, so the factor is 0 and dividing by it is avoided.
			if (f <= 0) {
				return false;
			}
			// Touch points become image pixels relative to the shown rectangle, which onDraw sets.
			float x = (event.getX() - shown.left) / f, y = (event.getY() - shown.top) / f;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The corner grip is 48 view pixels wide, expressed in image pixels.
				float reach = 48 / f;
				resizing = resizable && Math.abs(x - frame.right) < reach && Math.abs(y - frame.bottom) < reach;
				break;
			case MotionEvent.ACTION_MOVE:
				if (resizing) {
					// The width follows the finger's x movement, at least 32 image pixels and no
					// further than the right edge, then is capped by the room below times the
					// aspect; the height follows as width / aspect. Example: aspect 1, top 200 in
					// a 300-high image caps fw at 100.
					float fw = Math.max(32, Math.min(frame.width() + x - lastX, bitmap.getWidth() - frame.left));
					fw = Math.min(fw, (bitmap.getHeight() - frame.top) * aspect);
					frame.right = frame.left + fw;
					frame.bottom = frame.top + fw / aspect;
				} else {
					// The move is clamped so the whole frame stays inside the image; it keeps its
					// size.
					float dx = Math.max(-frame.left, Math.min(x - lastX, bitmap.getWidth() - frame.right));
					float dy = Math.max(-frame.top, Math.min(y - lastY, bitmap.getHeight() - frame.bottom));
					frame.offset(dx, dy);
				}
				invalidate();
				break;
			}
			// The position is recorded on every event, including DOWN, so the first MOVE measures
			// from the press point.
			lastX = x;
			lastY = y;
			return true;
		}
	}
}

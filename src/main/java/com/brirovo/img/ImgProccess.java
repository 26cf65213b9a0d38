package com.brirovo.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Decodes local image files scaled down for list thumbnails.
 */
public class ImgProccess {

	/**
	 * Decodes the file at path through its file descriptor, sampled by the largest power of two
	 * that keeps both sides at least reqWidth x reqHeight. Returns null if the file cannot be read.
	 */
	public static Bitmap decodeSampledBitmapFromFd(String path, int reqWidth, int reqHeight) {
		if (path == null) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(path);
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFileDescriptor(in.getFD(), null, options);
				int inSampleSize = 1;
				while (options.outWidth / (inSampleSize * 2) >= reqWidth
						&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
					inSampleSize *= 2;
				}
				options.inSampleSize = inSampleSize;
				options.inJustDecodeBounds = false;
				in.getChannel().position(0);
				return BitmapFactory.decodeFileDescriptor(in.getFD(), null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}

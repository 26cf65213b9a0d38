package com.brirovo.filters;

import android.graphics.Bitmap;

/**
 * A bitmap's pixels for the filters. The filters change {@link #colorArray} (ARGB, row by row);
 * copyPixelsFromBuffer writes it into destImage, which getImage returns.
 */
public class Image {
	/** The source bitmap; it is left as it is. */
	public Bitmap image;
	/** The result bitmap: a copy of the source until copyPixelsFromBuffer writes the filtered pixels. */
	public Bitmap destImage;
	public int width;
	public int height;
	public int[] colorArray;

	public Image(Bitmap img) {
		image = img;
		width = img.getWidth();
		height = img.getHeight();
		colorArray = new int[width * height];
		img.getPixels(colorArray, 0, width, 0, 0, width, height);
		destImage = img.copy(Bitmap.Config.ARGB_8888, true);
	}

	public void copyPixelsFromBuffer() {
		destImage.setPixels(colorArray, 0, width, 0, 0, width, height);
	}

	public Bitmap getImage() {
		return destImage;
	}

	/** One ARGB pixel from components, each held to 0..255. */
	static int argb(int a, int r, int g, int b) {
		return (clamp(a) << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
	}

	static int clamp(int v) {
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}
}

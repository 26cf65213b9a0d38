package com.brirovo.filters;

/**
 * Black and white: each pixel becomes its luminance (0.299 R + 0.587 G + 0.114 B).
 */
public class BlackWhiteFilter implements IImageFilter {
	@Override
	public Image process(Image image) {
		int[] px = image.colorArray;
		for (int i = 0; i < px.length; i++) {
			int c = px[i];
			int y = (299 * ((c >> 16) & 0xff) + 587 * ((c >> 8) & 0xff) + 114 * (c & 0xff)) / 1000;
			px[i] = Image.argb(c >>> 24, y, y, y);
		}
		return image;
	}
}

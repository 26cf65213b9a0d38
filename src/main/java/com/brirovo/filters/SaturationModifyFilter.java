package com.brirovo.filters;

/**
 * Softer colours: the saturation is halved, each channel moving half way to the pixel's grey.
 */
public class SaturationModifyFilter implements IImageFilter {
	@Override
	public Image process(Image image) {
		int[] px = image.colorArray;
		for (int i = 0; i < px.length; i++) {
			int c = px[i];
			int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
			int y = (299 * r + 587 * g + 114 * b) / 1000;
			px[i] = Image.argb(c >>> 24, (r + y) / 2, (g + y) / 2, (b + y) / 2);
		}
		return image;
	}
}

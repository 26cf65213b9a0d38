package com.brirovo.filters;

/**
 * Lomo: strong contrast and saturated colours, with the corners darkened.
 */
public class LomoFilter implements IImageFilter {
	@Override
	public Image process(Image image) {
		new VignetteFilter().process(image);
		int[] px = image.colorArray;
		for (int i = 0; i < px.length; i++) {
			int c = px[i];
			px[i] = Image.argb(c >>> 24, contrast((c >> 16) & 0xff), contrast((c >> 8) & 0xff),
					contrast(c & 0xff) - 20);
		}
		return image;
	}

	/** Stretches a channel away from the middle grey by half again. */
	private static int contrast(int v) {
		return 128 + (v - 128) * 3 / 2;
	}
}

package com.brirovo.filters;

/**
 * Vignette: darkens each pixel by its distance from the centre, down to 30% at the corners.
 */
public class VignetteFilter implements IImageFilter {
	@Override
	public Image process(Image image) {
		int w = image.width, h = image.height;
		float cx = w / 2f, cy = h / 2f, max = cx * cx + cy * cy;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = y * w + x, c = image.colorArray[i];
				float d = ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / max;
				float f = 1f - 0.7f * d;
				image.colorArray[i] = Image.argb(c >>> 24, (int) (((c >> 16) & 0xff) * f),
						(int) (((c >> 8) & 0xff) * f), (int) ((c & 0xff) * f));
			}
		}
		return image;
	}
}

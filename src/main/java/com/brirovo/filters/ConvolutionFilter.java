package com.brirovo.filters;

/**
 * 3x3 convolution with a smoothing (Gaussian) kernel, which softens skin and noise. Edge pixels
 * use their nearest neighbours inside the picture.
 */
public class ConvolutionFilter implements IImageFilter {
	private static final int[] KERNEL = { 1, 2, 1, 2, 4, 2, 1, 2, 1 };

	@Override
	public Image process(Image image) {
		int w = image.width, h = image.height;
		int[] src = image.colorArray.clone();
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int r = 0, g = 0, b = 0, k = 0;
				for (int dy = -1; dy <= 1; dy++) {
					for (int dx = -1; dx <= 1; dx++) {
						int c = src[Math.min(h - 1, Math.max(0, y + dy)) * w + Math.min(w - 1, Math.max(0, x + dx))];
						r += ((c >> 16) & 0xff) * KERNEL[k];
						g += ((c >> 8) & 0xff) * KERNEL[k];
						b += (c & 0xff) * KERNEL[k++];
					}
				}
				image.colorArray[y * w + x] = Image.argb(src[y * w + x] >>> 24, r / 16, g / 16, b / 16);
			}
		}
		return image;
	}
}

package com.brirovo.filters;

/**
 * Old video screen: every lineSpacing-th row is a dark scan line, and the picture gets a faded,
 * yellowed tone.
 */
public class VideoFilter implements IImageFilter {
	private int lineSpacing;

	public VideoFilter(int lineSpacing) {
		this.lineSpacing = Math.max(1, lineSpacing);
	}

	@Override
	public Image process(Image image) {
		int w = image.width;
		for (int i = 0; i < image.colorArray.length; i++) {
			int c = image.colorArray[i];
			int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
			float f = (i / w) % lineSpacing == 0 ? 0.5f : 1f;
			image.colorArray[i] = Image.argb(c >>> 24, (int) ((r * 0.8f + 40) * f),
					(int) ((g * 0.8f + 30) * f), (int) ((b * 0.6f + 10) * f));
		}
		return image;
	}
}

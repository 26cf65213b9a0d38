/*
 * Squeezes each channel into 32..223 and adds one random offset per pixel to all three channels,
 * so the grain is grey rather than coloured.
 */
package com.brirovo.filters;

import java.util.Random;

/**
 * Film: softer contrast and a random grain whose strength (0 to 100) is given.
 */
public class FilmFilter implements IImageFilter {
	private int grain;

	public FilmFilter(int grain) {
		this.grain = grain;
	}

	@Override
	public Image process(Image image) {
		// Seeding from the size repeats the grain pattern for pictures with the same dimensions.
		Random random = new Random(image.width * 31L + image.height);
		// Grain 100 gives offsets from -32 to 32; grain 3 gives amp 0 and no noise.
		int amp = grain * 32 / 100;
		for (int i = 0; i < image.colorArray.length; i++) {
			int c = image.colorArray[i];
			int n = amp == 0 ? 0 : random.nextInt(2 * amp + 1) - amp;
			image.colorArray[i] = Image.argb(c >>> 24, soft((c >> 16) & 0xff) + n,
					soft((c >> 8) & 0xff) + n, soft(c & 0xff) + n);
		}
		return image;
	}

	private static int soft(int v) {
		return 32 + v * 3 / 4;
	}
}

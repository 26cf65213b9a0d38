package com.brirovo.filters;

/**
 * Lens flare: a bright glow in the upper left third of the picture, with a faint coloured ring
 * around it.
 */
public class LensFlareFilter implements IImageFilter {
	@Override
	public Image process(Image image) {
		int w = image.width, h = image.height;
		float cx = w / 3f, cy = h / 3f, radius = Math.max(w, h) / 2f;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = y * w + x, c = image.colorArray[i];
				float d = (float) Math.hypot(x - cx, y - cy) / radius;
				float glow = d < 1f ? (1f - d) * (1f - d) * 255f : 0f;
				float ring = Math.abs(d - 0.7f) < 0.05f ? 60f : 0f;
				image.colorArray[i] = Image.argb(c >>> 24, ((c >> 16) & 0xff) + (int) glow,
						((c >> 8) & 0xff) + (int) (glow * 0.9f + ring), (c & 0xff) + (int) (glow * 0.7f + ring));
			}
		}
		return image;
	}
}

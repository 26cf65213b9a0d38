package com.brirovo.filters;

/**
 * A picture effect: works on the pixels of an {@link Image} and hands back the image it changed.
 */
public interface IImageFilter {
	Image process(Image image);
}

package com.brirovo.bean;

import java.io.Serializable;

/**
 * A box of a template (size and position), in the template's pixels. Gson fills it from the
 * template json, whose keys are the field names "w", "h", "x" and "y".
 */
public class ContentPoint implements Serializable {
	private static final long serialVersionUID = 1L;

	int w;
	int h;
	int x;
	int y;

	public ContentPoint(int w, int h, int x, int y) {
		this.w = w;
		this.h = h;
		this.x = x;
		this.y = y;
	}

	public int getW() {
		return w;
	}

	public int getH() {
		return h;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}

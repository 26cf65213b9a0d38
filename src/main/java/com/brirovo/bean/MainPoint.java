package com.brirovo.bean;

import java.io.Serializable;

/**
 * A point of a template, in the template's pixels. Gson fills it from the template json, whose
 * keys are the field names "x" and "y".
 */
public class MainPoint implements Serializable {
	private static final long serialVersionUID = 1L;

	int x;
	int y;

	public MainPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}

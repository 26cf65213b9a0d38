/*
 * Wraps one mutable int, starting at 0, that is read and replaced through its accessors.
 */
package com.brirovo.bean;

public class MyIntegerBean {
	private int num = 0;

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

}

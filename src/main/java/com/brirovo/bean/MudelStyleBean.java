package com.brirovo.bean;

/**
 * One template group tab: the group's name and whether it is the chosen one.
 */
public class MudelStyleBean {
	private String name;
	private boolean selected;

	public MudelStyleBean(String name, boolean selected) {
		this.name = name;
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

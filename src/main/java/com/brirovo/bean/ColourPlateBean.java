package com.brirovo.bean;

/**
 * One tile of the template group grid: the group's cover image (a URI), its name, and whether it is
 * the chosen group.
 */
public class ColourPlateBean {
	private String cover;
	private String name;
	private boolean selected;

	public ColourPlateBean(String cover, String name, boolean selected) {
		this.cover = cover;
		this.name = name;
		this.selected = selected;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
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

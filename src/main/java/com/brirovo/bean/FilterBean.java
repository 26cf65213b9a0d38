package com.brirovo.bean;

import com.brirovo.filters.IImageFilter;

/**
 * One entry of the filter list: its preview picture (a URI), its name, the filter it applies and
 * whether it is the chosen one.
 */
public class FilterBean {
	private String cover;
	private String name;
	private IImageFilter filter;
	private boolean selected;

	public FilterBean(String cover, String name, IImageFilter filter, boolean selected) {
		this.cover = cover;
		this.name = name;
		this.filter = filter;
		this.selected = selected;
	}

	public String getCover() {
		return cover;
	}

	public String getName() {
		return name;
	}

	public IImageFilter getFilter() {
		return filter;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

package com.brirovo.bean;

/**
 * One of the keywords most searched, shown as a chip on the search page.
 */
public class HotBean {

	private String keyword;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}

package com.brirovo.bean;

/**
 * One of the user's past search keywords, shown as a chip on the search page.
 */
public class HistoryBean {

	private String keyword;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}

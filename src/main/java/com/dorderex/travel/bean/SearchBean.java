/*
 * Holds one hot search term as a single string.
 */
package com.dorderex.travel.bean;

/**
 * 搜索热词
 */
public class SearchBean {
	private String searchName;

	public SearchBean() {
		super();
	}
	public String getSearchName() {
		return searchName;
	}
	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}
}

/*
 * Holds one filter option as an id, a display name and a val string; the id can be set but no
 * getter reads it back.
 */
package com.dorderex.travel.bean;

/**
 * 筛选条件
 */
public class ChooseTypeBean {
	private String id;
	private String name;
	private String val;

	public ChooseTypeBean() {
		super();
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getVal() {
		return val;
	}
	public void setVal(String val) {
		this.val = val;
	}
}

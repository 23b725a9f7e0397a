/*
 * Guide-page entry holding id, img, url, type and top strings; only img has a getter, so the other
 * values can be set but not read back.
 */
package com.dorderex.travel.bean;

/**
 * 引导页
 */
public class LeadInPageBean {
	private String id;
	private String img;
	private String url;
	private String type;
	private String top;

	public LeadInPageBean() {
		super();
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setTop(String top) {
		this.top = top;
	}
}

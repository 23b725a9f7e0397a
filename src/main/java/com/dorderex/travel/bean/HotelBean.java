/*
 * Mutable holder for a hotel list entry: id, name, image URL, price and phone, all strings that
 * start as null.
 */
package com.dorderex.travel.bean;

/**
 * 酒店
 */
public class HotelBean {
	private String id;
	private String name;
	private String imgurl;
	/**
	 * The price is kept as text, so sorting or adding prices needs a numeric parse first.
	 */
	private String price;
	private String phone;

	public HotelBean() {
		super();
	}
	public String getId() {
		return id;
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
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
}

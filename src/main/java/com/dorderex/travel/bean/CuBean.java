/*
 * Plain holder for five string fields (id, imgUrl, price, yuanJia, name), with a getter and setter
 * for each, three constructors and a toString that prints all five. Nothing is parsed, checked or
 * converted, so every value, prices included, stays the exact text it was given.
 */
package com.dorderex.travel.bean;

public class CuBean  {
	private String id;
	private String imgUrl;
	private String price;
	private String yuanJia;
	private String name;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getYuanJia() {
		return yuanJia;
	}
	public void setYuanJia(String yuanJia) {
		this.yuanJia = yuanJia;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Leaves id null; use the five-argument constructor or setId when the id is needed.
	 */
	public CuBean(String imgUrl, String price, String yuanJia, String name) {
		super();
		this.imgUrl = imgUrl;
		this.price = price;
		this.yuanJia = yuanJia;
		this.name = name;
	}
	
	
	public CuBean() {
		super();
	}
	public CuBean(String imgUrl, String price, String yuanJia, String name,
			String id) {
		super();
		this.imgUrl = imgUrl;
		this.price = price;
		this.yuanJia = yuanJia;
		this.name = name;
		this.id = id;
	}
	@Override
	public String toString() {
		return "CuBean [imgUrl=" + imgUrl + ", price=" + price + ", yuanJia="
				+ yuanJia + ", name=" + name + ", id=" + id + "]";
	}
	
	
	
	
}

/*
 * Mutable holder for one play-together listing. It stores id, name, image URL, price and original
 * price, goods name, sale count, stock, three times named s_time, e_time and a_time, distance and
 * shelves. Every field is a string that starts as null. Counts, prices and times are not parsed,
 * so numeric or date comparisons require conversion first.
 */
package com.dorderex.travel.bean;

/**
 * 一起玩
 */
public class ToPlayBean {
	private String id;
	private String name;
	private String imgurl;
	private String price;
	private String originalprice;
	private String goodsname;
	/**
	 * salecount and stock are text, so comparing stock against an order quantity needs a numeric
	 * parse first.
	 */
	private String salecount;
	private String stock;
	private String s_time;
	private String e_time;
	private String a_time;
	private String distance;
	private String shelves;

	public ToPlayBean() {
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
	public String getOriginalprice() {
		return originalprice;
	}
	public void setOriginalprice(String originalprice) {
		this.originalprice = originalprice;
	}
	public String getGoodsname() {
		return goodsname;
	}
	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}
	public String getSalecount() {
		return salecount;
	}
	public void setSalecount(String salecount) {
		this.salecount = salecount;
	}
	public String getStock() {
		return stock;
	}
	public void setStock(String stock) {
		this.stock = stock;
	}
	public String getS_time() {
		return s_time;
	}
	public void setS_time(String s_time) {
		this.s_time = s_time;
	}
	public String getE_time() {
		return e_time;
	}
	public void setE_time(String e_time) {
		this.e_time = e_time;
	}
	public String getA_time() {
		return a_time;
	}
	public void setA_time(String a_time) {
		this.a_time = a_time;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getShelves() {
		return shelves;
	}
	public void setShelves(String shelves) {
		this.shelves = shelves;
	}
}

/*
 * Mutable holder for one review. It stores the reviewer name, an overall score, the traffic,
 * service and fes_etc values, a creation time, three picture fields named tu1 to tu3, and details
 * of the related order: number, count, price, goods name and image. Every value is kept as a plain
 * string with no parsing or checks, so callers must convert numbers and times themselves.
 */
package com.dorderex.travel.bean;

/**
 * 点评
 */
public class CommentBean {
	private String name;
	/**
	 * The score is text in whatever form it was stored, so comparing or averaging scores needs an
	 * explicit numeric parse first.
	 */
	private String score;
	private String content;
	private String traffic;
	private String service;
	private String fes_etc;
	private String create_time;
	/**
	 * The pictures are three fixed fields rather than a list, so a review with fewer pictures just
	 * leaves the later fields null.
	 */
	private String tu1;
	private String tu2;
	private String tu3;
	/**
	 * Order-related values are held on the review itself, so showing a review needs no separate
	 * order object.
	 */
	private String ordernumber;
	private String count;
	private String price;
	private String goodsname;
	private String img;

	/**
	 * All fields start as null until their setters run.
	 */
	public CommentBean() {
		super();
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTraffic() {
		return traffic;
	}
	public void setTraffic(String traffic) {
		this.traffic = traffic;
	}
	public String getService() {
		return service;
	}
	public void setService(String service) {
		this.service = service;
	}
	public String getFes_etc() {
		return fes_etc;
	}
	public void setFes_etc(String fes_etc) {
		this.fes_etc = fes_etc;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getTu1() {
		return tu1;
	}
	public void setTu1(String tu1) {
		this.tu1 = tu1;
	}
	public String getTu2() {
		return tu2;
	}
	public void setTu2(String tu2) {
		this.tu2 = tu2;
	}
	public String getTu3() {
		return tu3;
	}
	public void setTu3(String tu3) {
		this.tu3 = tu3;
	}
	public String getOrdernumber() {
		return ordernumber;
	}
	public void setOrdernumber(String ordernumber) {
		this.ordernumber = ordernumber;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getGoodsname() {
		return goodsname;
	}
	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
}

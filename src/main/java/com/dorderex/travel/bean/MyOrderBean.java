/*
 * Mutable holder for one order. It stores ids, the order number, amount and total price, status,
 * promotion, type, creation time, goods name and image, a code, s_time and e_time, and a norefund
 * value. Everything is a string that starts as null, and nothing here checks or converts it.
 */
package com.dorderex.travel.bean;

/**
 * 订单
 */
public class MyOrderBean {
	private String id;
	private String ordernumber;
	/**
	 * amount and total_price are separate fields, and nothing in this class keeps them consistent
	 * with each other.
	 */
	private String amount;
	private String total_price;
	/**
	 * status, type and norefund are raw strings, so any meaning must come from text comparisons
	 * where they are used.
	 */
	private String status;
	private String promotion;
	private String type;
	private String create_time;
	private String goodsname;
	private String img;
	private String code;
	private String s_time;
	private String e_time;
	private String norefund;

	public MyOrderBean() {
		super();
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOrdernumber() {
		return ordernumber;
	}
	public void setOrdernumber(String ordernumber) {
		this.ordernumber = ordernumber;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getTotal_price() {
		return total_price;
	}
	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getPromotion() {
		return promotion;
	}
	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * create_time, s_time and e_time have setters but no getters here, so values stored in them
	 * cannot be read back through this class.
	 */
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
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
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setS_time(String s_time) {
		this.s_time = s_time;
	}
	public void setE_time(String e_time) {
		this.e_time = e_time;
	}
	public String getNorefund() {
		return norefund;
	}
	public void setNorefund(String norefund) {
		this.norefund = norefund;
	}
}

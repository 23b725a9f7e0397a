/*
 * Mutable holder for one electronic ticket: id, code, status, creation time, s_time and e_time,
 * goods name and image, all strings starting as null. create_time can be set but has no getter, so
 * it is not readable here. Times and status are raw text, so any comparison or formatting happens
 * at the call site.
 */
package com.dorderex.travel.bean;

/**
 * 电子票
 */
public class TicketBean {
	private String id;
	private String code;
	private String status;
	private String create_time;
	private String s_time;
	private String e_time;
	private String goodsname;
	private String img;

	public TicketBean() {
		super();
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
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

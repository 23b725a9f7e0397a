/*
 * One visitor's name and phone; ToPlayMsgAdapter reads these fields to fill each row's two
 * EditTexts.
 */
package com.dorderex.travel.bean;

/**
 * 游客信息
 */
public class ToPlayMsgBean {
	private String name;
	private String tel;

	public ToPlayMsgBean() {
		super();
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
}

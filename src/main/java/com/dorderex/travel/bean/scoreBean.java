/*
 * Holds one points-record entry as three strings (time, score and good name), with a no-argument
 * constructor and plain getters and setters; nothing is parsed or checked.
 */
package com.dorderex.travel.bean;

/**
 * 积分记录
 */
public class scoreBean {
	private String time;
	private String score;
	private String goodName;

	public scoreBean() {
		super();
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getGoodName() {
		return goodName;
	}
	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}
}

/*
 * Process-wide, lazily created singleton holding the session token, a login flag, the user's score
 * and the current longitude and latitude. getInstance is synchronized, so concurrent first calls
 * still create only one instance. Every caller shares the same fields, so a setter's effect is
 * visible everywhere.
 */
package com.dorderex.travel.bean;

/**
 * 当前用户信息 (单例)
 */
public class UserInfo {
	private static UserInfo instance;

	private String token;
	/** 是否已登录 */
	private boolean haslogin;
	/** 我的积分 */
	private String score;
	/** 当前位置 */
	private double longitude;
	private double latitude;

	/**
	 * The private constructor makes getInstance the only way to obtain the shared object.
	 */
	private UserInfo() {
	}

	public static synchronized UserInfo getInstance() {
		if (instance == null) {
			instance = new UserInfo();
		}
		return instance;
	}

	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public boolean isHaslogin() {
		return haslogin;
	}
	public void setHaslogin(boolean haslogin) {
		this.haslogin = haslogin;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
}

/*
 * Serializable holder for one shared-picture detail. It stores the poster's name, time, text,
 * avatar image, sight, a main image, and a list of ShowListBean images. Being Serializable, the
 * whole object, including the image list, can be passed as a single Intent or Bundle extra.
 */
package com.dorderex.travel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 晒图详情
 */
public class PicDetailBean implements Serializable {
	private String userName;
	private String userTime;
	private String userContent;
	private String userImg;
	private String userSight;
	private String img;
	/**
	 * The list is written out together with the bean. ShowListBean is Serializable, but the list
	 * implementation itself, for example an ArrayList, must also be serializable, or writing the
	 * object fails.
	 */
	private List<ShowListBean> imgs;

	public PicDetailBean() {
		super();
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserTime() {
		return userTime;
	}
	public void setUserTime(String userTime) {
		this.userTime = userTime;
	}
	public String getUserContent() {
		return userContent;
	}
	public void setUserContent(String userContent) {
		this.userContent = userContent;
	}
	public String getUserImg() {
		return userImg;
	}
	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}
	public String getUserSight() {
		return userSight;
	}
	public void setUserSight(String userSight) {
		this.userSight = userSight;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public List<ShowListBean> getImgs() {
		return imgs;
	}
	/**
	 * Only the reference is stored, so later changes to the caller's list show through this bean.
	 */
	public void setImgs(List<ShowListBean> imgs) {
		this.imgs = imgs;
	}
}

/*
 * Serializable pair of an image path and a sight name, used as an element of PicDetailBean's image
 * list.
 */
package com.dorderex.travel.bean;

import java.io.Serializable;

/**
 * 晒图图片
 */
public class ShowListBean implements Serializable {
	private String imgPath;
	private String sightName;

	public ShowListBean() {
		super();
	}
	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	public String getSightName() {
		return sightName;
	}
	public void setSightName(String sightName) {
		this.sightName = sightName;
	}
}

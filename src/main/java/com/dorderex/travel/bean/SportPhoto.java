package com.dorderex.travel.bean;

import java.io.Serializable;

/**
 * 图片
 */
public class SportPhoto implements Serializable {
	/**
	 * The path is fixed at construction, and there is no setter.
	 */
	private String imgPath;

	public SportPhoto(String imgPath) {
		super();
		this.imgPath = imgPath;
	}
	public String getImgPath() {
		return imgPath;
	}
}

/*
 * Gson fills these nested classes from a response that has a top-level "data" object. That object
 * holds an id, a name, scontent text and an s_image list of image paths. The fields have getters
 * only and are filled by reflection.
 */
package com.dorderex.travel.bean;

import java.util.List;

/**
 * 分享详情 (Gson 解析, 字段名即 JSON 键)
 */
public class ShareDetailBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	/**
	 * Static nested classes can be created by Gson without an enclosing ShareDetailBean instance.
	 */
	public static class DataBean {
		private String id;
		private String name;
		private String scontent;
		/**
		 * Stays null if the response has no s_image key, so check for null before iterating.
		 */
		private List<SImageBean> s_image;

		public String getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public String getScontent() {
			return scontent;
		}
		public List<SImageBean> getS_image() {
			return s_image;
		}
	}

	public static class SImageBean {
		private String img_path;

		public String getImg_path() {
			return img_path;
		}
	}
}

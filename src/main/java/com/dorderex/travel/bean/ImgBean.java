/*
 * Describes one carousel image: id, name, image URL, link URL, a type and a tid. parseJson builds
 * the list of these entries from a JSON response string and reports any failure by returning null.
 */
package com.dorderex.travel.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 轮播图
 */
public class ImgBean {
	private String id;
	private String name;
	private String imgUrl;
	/** 链接 */
	private String url;
	/** 跳转类型 */
	private String type;
	/** 跳转目标 id */
	private String tid;

	public ImgBean() {
		super();
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getUrl() {
		return url;
	}
	public String getType() {
		return type;
	}
	public String getTid() {
		return tid;
	}

	/**
	 * 解析返回数据中 data.adv 的轮播图, 没有时返回 null
	 */
	public static List<ImgBean> parseJson(String json) {
		try {
			// getJSONObject throws when "data" is missing or not an object, and that exception
			// leads to the catch below. A missing "adv" array returns null directly. An empty
			// "adv" array gives an empty list, not null.
			JSONArray array = new JSONObject(json).getJSONObject("data").optJSONArray("adv");
			if (array == null) {
				return null;
			}
			List<ImgBean> list = new ArrayList<ImgBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				ImgBean bean = new ImgBean();
				// optString returns an empty string for an absent key, so the parsed fields are
				// never null. Note that the JSON key "img" fills imgUrl.
				bean.id = obj.optString("id");
				bean.name = obj.optString("name");
				bean.imgUrl = obj.optString("img");
				bean.url = obj.optString("url");
				bean.type = obj.optString("type");
				bean.tid = obj.optString("tid");
				list.add(bean);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, such as an array element that is not an object, throws away entries
			// already parsed and returns null.
			return null;
		}
	}
}

/*
 * Mutable holder for one attraction or goods entry. It stores id, name, image URL, current and
 * original price, goods name and description, distance, classify, showScore, yujika, isPlay and
 * shelves. All values are strings with no parsing, so prices, distance and flags must be
 * interpreted by the code that uses them.
 */
package com.dorderex.travel.bean;

/**
 * 景点 / 商品
 */
public class SportBean {
	private String id;
	private String name;
	private String imgUrl;
	private String price;
	private String originalPrice;
	private String goodsname;
	private String distance;
	private String goodsdesc;
	private String classify;
	private String showScore;
	private String yujika;
	private String isPlay;
	private String shelves;

	public SportBean() {
		super();
	}

	/**
	 * Sets only seven fields. goodsdesc, classify, showScore, yujika, isPlay and shelves stay null
	 * until their setters are called.
	 */
	public SportBean(String id, String name, String imgUrl, String price, String originalPrice, String goodsname, String distance) {
		super();
		this.id = id;
		this.name = name;
		this.imgUrl = imgUrl;
		this.price = price;
		this.originalPrice = originalPrice;
		this.goodsname = goodsname;
		// distance is stored as given; this class does no unit conversion or formatting.
		this.distance = distance;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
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
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getOriginalPrice() {
		return originalPrice;
	}
	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}
	public String getGoodsname() {
		return goodsname;
	}
	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getGoodsdesc() {
		return goodsdesc;
	}
	public void setGoodsdesc(String goodsdesc) {
		this.goodsdesc = goodsdesc;
	}
	/**
	 * classify can be set but has no getter here, so its value is not readable through this class.
	 */
	public void setClassify(String classify) {
		this.classify = classify;
	}
	public String getShowScore() {
		return showScore;
	}
	public void setShowScore(String showScore) {
		this.showScore = showScore;
	}
	public String getYujika() {
		return yujika;
	}
	public void setYujika(String yujika) {
		this.yujika = yujika;
	}
	public String getIsPlay() {
		return isPlay;
	}
	public void setIsPlay(String isPlay) {
		this.isPlay = isPlay;
	}
	public String getShelves() {
		return shelves;
	}
	public void setShelves(String shelves) {
		this.shelves = shelves;
	}
}

/*
 * Immutable apart from score: describes one purchasable item with its name, prices, content, type,
 * stock, goods id, score_price and sold count. Two constructors differ only in whether score_price
 * is supplied. score is set separately through its setter.
 */
package com.dorderex.travel.bean;

/**
 * 可购买的商品
 */
public class SportRush {
	private String name;
	private String price;
	private String originalPrice;
	private String content;
	private String type;
	private String stock;
	private String goodsid;
	private String score_price;
	private String sold;
	private String score;

	/**
	 * Leaves score_price null, so getScore_price returns null for items built with this
	 * constructor.
	 */
	public SportRush(String name, String price, String originalPrice, String content, String type, String stock, String goodsid, String sold) {
		super();
		this.name = name;
		this.price = price;
		this.originalPrice = originalPrice;
		this.content = content;
		this.type = type;
		this.stock = stock;
		this.goodsid = goodsid;
		this.sold = sold;
	}

	/**
	 * Every argument is a String matched by position, so a swap still compiles. For example,
	 * passing sold in the score_price slot stores the sold count as score_price and the next value
	 * as sold.
	 */
	public SportRush(String name, String price, String originalPrice, String content, String type, String stock, String goodsid, String score_price, String sold) {
		super();
		this.name = name;
		this.price = price;
		this.originalPrice = originalPrice;
		this.content = content;
		this.type = type;
		this.stock = stock;
		this.goodsid = goodsid;
		this.score_price = score_price;
		this.sold = sold;
	}
	public String getName() {
		return name;
	}
	public String getPrice() {
		return price;
	}
	public String getOriginalPrice() {
		return originalPrice;
	}
	public String getContent() {
		return content;
	}
	public String getType() {
		return type;
	}
	public String getStock() {
		return stock;
	}
	public String getGoodsid() {
		return goodsid;
	}
	public String getScore_price() {
		return score_price;
	}
	public String getSold() {
		return sold;
	}
	public String getScore() {
		return score;
	}
	/**
	 * score is the only mutable field and starts as null until this setter runs.
	 */
	public void setScore(String score) {
		this.score = score;
	}
}

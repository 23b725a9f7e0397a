/*
 * Mutable container for ten string fields describing one item, from id and title to imgUrl and
 * summary. They are set either all at once through the ten-argument constructor or one by one
 * through setters. Nothing is parsed, validated or defaulted, and there is no toString, equals or
 * hashCode.
 */
package com.dorderex.travel.bean;

public class InfoBean {
	private String id;
	private String title;
	private String content;
	private String cerate;
	private String publish;
	private String label;
	private String collection;
	private String share;
	private String imgUrl;
	private String summary;
	
	
	public String getId() {
		return id;
	}
	public String getSummary() {
		return summary;
	}
	
	

	/**
	 * Arguments are taken by position in declaration order, all as String, so swapping two of them
	 * still compiles without warning; summary comes last even though its accessor is declared near
	 * the top.
	 */
	public InfoBean(String id, String title, String content, String cerate,
			String publish, String label, String collection, String share,
			String imgUrl, String summary) {
		super();
		this.id = id;
		this.title = title;
		this.content = content;
		this.cerate = cerate;
		this.publish = publish;
		this.label = label;
		this.collection = collection;
		this.share = share;
		this.imgUrl = imgUrl;
		this.summary = summary;
	}
	/**
	 * Leaves every field null until a setter runs.
	 */
	public InfoBean() {
		super();
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCerate() {
		return cerate;
	}
	public void setCerate(String cerate) {
		this.cerate = cerate;
	}
	public String getPublish() {
		return publish;
	}
	public void setPublish(String publish) {
		this.publish = publish;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getCollection() {
		return collection;
	}
	public void setCollection(String collection) {
		this.collection = collection;
	}
	public String getShare() {
		return share;
	}
	public void setShare(String share) {
		this.share = share;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
	
}

/*
 * Holds six string fields with snake_case names (id, url, skip_link, link_id, time_long, if_on),
 * filled only through setters after the no-argument constructor. Values are kept as given, so any
 * numeric or flag-like field is still text that callers must interpret.
 */
package com.dorderex.travel.bean;

public class NavigatorBean {
	private String id;
	private String url;
	private String skip_link;
	private String link_id;
	private String time_long;
	private String if_on;
	public NavigatorBean() {
		super();
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getSkip_link() {
		return skip_link;
	}
	public void setSkip_link(String skip_link) {
		this.skip_link = skip_link;
	}
	public String getLink_id() {
		return link_id;
	}
	public void setLink_id(String link_id) {
		this.link_id = link_id;
	}
	public String getTime_long() {
		return time_long;
	}
	public void setTime_long(String time_long) {
		this.time_long = time_long;
	}
	public String getIf_on() {
		return if_on;
	}
	public void setIf_on(String if_on) {
		this.if_on = if_on;
	}
	
}

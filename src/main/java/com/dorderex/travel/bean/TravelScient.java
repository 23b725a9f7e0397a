/*
 * Bare record of seven public String fields, read and written directly without accessors.
 */
package com.dorderex.travel.bean;

public class TravelScient {
	public String img;
	public String top;
	public String name;
	public String type;
	public String id;
	public String url;
	public String tid;
	
}

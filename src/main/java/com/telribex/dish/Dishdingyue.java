/*
 * Holds one subscription record as ten string fields with plain accessors, no validation and no
 * defaults, so every field is null until its setter runs.
 */
package com.telribex.dish;

import java.io.Serializable;

/**
 * Subscription record parsed by DingyueThread.
 */
public class Dishdingyue implements Serializable {

	private String qkid;
	private String bid;
	private String title;
	/**
	 * days and price are text, so a figure such as price per day needs both parsed first.
	 */
	private String days;
	private String price;
	/**
	 * type and the later buytype are separate fields, and the class fixes no set of allowed values
	 * for either.
	 */
	private String type;
	private String info;
	private String buytype;
	private String channel_id;
	/**
	 * Stored as a raw string; no date format is enforced here.
	 */
	private String endtime;

	public String getQkid() {
		return qkid;
	}

	public void setQkid(String qkid) {
		this.qkid = qkid;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getBuytype() {
		return buytype;
	}

	public void setBuytype(String buytype) {
		this.buytype = buytype;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

}

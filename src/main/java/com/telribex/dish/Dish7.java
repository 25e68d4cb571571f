/*
 * Holds one price plan in which channel_id, days and price are strings, so any sum, comparison or
 * per-day figure needs the caller to parse them first.
 */
package com.telribex.dish;

import java.io.Serializable;

/**
 * Price plan of a subscription channel.
 */
public class Dish7 implements Serializable {

	private String channel_id;
	private String days;
	private String price;

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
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

}

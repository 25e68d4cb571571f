/*
 * Holds one payment record as thirteen string fields whose setters store values as given, so every
 * field is null until set and none is checked.
 */
package com.telribex.dish;

import java.io.Serializable;

/**
 * Payment record parsed by FufeiThread.
 */
public class Dishfufei implements Serializable {

	private String id;
	private String type;
	/**
	 * Raw text, so ordering records by payment time depends on the string format the caller
	 * supplies.
	 */
	private String paytime;
	private String title;
	/**
	 * days, channel_id and price share names with Dish7's fields, but the class does not link a
	 * record to any Dish7 instance.
	 */
	private String days;
	private String channel_id;
	private String price;
	private String buytype;
	/**
	 * bookid, bookno, qkid and bid are independent identifiers; nothing here checks that they
	 * refer to the same issue.
	 */
	private String bookid;
	private String bookno;
	private String qkid;
	private String bid;
	private String num;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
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

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBuytype() {
		return buytype;
	}

	public void setBuytype(String buytype) {
		this.buytype = buytype;
	}

	public String getBookid() {
		return bookid;
	}

	public void setBookid(String bookid) {
		this.bookid = bookid;
	}

	public String getBookno() {
		return bookno;
	}

	public void setBookno(String bookno) {
		this.bookno = bookno;
	}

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

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

}

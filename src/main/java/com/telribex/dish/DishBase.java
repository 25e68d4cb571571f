/*
 * Holds the fields every issue carries, once, while subclasses add only their own extras. A field
 * added here therefore appears in every subclass and in the serialized form of each.
 */
package com.telribex.dish;

import java.io.Serializable;

/**
 * An issue of a magazine: what the issue beans Dish2, Dish3 and Dish4 share.
 */
public class DishBase implements Serializable {

	private String id;
	private String bookno;
	private String btitle;
	private String logo;
	/**
	 * The price is text, so parse it before any arithmetic or comparison.
	 */
	private String price;
	private String qkid;
	private String bid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBookno() {
		return bookno;
	}

	public void setBookno(String bookno) {
		this.bookno = bookno;
	}

	public String getBtitle() {
		return btitle;
	}

	public void setBtitle(String btitle) {
		this.btitle = btitle;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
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
}

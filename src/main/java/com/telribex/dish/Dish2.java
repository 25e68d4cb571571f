package com.telribex.dish;

import java.io.Serializable;

/**
 * Issue in a year tab, parsed by Jsons.getjsonlibiao.
 */
public class Dish2 implements Serializable {

	private String id;
	private String bookno;
	private String btitle;
	private String logo;
	private String price;
	private String year;
	private String qkid;
	private String num;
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

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getQkid() {
		return qkid;
	}

	public void setQkid(String qkid) {
		this.qkid = qkid;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

}

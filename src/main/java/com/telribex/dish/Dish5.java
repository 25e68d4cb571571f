/*
 * Plain data holder of nine string fields with getters and setters and no other logic. Every field
 * starts as null, nothing is validated, and the class does not implement Serializable, so it
 * cannot be written out through Java serialization.
 */
package com.telribex.dish;

public class Dish5 {
	private  String info;
	private  String logo;
	private  String num;
	private  String title;
	private String bid;
	private String qkid;
	private String seq;
	/**
	 * numid and num are stored independently; no setter derives one from the other.
	 */
	private String numid;
	/**
	 * btitle and title are separate fields; setting one leaves the other unchanged.
	 */
	private String btitle;
	
	
	
	public String getBtitle() {
		return btitle;
	}

	public void setBtitle(String btitle) {
		this.btitle = btitle;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getNumid() {
		return numid;
	}

	public void setNumid(String numid) {
		this.numid = numid;
	}

	public String getLogo() {
		return logo;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getQkid() {
		return qkid;
	}

	public void setQkid(String qkid) {
		this.qkid = qkid;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}
	
	
	
}

/*
 * Holds one bookshelf issue as six string fields; each setter stores its value unchanged, and each
 * field is null until set.
 */
package com.telribex.dish;

import java.io.Serializable;

/**
 * Issue on the bookshelf; also a row of table shuliejia.
 */
public class DishShujia implements Serializable {

	private String id;
	private String booktitle;
	private String logo;
	/**
	 * bookid and bookno are separate strings; nothing here derives one from the other or checks
	 * them against qkid.
	 */
	private String bookid;
	private String bookno;
	private String qkid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBooktitle() {
		return booktitle;
	}

	public void setBooktitle(String booktitle) {
		this.booktitle = booktitle;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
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

}

/*
 * Holds one server-side favourite as nine string fields; each setter stores its value as given,
 * with no checks, and each field is null until set.
 */
package com.telribex.dish;

import java.io.Serializable;

/**
 * Favourite kept on the server; wid is the article id.
 */
public class DishShou implements Serializable {

	/**
	 * FavoriteBean has fields of these same names for all but thumb, where it has thumbs, and no
	 * conversion between the two classes exists here, so copying is field by field.
	 */
	private String id;
	private String book_no;
	private String bookdir;
	private String booktitle;
	private String wid;
	private String zip;
	private String title;
	private String subtitle;
	private String thumb;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBook_no() {
		return book_no;
	}

	public void setBook_no(String book_no) {
		this.book_no = book_no;
	}

	public String getBookdir() {
		return bookdir;
	}

	public void setBookdir(String bookdir) {
		this.bookdir = bookdir;
	}

	public String getBooktitle() {
		return booktitle;
	}

	public void setBooktitle(String booktitle) {
		this.booktitle = booktitle;
	}

	public String getWid() {
		return wid;
	}

	public void setWid(String wid) {
		this.wid = wid;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

}

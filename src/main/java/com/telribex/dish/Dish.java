/*
 * Holds a category row in which id, title, num and booknum are all strings, so both counts must be
 * parsed before any arithmetic or numeric sort.
 */
package com.telribex.dish;

import java.io.Serializable;

/**
 * Category row parsed by Jsons.getjson and shown by FenLeiActivity.
 */
public class Dish implements Serializable {

	private String id;
	private String title;
	private String num;
	private String booknum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getBooknum() {
		return booknum;
	}

	public void setBooknum(String booknum) {
		this.booknum = booknum;
	}

}

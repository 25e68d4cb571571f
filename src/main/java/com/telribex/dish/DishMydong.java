/*
 * Holds a message row with type, date and info as strings; DishXitong extends it, so changing
 * these fields changes that class too.
 */
package com.telribex.dish;

import java.io.Serializable;

/**
 * "my activity" message row.
 */
public class DishMydong implements Serializable {

	private String type;
	private String date;
	private String info;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

}

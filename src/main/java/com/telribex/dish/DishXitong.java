/*
 * Adds only a url string to the inherited type, date and info fields.
 */
package com.telribex.dish;

/**
 * System message row: a "my activity" row with a link.
 */
public class DishXitong extends DishMydong {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

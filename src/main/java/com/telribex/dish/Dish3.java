/*
 * Adds title and num to the inherited DishBase fields; this title is a separate field from the
 * inherited btitle.
 */
package com.telribex.dish;

/**
 * Past issue from the "qlist" array of an issue page.
 */
public class Dish3 extends DishBase {

	private String title;
	private String num;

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
}

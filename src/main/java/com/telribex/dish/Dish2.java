/*
 * Adds year and num to the inherited DishBase fields, both as text, unlike the int year of the tab
 * beans.
 */
package com.telribex.dish;

/**
 * Issue in a year tab, parsed by Jsons.getjsonlibiao.
 */
public class Dish2 extends DishBase {

	private String year;
	private String num;

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}

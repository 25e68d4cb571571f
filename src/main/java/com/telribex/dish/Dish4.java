/*
 * Adds info, jifen and endtime to the inherited DishBase fields; all three are strings, so endtime
 * is never parsed or checked as a time here.
 */
package com.telribex.dish;

/**
 * Issue detail from the "bdata" object of an issue page.
 */
public class Dish4 extends DishBase {

	private String info;
	private String jifen;
	private String endtime;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getJifen() {
		return jifen;
	}

	public void setJifen(String jifen) {
		this.jifen = jifen;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
}

/*
 * Holds a tab name, an int year and two separate issue lists. The setters keep the caller's list
 * objects without copying, so later changes to those lists show through the getters.
 */
package com.telribex.dish;

import java.io.Serializable;
import java.util.List;

/**
 * One year tab of a magazine's issues. all holds the issues from the server list (Dish2),
 * alls the same grouping built from the bookshelf XML (BookInfo).
 */
public class AllBookTabBean implements Serializable {

	private String tabName;
	private int year;
	private List<Dish2> all;
	/**
	 * Null until setAlls runs. Nothing in the class ties its contents or size to all.
	 */
	private List<BookInfo> alls;

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public List<Dish2> getAll() {
		return all;
	}

	public void setAll(List<Dish2> all) {
		this.all = all;
	}

	public List<BookInfo> getAlls() {
		return alls;
	}

	public void setAlls(List<BookInfo> alls) {
		this.alls = alls;
	}

}

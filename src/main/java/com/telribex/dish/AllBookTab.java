/*
 * Holds a tab name, an int year and a list of BookInfo. Each setter stores its value as given and
 * each getter returns it, so year is 0 and the other fields are null until set.
 */
package com.telribex.dish;

import java.io.Serializable;
import java.util.List;

/**
 * One page of table shujia_list, grouped by year.
 */
public class AllBookTab implements Serializable {

	private String tabName;
	private int year;
	private List<BookInfo> all;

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

	public List<BookInfo> getAll() {
		return all;
	}

	public void setAll(List<BookInfo> all) {
		this.all = all;
	}

}

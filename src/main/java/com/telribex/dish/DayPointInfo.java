/*
 * Holds one day's entry as five strings, including day, point and date, so any counting or date
 * comparison needs the caller to parse them first.
 */
package com.telribex.dish;

import java.io.Serializable;

/**
 * One day of the daily log-in points list.
 */
public class DayPointInfo implements Serializable {

	private String day;
	private String title;
	private String point;
	private String status;
	private String date;

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}

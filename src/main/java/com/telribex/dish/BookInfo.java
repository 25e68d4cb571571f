/*
 * Serializable data holder for one book or magazine issue, with no logic beyond getters, setters
 * and toString. It holds listing details, price fields, int status, download value, mode and
 * price-mode values, plus month, year and issue markers for magazines. Values that look numeric,
 * such as price, clicks, word count and chapter count, are kept as strings, so callers parse them
 * if they need numbers.
 */
package com.telribex.dish;

import java.io.Serializable;

public class BookInfo implements Serializable {
	/**
	 * A fixed version id keeps serialized instances readable as long as the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 6347228670843490543L;

	private String bookid;
	private String bookname;
	private String bookintroduction;
	private String bookauthor;
	private String bookclick;
	private String bookcategoryid;
	/**
	 * bookprice and bookpricenum are separate strings, and nothing here keeps them in step.
	 */
	private String bookprice;
	private String bookStatus;

	private String bookimageurl;
	private String booktype;
	private String bookmode;
	private String bookcategory;
	private String buyTime;// 订单时间
	private String kantypeindex;// 是否为在线看

	/**
	 * status is an int and bookStatus is a String; they are set and read on their own, with no
	 * link between them.
	 */
	private int status;

	/**
	 * A plain int that is 0 until set; no range is checked.
	 */
	private int downValue;

	/**
	 * A string, so any text is accepted and nothing checks that it is a number.
	 */
	private String bookWordNum;

	/**
	 * mode (int) and bookmode (String) are separate fields; setting one leaves the other
	 * unchanged.
	 */
	private int mode;

	private String bookchapnum;

	/**
	 * 0 until set; each value's meaning is left to the callers.
	 */
	private int bookpricemode;
	private String bookpricenum;// 书价格

	/**
	 * month and year are strings, so no date check or range is applied.
	 */
	private String month;// 杂志图书位月标识
	private String year;// 杂志图书位年标识
	private String bookno;// 杂志书标识
	
	
	
	/**
	 * Prints only bookid, year and bookprice, so logs that use toString never show the other
	 * fields.
	 */
	@Override
	public String toString() {
		return "BookInfo [bookid=" + bookid + ", year=" + year + ", bookprice="
				+ bookprice + "]";
	}

	public String getBuyTime() {
		return buyTime;
	}

	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
	}

	public int getDownValue() {
		return downValue;
	}

	public void setDownValue(int downValue) {
		this.downValue = downValue;
	}

	public String getKantypeindex() {
		return kantypeindex;
	}

	public void setKantypeindex(String kantypeindex) {
		this.kantypeindex = kantypeindex;
	}

	public String getBookno() {
		return bookno;
	}

	public void setBookno(String bookno) {
		this.bookno = bookno;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getBookpricenum() {
		return bookpricenum;
	}

	public void setBookpricenum(String bookpricenum) {
		this.bookpricenum = bookpricenum;
	}

	public int getBookpricemode() {
		return bookpricemode;
	}

	public void setBookpricemode(int bookpricemode) {
		this.bookpricemode = bookpricemode;
	}

	public String getBookchapnum() {
		return bookchapnum;
	}

	public void setBookchapnum(String bookchapnum) {
		this.bookchapnum = bookchapnum;
	}

	public String getBookWordNum() {
		return bookWordNum;
	}

	public void setBookWordNum(String bookWordNum) {
		this.bookWordNum = bookWordNum;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getBookauthor() {
		return bookauthor;
	}

	public void setBookauthor(String bookauthor) {
		this.bookauthor = bookauthor;
	}

	public String getBookclick() {
		return bookclick;
	}

	public void setBookclick(String bookclick) {
		this.bookclick = bookclick;
	}

	public String getBookcategoryid() {
		return bookcategoryid;
	}

	public void setBookcategoryid(String bookcategoryid) {
		this.bookcategoryid = bookcategoryid;
	}

	public String getBookprice() {
		return bookprice;
	}

	public void setBookprice(String bookprice) {
		this.bookprice = bookprice;
	}

	public String getBookStatus() {
		return bookStatus;
	}

	public void setBookStatus(String bookStatus) {
		this.bookStatus = bookStatus;
	}

	public String getBookname() {
		return bookname;
	}

	public void setBookname(String bookname) {
		this.bookname = bookname;
	}

	public String getBookid() {
		return bookid;
	}

	public void setBookid(String bookid) {
		this.bookid = bookid;
	}

	public String getBookimageurl() {
		return bookimageurl;
	}

	public void setBookimageurl(String bookimageurl) {
		this.bookimageurl = bookimageurl;
	}

	public String getBookintroduction() {
		return bookintroduction;
	}

	public void setBookintroduction(String bookintroduction) {
		this.bookintroduction = bookintroduction;
	}

	public String getBooktype() {
		return booktype;
	}

	public void setBooktype(String booktype) {
		this.booktype = booktype;
	}

	public String getBookmode() {
		return bookmode;
	}

	public void setBookmode(String bookmode) {
		this.bookmode = bookmode;
	}

	public String getBookcategory() {
		return bookcategory;
	}

	public void setBookcategory(String bookcategory) {
		this.bookcategory = bookcategory;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}

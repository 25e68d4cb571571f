/*
 * Top level of the three-level table of contents: the book's id, name, number and dir, download
 * counters, and its list of Dishmulu1 sections. ZhaixianDBOpera.Dire1Insert saves the four book
 * strings and walks mulu1, and getDiresli restores only those four strings.
 */
package com.telribex.dish;

import java.io.Serializable;
import java.util.List;

public class Dishmulu implements Serializable{
	
	private String bookid;
	private String bookname;
	private String bookno;
	private String bookdir;
	
	/**
	 * down_sum and down_page are held only in memory; ZhaixianDBOpera neither writes nor reads
	 * them.
	 */
	private String down_sum;
	private String down_page;
	
	
	/**
	 * Dire1Insert loops over this list, so it must be non-null for each book passed in; books
	 * loaded by getDiresli leave it null.
	 */
	private List<Dishmulu1> mulu1;


	
	public String getBookno() {
		return bookno;
	}

	public void setBookno(String bookno) {
		this.bookno = bookno;
	}

	public String getDown_page() {
		return down_page;
	}

	public void setDown_page(String down_page) {
		this.down_page = down_page;
	}

	public String getDown_sum() {
		return down_sum;
	}

	public void setDown_sum(String down_sum) {
		this.down_sum = down_sum;
	}

	public String getBookname() {
		return bookname;
	}

	public void setBookname(String bookname) {
		this.bookname = bookname;
	}

	public  String getBookdir() {
		return bookdir;
	}

	public  String getBookid() {
		return bookid;
	}

	public void setBookid(String bookid) {
		this.bookid = bookid;
	}

	public  void setBookdir(String bookdir) {
		this.bookdir = bookdir;
	}

	public List<Dishmulu1> getMulu1() {
		return mulu1;
	}

	public void setMulu1(List<Dishmulu1> mulu1) {
		this.mulu1 = mulu1;
	}
	
	
	  

}

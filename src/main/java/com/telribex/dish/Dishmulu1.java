/*
 * Middle level of the table of contents: a section with title, book id, color, id and its
 * Dishmulu2 entries. ZhaixianDBOpera saves title, bookid, color and id to zaixian_list, uses the
 * id as dir1id for the children, and getDiresList restores those fields along with mulu2.
 */
package com.telribex.dish;

import java.io.Serializable;
import java.util.List;

public class Dishmulu1 implements Serializable {
	
	private String title;
	private String bookid;
	private String color;
	/**
	 * Links this section to its entries in the tables; entries stored under another dir1id are not
	 * loaded into this section.
	 */
	private String id;
	/**
	 * contentsizes, down_sum and down_page are not persisted by ZhaixianDBOpera and read null
	 * after a reload.
	 */
	private String contentsizes;
	
	private String down_sum;
	private String down_page;
	
	/**
	 * Must be non-null when passed to Dire1Insert, which loops over it; getDiresList always sets
	 * it to an ArrayList, which is empty when no entry matches.
	 */
	private List<Dishmulu2> mulu2;

	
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

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public  String getBookid() {
		return bookid;
	}

	public String getContentsizes() {
		return contentsizes;
	}

	public void setContentsizes(String contentsizes) {
		this.contentsizes = contentsizes;
	}

	public  void setBookid(String bookid) {
		this.bookid = bookid;
	}

	public String getTitle() {
		return title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<Dishmulu2> getMulu2() {
		return mulu2;
	}

	public void setMulu2(List<Dishmulu2> mulu2) {
		this.mulu2 = mulu2;
	}
	
	

}

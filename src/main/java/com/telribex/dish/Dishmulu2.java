/*
 * Leaf entry of the table of contents, holding titles, info, thumbnails, zip address, page id and
 * index, content size, download counters and status, a cache URL and a link to its parent
 * Dishmulu1. ZhaixianDBOpera stores bookid, title, zip, info, thumb, pageid, contsize and id, and
 * getDiresList also sets parentDir on reload. The other fields, such as bookno, thumb_old,
 * pageindex, the counters, downStatus and cacheDownUrl, live only in memory and return to their
 * defaults after a reload.
 */
package com.telribex.dish;

import java.io.Serializable;

public class Dishmulu2 implements Serializable{

	private String bookid;
	private String title;
	/**
	 * Stored in the subject column of zaixian2_list.
	 */
	private String info;
	/**
	 * Stored in the ids column, apart from the parent section id kept in dir1id.
	 */
	private String id;

	private String bookno;
	private String thumb;
	private String thumb_old;

	private String contsize;
	/**
	 * Stored in the down_url column of zaixian2_list.
	 */
	private String zip;
	private String pageid;
	private String pageindex;
	
	private String down_sum;
	private String down_page;
	/**
	 * Starts as the string "0" rather than null, and is not saved to the database.
	 */
	private String downStatus="0";
	
	private String cacheDownUrl;

	
	

	/**
	 * Serialized with this entry; since the parent also lists this entry in mulu2, the cycle is
	 * written once and restored by reference.
	 */
	private Dishmulu1 parentDir;
	
	public String getContsize() {
		return contsize;
	}

	public void setContsize(String contsize) {
		this.contsize = contsize;
	}

	public String getBookno() {
		return bookno;
	}

	public void setBookno(String bookno) {
		this.bookno = bookno;
	}

	public String getPageid() {
		return pageid;
	}

	public void setPageid(String pageid) {
		this.pageid = pageid;
	}

	public  String getBookid() {
		return bookid;
	}

	public String getPageindex() {
		return pageindex;
	}

	public void setPageindex(String pageindex) {
		this.pageindex = pageindex;
	}

	public String getDown_sum() {
		return down_sum;
	}

	public void setDown_sum(String down_sum) {
		this.down_sum = down_sum;
	}

	public String getDownStatus() {
		return downStatus;
	}

	public void setDownStatus(String downStatus) {
		this.downStatus = downStatus;
	}

	public String getCacheDownUrl() {
		return cacheDownUrl;
	}

	public void setCacheDownUrl(String cacheDownUrl) {
		this.cacheDownUrl = cacheDownUrl;
	}

	public String getDown_page() {
		return down_page;
	}

	public void setDown_page(String down_page) {
		this.down_page = down_page;
	}

	public Dishmulu1 getParentDir() {
		return parentDir;
	}

	public void setParentDir(Dishmulu1 parentDir) {
		this.parentDir = parentDir;
	}

	public void setBookid(String bookid) {
		this.bookid = bookid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getThumb_old() {
		return thumb_old;
	}

	public void setThumb_old(String thumb_old) {
		this.thumb_old = thumb_old;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}
	
	
	
}

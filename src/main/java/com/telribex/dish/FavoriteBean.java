/*
 * Holds twenty-four independent string fields, where every getter returns the stored value and
 * every setter stores it unchanged, so any field that no one sets stays null.
 */
package com.telribex.dish;

import java.io.Serializable;

/**
 * Local favourite. The readers use uid/book_no/booktitle/bookdir/id/zip, com.telribex.database.DBOpera
 * the page fields, and com.telribex.utils.DBOpera the plural-named columns.
 */
public class FavoriteBean implements Serializable {

	/**
	 * No serialVersionUID is declared, so adding or removing a field changes the computed one, and
	 * favourites serialized earlier stop reading back.
	 */
	private String uid;
	private String book_no;
	private String booktitle;
	private String bookdir;
	private String id;
	private String zip;
	/**
	 * Kept apart from uid; setting one never fills the other.
	 */
	private String userName;
	private String title;
	private String content;
	private String downloadURL;
	/**
	 * pageindex, pageid and index are all strings, so a page position must be parsed before use,
	 * and index is not linked to pageindex.
	 */
	private String pageindex;
	private String pageid;
	/**
	 * Text only; nothing here checks that the path exists.
	 */
	private String cachePath;
	private String index;
	private String parentName;
	/**
	 * ids, book_nos, booktitles, bookdirs, zips and titles are distinct from their singular twins,
	 * so writing one form leaves the other null, and a reader must use the same form as the
	 * writer.
	 */
	private String ids;
	private String book_nos;
	private String booktitles;
	private String bookdirs;
	/**
	 * wid, subtitle and thumbs have no singular or plural twin in this class; DishShou has thumb
	 * where this class has thumbs, so copying between them must map that name.
	 */
	private String wid;
	private String zips;
	private String titles;
	private String subtitle;
	private String thumbs;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getBook_no() {
		return book_no;
	}

	public void setBook_no(String book_no) {
		this.book_no = book_no;
	}

	public String getBooktitle() {
		return booktitle;
	}

	public void setBooktitle(String booktitle) {
		this.booktitle = booktitle;
	}

	public String getBookdir() {
		return bookdir;
	}

	public void setBookdir(String bookdir) {
		this.bookdir = bookdir;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public String getPageindex() {
		return pageindex;
	}

	public void setPageindex(String pageindex) {
		this.pageindex = pageindex;
	}

	public String getPageid() {
		return pageid;
	}

	public void setPageid(String pageid) {
		this.pageid = pageid;
	}

	public String getCachePath() {
		return cachePath;
	}

	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public String getBook_nos() {
		return book_nos;
	}

	public void setBook_nos(String book_nos) {
		this.book_nos = book_nos;
	}

	public String getBooktitles() {
		return booktitles;
	}

	public void setBooktitles(String booktitles) {
		this.booktitles = booktitles;
	}

	public String getBookdirs() {
		return bookdirs;
	}

	public void setBookdirs(String bookdirs) {
		this.bookdirs = bookdirs;
	}

	public String getWid() {
		return wid;
	}

	public void setWid(String wid) {
		this.wid = wid;
	}

	public String getZips() {
		return zips;
	}

	public void setZips(String zips) {
		this.zips = zips;
	}

	public String getTitles() {
		return titles;
	}

	public void setTitles(String titles) {
		this.titles = titles;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getThumbs() {
		return thumbs;
	}

	public void setThumbs(String thumbs) {
		this.thumbs = thumbs;
	}

}

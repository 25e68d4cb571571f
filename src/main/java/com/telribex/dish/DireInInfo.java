/*
 * Serializable directory entry holding a name, download and cached URLs, page index and id, book
 * id, download counters and status, description, thumbnail and a link to its parent DireInfo.
 * equals and hashCode use only cacheDownUrl and downloadURL, so two entries with the same two URLs
 * count as equal in sets and maps even when their names or pages differ.
 */
package com.telribex.dish;

import java.io.Serializable;

public class DireInInfo implements Serializable {
	/**
	 * A fixed version id, so stored instances stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String downloadURL;
	private String cacheDownUrl;
	private String pageindex;
	private String pageid;

	private String bookId;

	private String down_sum;
	private String down_page;
	/**
	 * Starts as the string "0" rather than null, while the other download fields start as null.
	 */
	private String downStatus = "0";

	private String info;
	private String thumb;

	/**
	 * Written out with the entry, so if the parent's class is not Serializable, serializing an
	 * entry with a parent set throws NotSerializableException.
	 */
	private DireInfo parentDir;

	public DireInfo getParentDir() {
		return parentDir;
	}

	public void setParentDir(DireInfo parentDir) {
		this.parentDir = parentDir;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getDownStatus() {
		return downStatus;
	}

	public void setDownStatus(String downStatus) {
		this.downStatus = downStatus;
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

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getCacheDownUrl() {
		return cacheDownUrl;
	}

	public void setCacheDownUrl(String cacheDownUrl) {
		this.cacheDownUrl = cacheDownUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	@Override
	public String toString() {
		return "DireInInfo [name=" + name + ", downloadURL=" + downloadURL
				+ ", pageindex=" + pageindex + ", pageid=" + pageid + "]";
	}

	/**
	 * Must use the same two fields as equals; with both URLs null the result is 31*(31*1+0)+0 =
	 * 961.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((cacheDownUrl == null) ? 0 : cacheDownUrl.hashCode());
		result = prime * result
				+ ((downloadURL == null) ? 0 : downloadURL.hashCode());
		return result;
	}

	/**
	 * Each URL is compared null-safely: two nulls match, and a null never matches a non-null
	 * value.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DireInInfo other = (DireInInfo) obj;
		if (cacheDownUrl == null) {
			if (other.cacheDownUrl != null)
				return false;
		} else if (!cacheDownUrl.equals(other.cacheDownUrl))
			return false;
		if (downloadURL == null) {
			if (other.downloadURL != null)
				return false;
		} else if (!downloadURL.equals(other.downloadURL))
			return false;
		return true;
	}

}

/*
 * Plain holder for a periodical listing item: a drawable int plus name, logo, book title, id and
 * number strings, with getters and setters only. The int starts at 0 and the strings at null until
 * set, and the class does not implement Serializable.
 */
package com.telribex.dish;

public class Dishqikan {
	/**
	 * An int rather than a string, so it reads 0 when it was never set.
	 */
	private int drawable;
	private String qkname;
	private String logo;
	private String booktitle;
	private String qkid;
	private String num;
	
	public String getQkid() {
		return qkid;
	}
	public int getDrawable() {
		return drawable;
	}
	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}
	public void setQkid(String qkid) {
		this.qkid = qkid;
	}
	public String getQkname() {
		return qkname;
	}
	public void setQkname(String qkname) {
		this.qkname = qkname;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getBooktitle() {
		return booktitle;
	}
	public void setBooktitle(String booktitle) {
		this.booktitle = booktitle;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	
	
}

/*
 * Holds one banner as three strings; neither imgurl nor gourl is checked, so callers must handle
 * null, empty or malformed addresses.
 */
package com.telribex.dish;

import java.io.Serializable;

/**
 * Advert banner: name, picture url and target url.
 */
public class GGInfo implements Serializable {

	private String name;
	private String imgurl;
	private String gourl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getGourl() {
		return gourl;
	}

	public void setGourl(String gourl) {
		this.gourl = gourl;
	}

}

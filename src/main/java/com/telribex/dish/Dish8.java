/*
 * Holds one advert as three strings; nothing checks that adpic or adurl hold a usable address, so
 * callers must cope with null or empty values.
 */
package com.telribex.dish;

import java.io.Serializable;

/**
 * Advert entry (adtitle/adpic/adurl).
 */
public class Dish8 implements Serializable {

	private String adtitle;
	private String adpic;
	private String adurl;

	public String getAdtitle() {
		return adtitle;
	}

	public void setAdtitle(String adtitle) {
		this.adtitle = adtitle;
	}

	public String getAdpic() {
		return adpic;
	}

	public void setAdpic(String adpic) {
		this.adpic = adpic;
	}

	public String getAdurl() {
		return adurl;
	}

	public void setAdurl(String adurl) {
		this.adurl = adurl;
	}

}

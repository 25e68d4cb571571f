/*
 * Holds version data in which version is a string, so comparing two versions needs parsing, since
 * text order puts "10" before "9".
 */
package com.telribex.dish;

import java.io.Serializable;

/**
 * 版本信息
 */
public class UpdateInfo implements Serializable {

	/**
	 * name and showName are separate, and nothing here derives one from the other.
	 */
	private String name;
	private String showName;
	private String version;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

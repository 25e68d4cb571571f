/*
 * Has getters but no setters, so values arrive only by reflective field filling; every field is
 * null on a plain new instance.
 */
package com.telribex.dish;

/**
 * 积分墙应用条目（Gson解析）
 */
public class DownItem {

	private String appname;
	private String apkpath;
	private String pic;
	private String point;
	private String packageName;

	public String getAppname() {
		return appname;
	}

	public String getApkpath() {
		return apkpath;
	}

	public String getPic() {
		return pic;
	}

	public String getPoint() {
		return point;
	}

	public String getPackageName() {
		return packageName;
	}
}

/*
 * Holds a followed magazine as thirteen string fields, each with a getter and a setter, with no
 * validation and no defaults, so every field is null until set.
 */
package com.telribex.dish;

import java.io.Serializable;

/**
 * Followed magazine with its update notice; also a row of table guanzhu.
 */
public class Dish6 implements Serializable {

	/**
	 * No serialVersionUID is declared, so adding or removing a field changes the computed one, and
	 * copies serialized earlier no longer read back.
	 */
	private String id;
	private String bid;
	private String qkid;
	private String flag;
	/**
	 * Held as text, not as a boolean; the class does not define which values mean read.
	 */
	private String isread;
	/**
	 * Both times are raw strings with no format imposed, so sorting by them depends on the format
	 * the caller stores.
	 */
	private String createtime;
	private String updatetime;
	private String qktitle;
	/**
	 * num and newnum are both strings, and nothing here compares them, so deciding whether a newer
	 * issue exists is left to callers.
	 */
	private String num;
	private String newnum;
	private String logo;
	private String btitle;
	private String uid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getQkid() {
		return qkid;
	}

	public void setQkid(String qkid) {
		this.qkid = qkid;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getQktitle() {
		return qktitle;
	}

	public void setQktitle(String qktitle) {
		this.qktitle = qktitle;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getNewnum() {
		return newnum;
	}

	public void setNewnum(String newnum) {
		this.newnum = newnum;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getBtitle() {
		return btitle;
	}

	public void setBtitle(String btitle) {
		this.btitle = btitle;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}

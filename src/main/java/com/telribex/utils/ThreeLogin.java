/*
 * Serializable record of one third-party login with its uuid, type and necheng, which toString
 * prints.
 */
package com.telribex.utils;

import java.io.Serializable;

public class ThreeLogin implements Serializable{
	
	public String uuid;
	public String type;
	public String necheng;
	
	
	
	@Override
	public String toString() {
	
		return "ThreeLogin [uuid=" + uuid + ", type=" + type
				+ ", necheng=" + necheng + "]";
	}

	
	
}

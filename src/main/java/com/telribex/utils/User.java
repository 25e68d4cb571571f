/*
 * Serializable user record holding username, uid, sendjf, status and the linked third-party
 * logins; clear resets the session data.
 */
package com.telribex.utils;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable{

	public String username = "";
	public String uid = "";
	public String sendjf="";
	public String status;

	public List<ThreeLogin> threeLogin ;
	@Override
	public String toString() {
		return "User [username=" + username + ", uid=" + uid + ", status="
				+ status +  "]";
	}
	
	/**
	 * Resets username, uid and sendjf to empty strings and empties the login list, but leaves
	 * status as it was.
	 */
	public void clear(){
		
		if(threeLogin != null){
			threeLogin.clear();
		}
		username = "";
		uid = "";
		sendjf = "";
	}
	
	

}

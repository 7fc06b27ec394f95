/*
 * Serializable pair of a login name and a sid, either of which may be null, exported by toStrings
 * as a two-element array.
 */
package com.nornetro.acc.protocol;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1990917658964540915L;
	private String loginName = null;
	private String sid = null;
	
	public UserInfo(String loginName,String sid){
		super();
		this.loginName = loginName;
		this.sid = sid;
	}

	private String checkNull(String s){
		return s == null ? "" : s;
	}
	public String getLoginName() {
		return loginName;
	}

	public String getSid() {
		return sid;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * The order is login name then sid, with nulls replaced by empty strings so callers need no
	 * null checks.
	 */
	public String[] toStrings(){
		String[] ss = new String[2];
		ss[0] = checkNull(loginName);
		ss[1] = checkNull(sid);
		return ss;
	}
}

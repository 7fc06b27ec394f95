/*
 * Read-only version-check result; state and msg are both plain text and have no setters.
 */
package com.zenrodor.ixbelio.bean;

/**
 * 在线升级的结果：state 为 "1" 时有新版本，msg 为安装包的地址（相对服务器根地址）
 */
public class UpdateBean {

	private String state;
	private String msg;

	public String getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}
}

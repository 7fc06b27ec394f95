/*
 * Holds the outside-platform registration reply; message carries the ThirdRegisterBean list
 * returned by the server.
 */
package com.zenrodor.ixbelio.bean;

import com.zenrodor.aloha.framework.network.BaseRes;

import java.util.List;

public class ThirdRegisterRes extends BaseRes{
	private List<ThirdRegisterBean> message;

	public List<ThirdRegisterBean> getMessage() {
		return message;
	}

	public void setMessage(List<ThirdRegisterBean> message) {
		this.message = message;
	}
	
}

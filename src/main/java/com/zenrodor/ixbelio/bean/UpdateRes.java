/*
 * Holds the upgrade reply; message carries the UpdateBean list read from the server.
 */
package com.zenrodor.ixbelio.bean;

import com.zenrodor.aloha.framework.network.BaseRes;

import java.util.List;

public class UpdateRes extends BaseRes{

	private List<UpdateBean> message;

	public List<UpdateBean> getMessage() {
		return message;
	}


	public void setMessage(List<UpdateBean> message) {
		this.message = message;
	}
	
}

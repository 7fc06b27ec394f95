/*
 * Holds an area-list reply; its message field carries the AreaBean list read from the server.
 */
package com.zenrodor.ixbelio.bean;

import com.zenrodor.aloha.framework.network.BaseRes;

import java.util.List;

public class AreaListRes extends BaseRes{

	private List<AreaBean> message;

	public List<AreaBean> getMessage() {
		return message;
	}

	public void setMessage(List<AreaBean> message) {
		this.message = message;
	}
	
}

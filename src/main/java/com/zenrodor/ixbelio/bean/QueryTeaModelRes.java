/*
 * Holds the tea-model reply; message carries the TeaModelBean list read from the server reply.
 */
package com.zenrodor.ixbelio.bean;

import com.zenrodor.aloha.framework.network.BaseRes;

import java.util.List;

public class QueryTeaModelRes extends BaseRes{
	
	private List<TeaModelBean> message;

	public List<TeaModelBean> getMessage() {
		return message;
	}

	public void setMessage(List<TeaModelBean> message) {
		this.message = message;
	}
	
}

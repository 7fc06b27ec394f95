/*
 * Holds the member-details reply; message carries UserInfoMessage records, the same element type
 * that LoginRes and ThirdLoginRes use.
 */
package com.zenrodor.ixbelio.bean;

import com.zenrodor.aloha.framework.network.BaseRes;

import java.util.List;

public class QueryUserRes extends BaseRes{
	
	private List<UserInfoMessage> message;

	public List<UserInfoMessage> getMessage() {
		return message;
	}

	public void setMessage(List<UserInfoMessage> message) {
		this.message = message;
	}
	
}

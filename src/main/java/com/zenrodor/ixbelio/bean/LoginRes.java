/*
 * Holds a login reply; its message list carries UserInfoMessage records, the same element type
 * that QueryUserRes and ThirdLoginRes use.
 */
package com.zenrodor.ixbelio.bean;

import com.zenrodor.aloha.framework.network.BaseRes;

import java.util.List;

/**
 * 登录返回的结果
 *
 */
public class LoginRes extends BaseRes{
	
	private List<UserInfoMessage> message;

	public List<UserInfoMessage> getMessage() {
		return message;
	}

	public void setMessage(List<UserInfoMessage> message) {
		this.message = message;
	}


}

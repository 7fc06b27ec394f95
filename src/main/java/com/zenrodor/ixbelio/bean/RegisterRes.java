/*
 * Registration reply whose only content is the server's message text.
 */
package com.zenrodor.ixbelio.bean;

import com.zenrodor.aloha.framework.network.BaseRes;

/**
 * 注册返回的结果（如“注册成功”）
 */
public class RegisterRes extends BaseRes{

	private String message;

	public String getMessage() {
		return message;
	}
}

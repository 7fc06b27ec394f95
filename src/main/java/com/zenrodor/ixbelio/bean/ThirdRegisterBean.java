/*
 * Read-only third-party registration result; state is kept as text, not a number.
 */
package com.zenrodor.ixbelio.bean;

/**
 * 第三方注册的结果：state 1 手机号已注册（选择密码），2、3 完成（msg 为提示）
 */
public class ThirdRegisterBean {

	private String state;
	private String msg;

	public String getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}
}

/*
 * Phone login request whose reply type is LoginRes.
 */
package com.zenrodor.ixbelio.bean;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.request.UrlDecorator;
import com.zenrodor.aloha.framework.network.BaseRes;
import com.zenrodor.aloha.framework.network.RequestApi;

/**
 * 手机号登录（密码为 MD5）
 */
public class LoginReq extends BaseReq {

	private LoginRes res;
	private String phone;
	private String password;

	@Override
	public String generateUrl() {
		// Values are pasted into the query unescaped, so the phone arrives URL-encoded from
		// LoginActivity; a null field appears as the text "null".
		UrlDecorator urlDecorator=new UrlDecorator(RequestApi.BASE_URL+RequestApi.ADDR_LOGIN+"?phone="+phone+"&vipPwd="+password);
		return urlDecorator.toString();
	}

	@Override
	public BaseRes getResBean() {
		return res;
	}

	@Override
	public Class getResClass() {
		return LoginRes.class;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}

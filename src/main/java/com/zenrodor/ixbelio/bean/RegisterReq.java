/*
 * Registration request whose reply type is RegisterRes.
 */
package com.zenrodor.ixbelio.bean;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.request.UrlDecorator;
import com.zenrodor.aloha.framework.network.BaseRes;
import com.zenrodor.aloha.framework.network.RequestApi;

/**
 * 会员注册：用户名、手机号、密码（MD5）
 */
public class RegisterReq extends BaseReq {

	private RegisterRes res;
	private String name;
	private String phone;
	private String password;

	@Override
	public String generateUrl() {
		// Name, phone and password are pasted into the query as given, so callers must encode
		// them; unset fields become the text "null".
		UrlDecorator urlDecorator=new UrlDecorator(RequestApi.BASE_URL+RequestApi.ADDR_REGISTER+"?vipName="+name+"&phone="+phone+"&vipPwd="+password);
		return urlDecorator.toString();
	}

	@Override
	public BaseRes getResBean() {
		return res;
	}

	@Override
	public Class getResClass() {
		return RegisterRes.class;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}

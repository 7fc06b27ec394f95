/*
 * Builds a password-change request: generateUrl puts phone and vipPwd into the updatePassword
 * query as phone and newPwd, and getResClass names ModifyPasswordRes for the reply.
 */
package com.zenrodor.ixbelio.bean;

import com.ixbelio.android.modle.request.UrlDecorator;
import com.ixbelio.android.modle.BaseReq;
import com.zenrodor.aloha.framework.network.BaseRes;
import com.zenrodor.aloha.framework.network.RequestApi;

public class ModifyPasswordReq extends BaseReq {

	private ModifyPasswordRes res;
	private int source=4;
	/**
	 * phone and vipPwd start null, so both setters must run before generateUrl, or the query
	 * carries the literal text null, e.g. phone=null&newPwd=null.
	 */
	private String phone;
	private String vipPwd;
	@Override
	public String generateUrl() {
		UrlDecorator urlDecorator=new UrlDecorator(RequestApi.BASE_URL+"rest/vipMessage/updatePassword"+"?phone="+phone+"&newPwd="+vipPwd);
		return urlDecorator.toString();
	}

	@Override
	public BaseRes getResBean() {
		return res;
	}

	@Override
	public Class getResClass() {
		return ModifyPasswordRes.class;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getVipPwd() {
		return vipPwd;
	}

	public void setVipPwd(String vipPwd) {
		this.vipPwd = vipPwd;
	}

}

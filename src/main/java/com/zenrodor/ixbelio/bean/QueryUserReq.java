/*
 * Builds the member-details query: generateUrl appends userid to the queryMyMessage address as
 * memberID, and getResClass names QueryUserRes, whose message list holds UserInfoMessage records.
 */
package com.zenrodor.ixbelio.bean;

import com.ixbelio.android.modle.request.UrlDecorator;
import com.ixbelio.android.modle.BaseReq;
import com.zenrodor.aloha.framework.network.BaseRes;
import com.zenrodor.aloha.framework.network.RequestApi;

public class QueryUserReq extends BaseReq {

	private QueryUserRes res;
	private int source=4;
	private String phone="";
	/**
	 * userid defaults to an empty string, so calling generateUrl before setUserid yields an
	 * address ending in memberID= with no value; phone never reaches the URL.
	 */
	private String userid="";

	@Override
	public String generateUrl() {
		UrlDecorator urlDecorator=new UrlDecorator(RequestApi.BASE_URL+"rest/myBusiness/queryMyMessage"+"?memberID="+userid);
		return urlDecorator.toString();
	}

	@Override
	public BaseRes getResBean() {
		return res;
	}

	@Override
	public Class getResClass() {
		return QueryUserRes.class;
	}


	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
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
}

/*
 * Builds a login request through an outside platform: generateUrl sends platId as platformID and
 * platUserId as platformMemberID to platformLogin, and getResClass names ThirdLoginRes, whose
 * message list holds UserInfoMessage records.
 */
package com.zenrodor.ixbelio.bean;

import com.ixbelio.android.modle.request.UrlDecorator;
import com.ixbelio.android.modle.BaseReq;
import com.zenrodor.aloha.framework.network.BaseRes;
import com.zenrodor.aloha.framework.network.RequestApi;

public class ThirdLoginReq extends BaseReq {

	private ThirdLoginRes res;
	private int source=4;
	/**
	 * Both ids default to empty strings, so unset values give platformID=&platformMemberID= rather
	 * than null text; set both before generateUrl.
	 */
	private String platId="";
	private String platUserId="";
	
	public String getPlatId() {
		return platId;
	}

	public void setPlatId(String platId) {
		this.platId = platId;
	}

	public String getPlatUserId() {
		return platUserId;
	}

	public void setPlatUserId(String platUserId) {
		this.platUserId = platUserId;
	}

	@Override
	public String generateUrl() {
		UrlDecorator urlDecorator=new UrlDecorator(RequestApi.BASE_URL+"rest/vipMessage/platformLogin"+"?platformID="+platId+"&platformMemberID="+platUserId);
		return urlDecorator.toString();
	}

	@Override
	public BaseRes getResBean() {
		return res;
	}

	@Override
	public Class getResClass() {
		return ThirdLoginRes.class;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

}

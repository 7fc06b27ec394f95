/*
 * Builds the area-list request: generateUrl appends areaid to the queryArea address as paramArea,
 * and getResClass names AreaListRes as the type the reply maps to.
 */
package com.zenrodor.ixbelio.bean;

import com.ixbelio.android.modle.request.UrlDecorator;
import com.ixbelio.android.modle.BaseReq;
import com.zenrodor.aloha.framework.network.BaseRes;
import com.zenrodor.aloha.framework.network.RequestApi;

public class AreaListReq extends BaseReq {

	private AreaListRes res;
	private int source=4;
	/**
	 * Sent as paramArea. It stays "25" unless setAreaid replaces it, and a null set here appears
	 * as the text null in the URL.
	 */
	private String areaid="25";
	
	@Override
	public String generateUrl() {
		UrlDecorator urlDecorator=new UrlDecorator(RequestApi.BASE_URL+"rest/teaCity/queryArea"+"?paramArea="+areaid);
		return urlDecorator.toString();
	}

	@Override
	public BaseRes getResBean() {
		return res;
	}

	@Override
	public Class getResClass() {
		return AreaListRes.class;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

}

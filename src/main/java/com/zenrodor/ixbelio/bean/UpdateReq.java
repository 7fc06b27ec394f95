/*
 * Builds an upgrade check: generateUrl starts from the onLineUpgrade address and passes apkname to
 * UrlDecorator.add under the key apkName instead of concatenating it, and getResClass names
 * UpdateRes.
 */
package com.zenrodor.ixbelio.bean;

import com.ixbelio.android.modle.request.UrlDecorator;
import com.ixbelio.android.modle.BaseReq;
import com.zenrodor.aloha.framework.network.BaseRes;
import com.zenrodor.aloha.framework.network.RequestApi;

public class UpdateReq extends BaseReq{

	private UpdateRes res;
	private int source=4;
	/**
	 * Starts null; set it with setApkname before generateUrl, since add receives whatever value
	 * the field holds at that moment.
	 */
	private String apkname;
	@Override
	public String generateUrl() {
		UrlDecorator urlDecorator=new UrlDecorator(RequestApi.BASE_URL+"rest/myBusiness/onLineUpgrade");
		urlDecorator.add("apkName", apkname);
		return urlDecorator.toString();
	}

	@Override
	public BaseRes getResBean() {
		return res;
	}

	@Override
	public Class getResClass() {
		return UpdateRes.class;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public String getApkname() {
		return apkname;
	}

	public void setApkname(String apkname) {
		this.apkname = apkname;
	}

}

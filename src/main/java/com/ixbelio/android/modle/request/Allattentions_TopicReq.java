/*
 * Describes the article usertopic request: the URL is fixed, getResClass gives
 * Allattentions_TopicRes as the reply type, and getResBean returns null rather than a prebuilt
 * response.
 */
package com.ixbelio.android.modle.request;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.response.Allattentions_TopicRes;

public class Allattentions_TopicReq extends BaseReq {
	
	
	
	@Override
	public String generateUrl() {
		return new UrlDecorator("http://203.0.113.10:8090/TeamanSrv/rest/article/usertopic").toString();
	}
	@Override
	public Class getResClass() {
		return Allattentions_TopicRes.class;
	}
	@Override
	public BaseRes getResBean() {
		return null;
	}
	public Allattentions_TopicReq() {}
}

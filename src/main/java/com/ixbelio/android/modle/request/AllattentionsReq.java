/*
 * Describes the homepage allattentions request: generateUrl returns a fixed service URL, the reply
 * class is AllattentionsRes, and getResBean returns null instead of an instance.
 */
package com.ixbelio.android.modle.request;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.response.AllattentionsRes;

public class AllattentionsReq extends BaseReq {
	
	
	
	@Override
	public String generateUrl() {
		return new UrlDecorator("http://203.0.113.10:8090/TeamanSrv/rest/homepage/allattentions").toString();
	}
	@Override
	public Class getResClass() {
		return AllattentionsRes.class;
	}
	@Override
	public BaseRes getResBean() {
		return null;
	}
	public AllattentionsReq() {}
}

/*
 * Describes the article followtopic request: the URL is fixed, its reply is read as the shared
 * FollowRes class, and getResBean returns null, not a bean.
 */
package com.ixbelio.android.modle.request;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.response.FollowRes;

public class FollowtopicReq extends BaseReq {

	public FollowtopicReq() {
	}

	@Override
	public String generateUrl() {
		return new UrlDecorator("http://203.0.113.10:8090/TeamanSrv/rest/article/followtopic")
				.toString();
	}

	@Override
	public Class getResClass() {
		return FollowRes.class;
	}

	@Override
	public BaseRes getResBean() {
		return null;
	}

}

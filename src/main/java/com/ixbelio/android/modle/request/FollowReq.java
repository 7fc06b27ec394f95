/*
 * Describes the user follow request: generateUrl returns a fixed service URL, FollowRes is the
 * reply class, and getResBean returns null, not a bean.
 */
package com.ixbelio.android.modle.request;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.response.FollowRes;

public class FollowReq extends BaseReq {

	public FollowReq() {
	}

	@Override
	public String generateUrl() {
		return new UrlDecorator("http://203.0.113.10:8090/TeamanSrv/rest/user/follow")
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

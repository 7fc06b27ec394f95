/*
 * Request for the group-join endpoint. generateUrl appends rest/group/join to
 * Configurator.HOST_PORT and passes the result through UrlDecorator, and a reply is parsed into
 * JoinGroupRes. getResBean supplies no prebuilt bean.
 */
package com.ixbelio.android.modle.request;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.Configurator;
import com.ixbelio.android.modle.response.JoinGroupRes;

public class JoinGroupReq extends BaseReq {

	@Override
	public String generateUrl() {
		return new UrlDecorator(Configurator.HOST_PORT + "rest/group/join")
				.toString();
	}

	@Override
	public Class getResClass() {
		return JoinGroupRes.class;
	}

	@Override
	public BaseRes getResBean() {
		return null;
	}

}

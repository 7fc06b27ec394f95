/*
 * Describes the request to rest/user/qryuserinfo and names QryuserinfoRes as the response type
 * paired with it.
 */
package com.ixbelio.android.modle.request;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.Configurator;
import com.ixbelio.android.modle.response.QryuserinfoRes;

public class QryuserinfoReq extends BaseReq {

	@Override
	public String generateUrl() {
		// No query pairs are added, so the URL is HOST_PORT directly followed by the path.
		return new UrlDecorator(Configurator.HOST_PORT + "rest/user/qryuserinfo")
				.toString();
	}

	@Override
	public Class getResClass() {
		return QryuserinfoRes.class;
	}

	@Override
	public BaseRes getResBean() {
		return null;
	}

}

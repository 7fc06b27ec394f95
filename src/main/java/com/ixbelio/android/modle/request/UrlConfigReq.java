/*
 * Describes the request to rest/option/getconfig and names UrlConfigRes as the response type
 * paired with it.
 */
package com.ixbelio.android.modle.request;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.Configurator;
import com.ixbelio.android.modle.response.UrlConfigRes;

public class UrlConfigReq extends BaseReq {

	@Override
	public String generateUrl() {
		// With no add() calls, toString gives back HOST_PORT plus the path unchanged.
		return new UrlDecorator(Configurator.HOST_PORT + "rest/option/getconfig")
				.toString();
	}

	@Override
	public Class getResClass() {
		return UrlConfigRes.class;
	}

	@Override
	public BaseRes getResBean() {
		return null;
	}

}

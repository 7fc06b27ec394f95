/*
 * Describes the request to rest/youpin/list and names YouPinListRes as the response type paired
 * with it.
 */
package com.ixbelio.android.modle.request;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.Configurator;
import com.ixbelio.android.modle.response.YouPinListRes;

public class YouPinListReq extends BaseReq {

	@Override
	public String generateUrl() {
		// The path has no leading slash, so HOST_PORT is expected to end with one.
		return new UrlDecorator(Configurator.HOST_PORT + "rest/youpin/list")
				.toString();
	}

	@Override
	public Class getResClass() {
		return YouPinListRes.class;
	}

	@Override
	public BaseRes getResBean() {
		return null;
	}

}

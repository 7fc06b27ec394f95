/*
 * Describes the request to rest/youpin/detail and names YouPinListDetailRes as the response type
 * paired with it.
 */
package com.ixbelio.android.modle.request;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.Configurator;
import com.ixbelio.android.modle.response.YouPinListDetailRes;

public class YouPinListDetailReq extends BaseReq {

	@Override
	public String generateUrl() {
		// No query pairs are appended here, so the URL is HOST_PORT plus the path.
		return new UrlDecorator(Configurator.HOST_PORT + "rest/youpin/detail")
				.toString();
	}

	@Override
	public Class getResClass() {
		return YouPinListDetailRes.class;
	}

	@Override
	public BaseRes getResBean() {
		return null;
	}

}

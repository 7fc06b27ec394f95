/*
 * Describes the request to rest/option/chkver and names UpdateRes as the response type paired with
 * it.
 */
package com.ixbelio.android.modle.request;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.Configurator;
import com.ixbelio.android.modle.response.UpdateRes;

public class UpdateReq extends BaseReq {

	@Override
	public String generateUrl() {
		// No query pairs are appended, so the URL is HOST_PORT followed by the path.
		return new UrlDecorator(Configurator.HOST_PORT + "rest/option/chkver")
				.toString();
	}

	@Override
	public Class getResClass() {
		return UpdateRes.class;
	}

	@Override
	public BaseRes getResBean() {
		return null;
	}

}

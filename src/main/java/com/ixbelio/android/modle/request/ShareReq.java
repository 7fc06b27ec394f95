/*
 * Describes the request to rest/article/share and names ShareRes as the response type paired with
 * it.
 */
package com.ixbelio.android.modle.request;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.Configurator;
import com.ixbelio.android.modle.response.ShareRes;

public class ShareReq extends BaseReq {

	@Override
	public String generateUrl() {
		// The decorator adds nothing, so the URL is HOST_PORT plus the path.
		return new UrlDecorator(Configurator.HOST_PORT + "rest/article/share")
				.toString();
	}

	@Override
	public Class getResClass() {
		return ShareRes.class;
	}

	@Override
	public BaseRes getResBean() {
		return null;
	}

}

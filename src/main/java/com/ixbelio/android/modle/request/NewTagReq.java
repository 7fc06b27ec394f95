/*
 * Describes the request to rest/article/newtag and names NewTagRes as the response type paired
 * with it.
 */
package com.ixbelio.android.modle.request;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.Configurator;
import com.ixbelio.android.modle.response.NewTagRes;

public class NewTagReq extends BaseReq {

	@Override
	public String generateUrl() {
		// No query pairs are added, so the URL is HOST_PORT plus the path.
		return new UrlDecorator(Configurator.HOST_PORT + "rest/article/newtag")
				.toString();
	}

	@Override
	public Class getResClass() {
		return NewTagRes.class;
	}

	@Override
	public BaseRes getResBean() {
		return null;
	}

}

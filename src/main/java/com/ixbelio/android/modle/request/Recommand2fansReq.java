/*
 * Describes the request to rest/article/recommand2fans and names Recommand2fansRes as the response
 * type paired with it.
 */
package com.ixbelio.android.modle.request;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.Configurator;
import com.ixbelio.android.modle.response.Recommand2fansRes;

public class Recommand2fansReq extends BaseReq {

	@Override
	public String generateUrl() {
		// The path has no leading slash, so HOST_PORT is expected to end with one.
		return new UrlDecorator(Configurator.HOST_PORT + "rest/article/recommand2fans")
				.toString();
	}

	@Override
	public Class getResClass() {
		return Recommand2fansRes.class;
	}

	@Override
	public BaseRes getResBean() {
		return null;
	}

}

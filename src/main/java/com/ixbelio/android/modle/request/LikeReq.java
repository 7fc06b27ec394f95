/*
 * Request for rest/article/like under Configurator.HOST_PORT, with the URL run through
 * UrlDecorator. VolleyService parses a success reply into LikeRes, the class getResClass returns.
 */
package com.ixbelio.android.modle.request;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.Configurator;
import com.ixbelio.android.modle.response.LikeRes;

public class LikeReq extends BaseReq {

	@Override
	public String generateUrl() {
		return new UrlDecorator(Configurator.HOST_PORT + "rest/article/like")
				.toString();
	}

	@Override
	public Class getResClass() {
		return LikeRes.class;
	}

	@Override
	public BaseRes getResBean() {
		return null;
	}

}

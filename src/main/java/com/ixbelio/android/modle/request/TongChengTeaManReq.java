/*
 * Describes the request to rest/activity/nearbyteaman and names TongChengTeaManRes as the response
 * type paired with it.
 */
package com.ixbelio.android.modle.request;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.Configurator;
import com.ixbelio.android.modle.response.TongChengTeaManRes;

public class TongChengTeaManReq extends BaseReq {

	@Override
	public String generateUrl() {
		// With no add() calls, the result is HOST_PORT followed by the path.
		return new UrlDecorator(Configurator.HOST_PORT + "rest/activity/nearbyteaman")
				.toString();
	}

	@Override
	public Class getResClass() {
		return TongChengTeaManRes.class;
	}

	@Override
	public BaseRes getResBean() {
		return null;
	}

}

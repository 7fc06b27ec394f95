/*
 * Describes the request to rest/activity/reportgps, paired with the plain BaseRes type rather than
 * a dedicated subclass.
 */
package com.ixbelio.android.modle.request;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.Configurator;

public class ReportgpsReq extends BaseReq {

	@Override
	public String generateUrl() {
		// With no add() calls, the URL is HOST_PORT followed by the path.
		return new UrlDecorator(Configurator.HOST_PORT + "rest/activity/reportgps")
				.toString();
	}

	@Override
	public Class getResClass() {
		return BaseRes.class;
	}

	@Override
	public BaseRes getResBean() {
		return null;
	}

}

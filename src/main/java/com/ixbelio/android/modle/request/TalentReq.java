/*
 * Describes the request to rest/homepage/talent and names TalentRes as the response type paired
 * with it.
 */
package com.ixbelio.android.modle.request;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.Configurator;
import com.ixbelio.android.modle.response.TalentRes;

public class TalentReq extends BaseReq {

	@Override
	public String generateUrl() {
		// With no add() calls, the URL is HOST_PORT plus the path.
		return new UrlDecorator(Configurator.HOST_PORT + "rest/homepage/talent")
				.toString();
	}

	@Override
	public Class getResClass() {
		return TalentRes.class;
	}

	@Override
	public BaseRes getResBean() {
		return null;
	}

}

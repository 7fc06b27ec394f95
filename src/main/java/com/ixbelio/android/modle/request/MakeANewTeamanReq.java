/*
 * Request that targets rest/activity/start under Configurator.HOST_PORT through UrlDecorator. A
 * success reply is parsed into MakeANewTeamanRes, while getResBean returns null rather than an
 * instance.
 */
package com.ixbelio.android.modle.request;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.Configurator;
import com.ixbelio.android.modle.response.MakeANewTeamanRes;

public class MakeANewTeamanReq extends BaseReq {

	@Override
	public String generateUrl() {
		return new UrlDecorator(Configurator.HOST_PORT + "rest/activity/start")
				.toString();
	}

	@Override
	public Class getResClass() {
		return MakeANewTeamanRes.class;
	}

	@Override
	public BaseRes getResBean() {
		return null;
	}

}

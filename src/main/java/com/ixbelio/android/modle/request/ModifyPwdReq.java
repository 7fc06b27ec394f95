/*
 * Request aimed at rest/user/modipwd under Configurator.HOST_PORT, built through UrlDecorator.
 * getResClass names ModifyPwdRes as the type a success reply is parsed into.
 */
package com.ixbelio.android.modle.request;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.Configurator;
import com.ixbelio.android.modle.response.ModifyPwdRes;

public class ModifyPwdReq extends BaseReq {

	@Override
	public String generateUrl() {
		return new UrlDecorator(Configurator.HOST_PORT + "rest/user/modipwd")
				.toString();
	}

	@Override
	public Class getResClass() {
		return ModifyPwdRes.class;
	}

	@Override
	public BaseRes getResBean() {
		return null;
	}

}

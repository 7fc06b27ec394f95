/*
 * Request without parameters for the queryTeaMachineModel endpoint on Configurator.HOST_PORT. Its
 * reply is parsed as QueryTeaModelRes.
 */
package com.ixbelio.android.ui.teaman.model;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.Configurator;
import com.ixbelio.android.modle.request.UrlDecorator;

/**
 * 查询泡茶模式
 */
public class QueryTeaModelReq extends BaseReq {

	@Override
	public String generateUrl() {
		return new UrlDecorator(Configurator.HOST_PORT + "rest/teaMachine/queryTeaMachineModel").toString();
	}

	@Override
	public Class getResClass() {
		return QueryTeaModelRes.class;
	}

	@Override
	public BaseRes getResBean() {
		return null;
	}

}

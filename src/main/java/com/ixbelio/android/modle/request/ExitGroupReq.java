/*
 * Describes the group exit request: generateUrl returns a fixed service URL, ExitGroupRes is the
 * reply class, and getResBean returns null.
 */
package com.ixbelio.android.modle.request;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.response.ExitGroupRes;

public class ExitGroupReq extends BaseReq{
	
	
	@Override
	public String generateUrl() {
		return new UrlDecorator("http://203.0.113.10:8090/TeamanSrv/rest/group/exit")
				.toString();
	}

	@Override
	public Class getResClass() {
		return ExitGroupRes.class;
	}

	@Override
	public BaseRes getResBean() {
		return null;
	}
}

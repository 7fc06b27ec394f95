/*
 * Describes the request to rest/group/search and names SearchGroupRes as the response type paired
 * with it.
 */
package com.ixbelio.android.modle.request;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.Configurator;
import com.ixbelio.android.modle.response.SearchGroupRes;

public class SearchGroupReq extends BaseReq {

	@Override
	public String generateUrl() {
		// The decorator appends nothing here, so the URL is HOST_PORT followed by the path.
		return new UrlDecorator(Configurator.HOST_PORT + "rest/group/search")
				.toString();
	}

	@Override
	public Class getResClass() {
		return SearchGroupRes.class;
	}

	@Override
	public BaseRes getResBean() {
		return null;
	}

}

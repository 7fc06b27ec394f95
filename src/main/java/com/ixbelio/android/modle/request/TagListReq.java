/*
 * Describes the request to rest/article/taglist and names TagListRes as the response type paired
 * with it.
 */
package com.ixbelio.android.modle.request;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.Configurator;
import com.ixbelio.android.modle.response.TagListRes;

public class TagListReq extends BaseReq {

	@Override
	public String generateUrl() {
		// No query pairs are appended here, so the URL is HOST_PORT followed by the path.
		return new UrlDecorator(Configurator.HOST_PORT + "rest/article/taglist")
				.toString();
	}

	@Override
	public Class getResClass() {
		return TagListRes.class;
	}

	@Override
	public BaseRes getResBean() {
		return null;
	}

}

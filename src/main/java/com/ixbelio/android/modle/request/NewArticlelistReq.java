/*
 * Describes the request to rest/article/getnew and names NewArticlelistRes as the response type
 * paired with it.
 */
package com.ixbelio.android.modle.request;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.Configurator;
import com.ixbelio.android.modle.response.NewArticlelistRes;

public class NewArticlelistReq extends BaseReq {

	@Override
	public String generateUrl() {
		// The path carries no leading slash of its own, so HOST_PORT is expected to end with one.
		return new UrlDecorator(Configurator.HOST_PORT + "rest/article/getnew")
				.toString();
	}

	@Override
	public Class getResClass() {
		return NewArticlelistRes.class;
	}

	@Override
	public BaseRes getResBean() {
		return null;
	}

}

/*
 * Describes the request to rest/activity/nearbyarticle and names TongChengArticleActivityRes as
 * the response type paired with it.
 */
package com.ixbelio.android.modle.request;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.Configurator;
import com.ixbelio.android.modle.response.TongChengArticleActivityRes;

public class TongChengArticleActivityReq extends BaseReq {

	@Override
	public String generateUrl() {
		// No query pairs are appended, so the URL is HOST_PORT plus the path unchanged.
		return new UrlDecorator(Configurator.HOST_PORT + "rest/activity/nearbyarticle")
				.toString();
	}

	@Override
	public Class getResClass() {
		return TongChengArticleActivityRes.class;
	}

	@Override
	public BaseRes getResBean() {
		return null;
	}

}

/*
 * Describes the homepage bannerlist request: generateUrl returns a fixed service URL,
 * BannerlistRes is the reply class, and getResBean returns null rather than an instance.
 */
package com.ixbelio.android.modle.request;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.response.BannerlistRes;

public class BannerlistReq  extends BaseReq {

	
	@Override
	public String generateUrl() {
		return new UrlDecorator("http://203.0.113.10:8090/TeamanSrv/rest/homepage/bannerlist")
				.toString();
	}
	@Override
	public Class getResClass() {
		return BannerlistRes.class;
	}

	@Override
	public BaseRes getResBean() {
		return null;
	}
}

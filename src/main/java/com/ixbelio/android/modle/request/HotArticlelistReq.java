/*
 * Describes the article gethot request: generateUrl returns a fixed service URL, HotArticlelistRes
 * is named as the reply class, and getResBean returns null.
 */
package com.ixbelio.android.modle.request;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.response.HotArticlelistRes;

public class HotArticlelistReq  extends BaseReq {

	
	@Override
	public String generateUrl() {
		return new UrlDecorator("http://203.0.113.10:8090/TeamanSrv/rest/article/gethot")
				.toString();
	}
	@Override
	public Class getResClass() {
		return HotArticlelistRes.class;
	}

	@Override
	public BaseRes getResBean() {
		return null;
	}
}

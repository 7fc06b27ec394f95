/*
 * Describes the article detail request: generateUrl returns one fixed service URL,
 * ArticleDetailRes is named as the reply class, and getResBean returns null rather than an
 * instance.
 */
package com.ixbelio.android.modle.request;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.response.ArticleDetailRes;

public class ArticleDetailReq extends BaseReq {
	
	
	
	@Override
	public String generateUrl() {
		return new UrlDecorator("http://203.0.113.10:8090/TeamanSrv/rest/article/detail").toString();
	}
	@Override
	public Class getResClass() {
		return ArticleDetailRes.class;
	}
	@Override
	public BaseRes getResBean() {
		return null;
	}
	public ArticleDetailReq() {}
}

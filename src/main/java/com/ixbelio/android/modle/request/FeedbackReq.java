/*
 * Describes the option feedback request: generateUrl returns a fixed service URL, FeedbackRes is
 * the reply class, and getResBean returns null, not a bean.
 */
package com.ixbelio.android.modle.request;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.response.FeedbackRes;

public class FeedbackReq extends BaseReq {

	public FeedbackReq() {
	}

	@Override
	public String generateUrl() {
		return new UrlDecorator("http://203.0.113.10:8090/TeamanSrv/rest/option/feedback")
				.toString();
	}

	@Override
	public Class getResClass() {
		return FeedbackRes.class;
	}

	@Override
	public BaseRes getResBean() {
		return null;
	}

}

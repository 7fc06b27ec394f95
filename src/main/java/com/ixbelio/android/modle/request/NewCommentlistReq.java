/*
 * Describes the request to rest/article/latestcommentlist and names NewCommentlistRes as the
 * response type paired with it.
 */
package com.ixbelio.android.modle.request;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.Configurator;
import com.ixbelio.android.modle.response.NewCommentlistRes;

public class NewCommentlistReq extends BaseReq {

	@Override
	public String generateUrl() {
		// With no add() calls, toString gives back HOST_PORT plus the path unchanged.
		return new UrlDecorator(Configurator.HOST_PORT + "rest/article/latestcommentlist")
				.toString();
	}

	@Override
	public Class getResClass() {
		return NewCommentlistRes.class;
	}

	@Override
	public BaseRes getResBean() {
		return null;
	}

}

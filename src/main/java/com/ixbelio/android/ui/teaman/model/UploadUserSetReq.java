/*
 * Builds the addTeaMachineFriend URL with maketeaID and memberID as query parameters. Both are set
 * through the setters before generateUrl is called, and the reply is parsed as plain BaseRes.
 */
package com.ixbelio.android.ui.teaman.model;

import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.Configurator;
import com.ixbelio.android.modle.request.UrlDecorator;

/**
 * 添加茶机好友
 */
public class UploadUserSetReq extends BaseReq {

	private String maketeaID;
	private String memberID;

	@Override
	public String generateUrl() {
		return new UrlDecorator(Configurator.HOST_PORT + "rest/teaMachine/addTeaMachineFriend")
				.add("maketeaID", maketeaID).add("memberID", memberID).toString();
	}

	@Override
	public Class getResClass() {
		return BaseRes.class;
	}

	@Override
	public BaseRes getResBean() {
		return null;
	}

	public void setMaketeaID(String maketeaID) {
		this.maketeaID = maketeaID;
	}

	public void setMemberID(String memberID) {
		this.memberID = memberID;
	}

}

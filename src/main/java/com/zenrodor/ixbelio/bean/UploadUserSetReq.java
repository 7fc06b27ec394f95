/*
 * Builds an addTeaMachineFriend request: generateUrl puts maketeaID and memberID into its query,
 * and getResClass names UploadUserSetRes for the reply.
 */
package com.zenrodor.ixbelio.bean;

import com.ixbelio.android.modle.request.UrlDecorator;
import com.ixbelio.android.modle.BaseReq;
import com.zenrodor.aloha.framework.network.BaseRes;
import com.zenrodor.aloha.framework.network.RequestApi;

public class UploadUserSetReq extends BaseReq {

	private UploadUserSetRes res;
	private int source=4;
	/**
	 * Both ids start null and are concatenated unchanged, so an unset one shows as null in the
	 * query, e.g. memberID=null; set both first.
	 */
	private String maketeaID;
	private String memberID;

	@Override
	public String generateUrl() {
		UrlDecorator urlDecorator=new UrlDecorator(RequestApi.BASE_URL+"rest/teaMachine/addTeaMachineFriend"+"?maketeaID="+maketeaID+"&memberID="+memberID);
		return urlDecorator.toString();
	}

	@Override
	public BaseRes getResBean() {
		return res;
	}

	@Override
	public Class getResClass() {
		return UploadUserSetRes.class;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public String getMaketeaID() {
		return maketeaID;
	}

	public void setMaketeaID(String maketeaID) {
		this.maketeaID = maketeaID;
	}

	public String getMemberID() {
		return memberID;
	}

	public void setMemberID(String memberID) {
		this.memberID = memberID;
	}

}

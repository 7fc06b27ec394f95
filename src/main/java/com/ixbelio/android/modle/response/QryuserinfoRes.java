/*
 * Response whose msg is a single UserInfoMessage rather than a paged Message; msg is null until
 * setMsg is called.
 */
package com.ixbelio.android.modle.response;

import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.bean.UserInfoMessage;

public class QryuserinfoRes extends BaseRes{

	private UserInfoMessage msg;

	public UserInfoMessage getMsg() {
		return msg;
	}

	public void setMsg(UserInfoMessage msg) {
		this.msg = msg;
	}
	
}

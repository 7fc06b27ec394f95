/*
 * Reply type whose msg field carries a ChkverMessage, read and written through getMsg and setMsg.
 */
package com.ixbelio.android.modle.response;

import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.bean.ChkverMessage;

public class UpdateRes extends BaseRes {

	private ChkverMessage msg;

	public ChkverMessage getMsg() {
		return msg;
	}

	public void setMsg(ChkverMessage msg) {
		this.msg = msg;
	}
	
	
}

/*
 * Reply type whose msg field carries a URLConfigMessage, read and written through getMsg and
 * setMsg.
 */
package com.ixbelio.android.modle.response;

import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.bean.URLConfigMessage;

public class UrlConfigRes extends BaseRes {
	private URLConfigMessage msg;

	public URLConfigMessage getMsg() {
		return msg;
	}

	public void setMsg(URLConfigMessage msg) {
		this.msg = msg;
	}
}

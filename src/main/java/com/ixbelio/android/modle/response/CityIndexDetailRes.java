/*
 * Reply for a same-city activity's detail: the inherited BaseRes fields plus msg, one
 * CityIndexDetailMessage reached through getMsg.
 */
package com.ixbelio.android.modle.response;

import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.bean.CityIndexDetailMessage;

/**
 * 同城活动详情
 */
public class CityIndexDetailRes extends BaseRes {

	private CityIndexDetailMessage msg;

	public CityIndexDetailMessage getMsg() {
		return msg;
	}

	public void setMsg(CityIndexDetailMessage msg) {
		this.msg = msg;
	}

}

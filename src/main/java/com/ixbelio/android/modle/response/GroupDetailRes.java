/*
 * Reply for a group's detail: the inherited BaseRes fields plus msg, a single GroupDetailMessage
 * read and written through getMsg and setMsg.
 */
package com.ixbelio.android.modle.response;

import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.bean.GroupDetailMessage;

/**
 * 群组详情
 */
public class GroupDetailRes extends BaseRes {

	private GroupDetailMessage msg;

	public GroupDetailMessage getMsg() {
		return msg;
	}

	public void setMsg(GroupDetailMessage msg) {
		this.msg = msg;
	}

}

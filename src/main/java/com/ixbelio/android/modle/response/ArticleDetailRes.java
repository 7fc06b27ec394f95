/*
 * Holds a single article detail as a DetailMessage in msg, which stays null until setMsg is
 * called.
 */
package com.ixbelio.android.modle.response;

import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.bean.DetailMessage;

/**
 * 文章详情
 */
public class ArticleDetailRes extends BaseRes {

	private DetailMessage msg;

	public DetailMessage getMsg() {
		return msg;
	}

	public void setMsg(DetailMessage msg) {
		this.msg = msg;
	}

}

/*
 * Reply to publishing a post: msg wraps an articleId for the new item, which reads 0 until
 * setArticleId assigns a value.
 */
package com.ixbelio.android.modle.response;

import com.ixbelio.android.modle.BaseRes;

/**
 * 发布茶语
 */
public class PublishWeiboRes extends BaseRes {

	public class Message {
		private int articleId = 0;

		public int getArticleId() {
			return articleId;
		}

		public void setArticleId(int articleId) {
			this.articleId = articleId;
		}

	}

	private Message msg;

	public Message getMsg() {
		return msg;
	}

	public void setMsg(Message msg) {
		this.msg = msg;
	}

}

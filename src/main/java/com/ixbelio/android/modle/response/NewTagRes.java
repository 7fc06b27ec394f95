/*
 * Reply to creating a tag: msg wraps the new tag's tagId, which reads 0 until setTagId assigns a
 * value.
 */
package com.ixbelio.android.modle.response;

import com.ixbelio.android.modle.BaseRes;

/**
 * 新建标签
 */
public class NewTagRes extends BaseRes {

	public class Message {
		private int tagId = 0;

		public int getTagId() {
			return tagId;
		}

		public void setTagId(int tagId) {
			this.tagId = tagId;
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

/*
 * Reply to publishing a topic: msg wraps topicId, the id of the new topic, which reads 0 until
 * setTopicId assigns a value.
 */
package com.ixbelio.android.modle.response;

import com.ixbelio.android.modle.BaseRes;

/**
 * 发布话题
 */
public class PublishTopicRes extends BaseRes {

	public class Message {
		private int topicId = 0;

		public int getTopicId() {
			return topicId;
		}

		public void setTopicId(int topicId) {
			this.topicId = topicId;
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

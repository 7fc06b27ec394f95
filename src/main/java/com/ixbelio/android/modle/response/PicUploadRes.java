/*
 * Reply to an image upload: msg wraps url, a list of strings that is null until setUrl assigns it,
 * so check it before reading.
 */
package com.ixbelio.android.modle.response;

import com.ixbelio.android.modle.BaseRes;

import java.util.List;

/**
 * 图片上传
 */
public class PicUploadRes extends BaseRes {

	public class Message {
		private List<String> url;

		public List<String> getUrl() {
			return url;
		}

		public void setUrl(List<String> url) {
			this.url = url;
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

/*
 * Reply to quick registration: msg carries userId and token for the new account, starting as 0 and
 * an empty string; unlike the login reply, the token sits inside msg here.
 */
package com.ixbelio.android.modle.response;

import com.ixbelio.android.modle.BaseRes;

/**
 * 快速注册
 */
public class UserRegRes extends BaseRes {

	public class Message {
		private int userId = 0;
		private String token = "";

		public int getUserId() {
			return userId;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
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

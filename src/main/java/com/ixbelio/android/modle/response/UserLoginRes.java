/*
 * Reply to a login: msg carries the profile, namely userId, avatar, birthday, nickname, sex and
 * introduction, plus yuZbSU. Message has getters but no setters, so nothing shown here assigns its
 * fields and they start as 0 or empty strings.
 */
package com.ixbelio.android.modle.response;

import com.ixbelio.android.modle.BaseRes;

/**
 * 用户登录（token在外层）
 */
public class UserLoginRes extends BaseRes {

	public class Message {
		private int userId = 0;
		private String avatar = "";
		private String birthday = "";
		private String nickname = "";
		private int sex = 0;
		private String introduction = "";
		/**
		 * 第三方登录时环信登录密码
		 */
		private String yuZbSU = "";

		public int getUserId() {
			return userId;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getBirthday() {
			return birthday;
		}

		public String getNickname() {
			return nickname;
		}

		public int getSex() {
			return sex;
		}

		public String getIntroduction() {
			return introduction;
		}

		public String getYuZbSU() {
			return yuZbSU;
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

/*
 * Serializable, getter-only talent summary; the user id starts at 0 and avatar and nickname start
 * empty.
 */
package com.ixbelio.android.modle.bean;

import java.io.Serializable;

/**
 * 首页达人
 */
public class TalentMessage implements Serializable {
	private int userId=0;
	private String avatar="";
	private String nickname="";

	public int getUserId() {
		return userId;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}
}

/*
 * Serializable, getter-only user profile with the same profile fields as LoginUserInfoMessage but
 * with no token and no setters. Ints start at 0 and strings start empty.
 */
package com.ixbelio.android.modle.bean;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfoMessage implements Serializable {
	private int userId=0;
	private String nickname="";
	private String avatar="";
	private int sex=0;
	private String birthday="";
	private String introduction="";

	public int getUserId() {
		return userId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getIntroduction() {
		return introduction;
	}
}

/*
 * Serializable, mutable record of the logged-in user; every field has both a getter and a setter.
 * It carries the token alongside the profile fields, and UserCache holds one instance as the
 * current login. Ints start at 0 and strings start empty, but a setter can still store null, which
 * the matching getter then returns.
 */
package com.ixbelio.android.modle.bean;

import java.io.Serializable;

/**
 * 登录用户信息
 */
public class LoginUserInfoMessage implements Serializable {
	private int userId=0;
	private String token="";
	private String avatar="";
	private String nickname="";
	private int sex=0;
	private String birthday="";
	private String introduction="";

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

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
}

/*
 * Holds one row of a group's member list: user id, nickname, avatar, a sign text, an isOwner flag,
 * and two name strings used for indexing. Every field starts at 0 or "", and each value is stored
 * exactly as given.
 */
package com.ixbelio.android.modle.bean;

import java.io.Serializable;

public class GroupMemberslistMessage implements Serializable {
	/**
	 * Keep this constant unchanged so earlier serialized rows still deserialize.
	 */
	private static final long serialVersionUID = -7709506343663854755L;

	private int userId = 0;
	private String nickname = "";
	private String avatar = "";
	private String sign = "";//个人意见
	/**
	 * An int flag starting at 0; the class does not define other values.
	 */
	private int isOwner = 0;
	/**
	 * Stored as given; this class does not compute either value from nickname.
	 */
	private String nameJianPin="";
	private String nameFirstWord="";
	
	public String getAvatar() {
		return avatar;
	}

	public int getIsOwner() {
		return isOwner;
	}

	public String getNameFirstWord() {
		return nameFirstWord;
	}

	public String getNameJianPin() {
		return nameJianPin;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSign() {
		return sign;
	}

	public int getUserId() {
		return userId;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setIsOwner(int isOwner) {
		this.isOwner = isOwner;
	}

	public void setNameFirstWord(String nameFirstWord) {
		this.nameFirstWord = nameFirstWord;
	}

	public void setNameJianPin(String nameJianPin) {
		this.nameJianPin = nameJianPin;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}

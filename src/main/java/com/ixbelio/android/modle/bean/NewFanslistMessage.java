/*
 * Serializable entry for a new follower. relation alone has a setter, so it can change in place
 * while the other fields have getters only. Ints start at 0 and strings start empty.
 */
package com.ixbelio.android.modle.bean;

import java.io.Serializable;

/**
 * 新粉丝
 */
public class NewFanslistMessage implements Serializable {
	private int userId=0;
	private String avatar="";
	private String nickname="";
	private int relation=0;
	private int isNew=0;

	public int getUserId() {
		return userId;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public int getIsNew() {
		return isNew;
	}
}

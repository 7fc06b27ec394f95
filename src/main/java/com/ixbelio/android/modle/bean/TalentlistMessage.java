/*
 * Serializable talent list entry whose counters are read-only. relation alone has a setter, so it
 * can be updated in place without rebuilding the entry. Ints start at 0 and strings start empty.
 */
package com.ixbelio.android.modle.bean;

import java.io.Serializable;

/**
 * 达人列表项
 */
public class TalentlistMessage implements Serializable {
	private int userId=0;
	private String avatar="";
	private String nickname="";
	private int beLike=0;
	private int fans=0;
	private int likeNum=0;
	private int publicNum=0;
	private int relation=0;

	public int getUserId() {
		return userId;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public int getBeLike() {
		return beLike;
	}

	public int getFans() {
		return fans;
	}

	public int getLikeNum() {
		return likeNum;
	}

	public int getPublicNum() {
		return publicNum;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}
}

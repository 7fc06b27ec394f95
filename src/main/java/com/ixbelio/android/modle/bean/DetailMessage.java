/*
 * Serializable, getter-only article detail with author fields, time and title, plus three int
 * fields. Every int starts at 0 and every string starts empty, so an object nobody filled reads as
 * blank, never null.
 */
package com.ixbelio.android.modle.bean;

import java.io.Serializable;

/**
 * 文章详情
 */
public class DetailMessage implements Serializable {
	private int userId=0;
	private String avatar="";
	private String nickName="";
	private String time="";
	private String title="";
	private int type=0;
	private int liked=0;
	private int relation=0;

	public int getUserId() {
		return userId;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickName() {
		return nickName;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public int getLiked() {
		return liked;
	}

	public int getRelation() {
		return relation;
	}
}

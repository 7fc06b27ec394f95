/*
 * Getter-only entry extending BaseMessage that UserCache keeps as mTeaManList. distance is an int
 * starting at 0, and the strings start empty.
 */
package com.ixbelio.android.modle.bean;

/**
 * 同城茶人
 */
public class TongChengTeaManMessage extends BaseMessage {
	private int userId=0;
	private String avatar="";
	private String nickname="";
	private String sign="";
	private int distance=0;

	public int getUserId() {
		return userId;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSign() {
		return sign;
	}

	public int getDistance() {
		return distance;
	}
}

/*
 * Getter-only activity entry extending BaseMessage; UserCache keeps a list of these. Ints start at
 * 0 and strings start empty, so an unfilled entry reads as blank, not null.
 */
package com.ixbelio.android.modle.bean;

/**
 * 同城活动
 */
public class TongChengActivityMessage extends BaseMessage {
	private int activityId=0;
	private String title="";
	private String addr="";
	private String startTime="";
	private int memberNum=0;
	private String avatar="";
	private String nickname="";

	public int getActivityId() {
		return activityId;
	}

	public String getTitle() {
		return title;
	}

	public String getAddr() {
		return addr;
	}

	public String getStartTime() {
		return startTime;
	}

	public int getMemberNum() {
		return memberNum;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}
}

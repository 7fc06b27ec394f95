/*
 * Getter-only comment entry extending BaseMessage. Its four string fields start empty, so the
 * getters return empty text rather than null when nothing was set.
 */
package com.ixbelio.android.modle.bean;

/**
 * 优品评论
 */
public class QryCommentsMessage extends BaseMessage {
	private String avatar="";
	private String nickName="";
	private String comment="";
	private String time="";

	public String getAvatar() {
		return avatar;
	}

	public String getNickName() {
		return nickName;
	}

	public String getComment() {
		return comment;
	}

	public String getTime() {
		return time;
	}
}

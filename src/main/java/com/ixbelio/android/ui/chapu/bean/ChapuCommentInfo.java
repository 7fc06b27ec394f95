package com.ixbelio.android.ui.chapu.bean;

import java.io.Serializable;

/**
 * 茶谱评论
 */
public class ChapuCommentInfo implements Serializable {
	private int userId=0;
	private String avatar="";
	private String nickname="";
	private String comment="";
	private String time="";

	public int getUserId() {
		return userId;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public String getComment() {
		return comment;
	}

	public String getTime() {
		return time;
	}
}

/*
 * Serializable, getter-only topic details: the topic's name and description, its creator's id,
 * avatar and nickname, a participant count, the publish time and a followed value. Ints start at 0
 * and strings start empty.
 */
package com.ixbelio.android.modle.bean;

import java.io.Serializable;

/**
 * 话题信息
 */
public class TopicInfoMessage implements Serializable {
	private String topicName="";
	private String topicDesc="";
	private int userId=0;
	private String avatar="";
	private String nickname="";
	private int participant=0;
	private String publicTime="";
	private int followed=0;

	public String getTopicName() {
		return topicName;
	}

	public String getTopicDesc() {
		return topicDesc;
	}

	public int getUserId() {
		return userId;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public int getParticipant() {
		return participant;
	}

	public String getPublicTime() {
		return publicTime;
	}

	public int getFollowed() {
		return followed;
	}
}

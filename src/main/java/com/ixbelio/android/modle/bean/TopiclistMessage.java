/*
 * Serializable, getter-only topic list entry; topicId, participant and heatDegree start at 0, and
 * the name and description start empty.
 */
package com.ixbelio.android.modle.bean;

import java.io.Serializable;

/**
 * 话题列表项
 */
public class TopiclistMessage implements Serializable {
	private int topicId=0;
	private String topicName="";
	private String topicDesc="";
	private int participant=0;
	private int heatDegree=0;

	public int getTopicId() {
		return topicId;
	}

	public String getTopicName() {
		return topicName;
	}

	public String getTopicDesc() {
		return topicDesc;
	}

	public int getParticipant() {
		return participant;
	}

	public int getHeatDegree() {
		return heatDegree;
	}
}

/*
 * Serializable tag list entry in which only the id and name have setters, so callers can fill or
 * change just those two. image, newNum and participant are read-only here. Every field starts at 0
 * or empty.
 */
package com.ixbelio.android.modle.bean;

import java.io.Serializable;

/**
 * 标签列表项
 */
public class TaglistMessage implements Serializable {
	private int tagId=0;
	private String tagName="";
	private String image="";
	private int newNum=0;
	private int participant=0;

	public int getTagId() {
		return tagId;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getImage() {
		return image;
	}

	public int getNewNum() {
		return newNum;
	}

	public int getParticipant() {
		return participant;
	}
}

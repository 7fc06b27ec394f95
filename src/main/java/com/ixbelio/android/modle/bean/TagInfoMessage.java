/*
 * Serializable, getter-only tag details; name and intro start empty and followed starts at 0.
 */
package com.ixbelio.android.modle.bean;

import java.io.Serializable;

/**
 * 标签信息
 */
public class TagInfoMessage implements Serializable {
	private String tagName="";
	private String intro="";
	private int followed=0;

	public String getTagName() {
		return tagName;
	}

	public String getIntro() {
		return intro;
	}

	public int getFollowed() {
		return followed;
	}
}

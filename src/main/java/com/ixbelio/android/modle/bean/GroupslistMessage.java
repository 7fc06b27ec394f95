/*
 * Serializable, getter-only group entry. Its int fields start at 0 and its strings start empty, so
 * the getters return no null before values are assigned.
 */
package com.ixbelio.android.modle.bean;

import java.io.Serializable;

/**
 * 群组列表项
 */
public class GroupslistMessage implements Serializable {
	private int id=0;
	private String name="";
	private String avatar="";
	private String introduction="";
	private int memberNum=0;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getIntroduction() {
		return introduction;
	}

	public int getMemberNum() {
		return memberNum;
	}
}

/*
 * Serializable, mutable form for starting an activity. Title, description, start time, address and
 * member count have getters and setters. User id and the two coordinates have setters only, so
 * this class writes them but never reads them back. Strings start empty and numbers start at 0.
 */
package com.ixbelio.android.modle.bean;

import java.io.Serializable;

/**
 * 发起同城活动
 */
public class MakeNewTeaManMessage implements Serializable {
	private String title="";
	private String desc="";
	private String startTime="";
	private String addr="";
	private int memberNum=0;
	private int userId=0;
	private double longitude=0;
	private double latitude=0;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public int getMemberNum() {
		return memberNum;
	}

	public void setMemberNum(int memberNum) {
		this.memberNum = memberNum;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
}

/*
 * List entry extending BaseMessage in which only the image can be reset through a setter. id and
 * likeNum start at 0, and name and img start empty.
 */
package com.ixbelio.android.modle.bean;

/**
 * 优品列表项
 */
public class YouPinListMessage extends BaseMessage {
	private int id=0;
	private String img="";
	private String name="";
	private int likeNum=0;

	public int getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public int getLikeNum() {
		return likeNum;
	}
}

/*
 * Serializable, getter-only entry for a new like on an article. Ints start at 0 and strings start
 * empty. image has no initializer, so getImage returns null until a list is assigned and must be
 * checked before use.
 */
package com.ixbelio.android.modle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 新的赞
 */
public class NewFavlistMessage implements Serializable {
	private int userId=0;
	private String avatar="";
	private String nickname="";
	private int articleId=0;
	private int articleType=0;
	private String title="";
	private String text="";
	private List<String> image;
	private int isNew=0;

	public int getUserId() {
		return userId;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public int getArticleId() {
		return articleId;
	}

	public int getArticleType() {
		return articleType;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public List<String> getImage() {
		return image;
	}

	public int getIsNew() {
		return isNew;
	}
}

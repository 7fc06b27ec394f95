/*
 * Serializable, getter-only entry for a new comment, holding the commenter, the comment text and
 * the article it belongs to. Ints start at 0 and strings start empty. image has no initializer, so
 * getImage returns null until a list is assigned, and callers must check it before iterating.
 */
package com.ixbelio.android.modle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 新评论
 */
public class NewCommentlistMessage implements Serializable {
	private int id=0;
	private int userId=0;
	private String avatar="";
	private String nickname="";
	private String text="";
	private String comment="";
	private int type=0;
	private int articleId=0;
	private int articleType=0;
	private String title="";
	private List<String> image;
	private int isNew=0;

	public int getId() {
		return id;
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

	public String getText() {
		return text;
	}

	public String getComment() {
		return comment;
	}

	public int getType() {
		return type;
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

	public List<String> getImage() {
		return image;
	}

	public int getIsNew() {
		return isNew;
	}
}

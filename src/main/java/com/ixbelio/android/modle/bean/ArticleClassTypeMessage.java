/*
 * Serializable article category with getters only; id defaults to 0 and title and image to empty
 * strings.
 */
package com.ixbelio.android.modle.bean;

import java.io.Serializable;

/**
 * 文章分类
 */
public class ArticleClassTypeMessage implements Serializable {
	private int id=0;
	private String title="";
	private String image="";

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}
}

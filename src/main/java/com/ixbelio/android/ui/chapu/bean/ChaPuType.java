package com.ixbelio.android.ui.chapu.bean;

import java.io.Serializable;

/**
 * 茶谱分类
 */
public class ChaPuType implements Serializable {
	private int sortId=0;
	private String name="";
	private String imgUrl="";

	public int getSortId() {
		return sortId;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}

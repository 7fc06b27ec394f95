/*
 * Serializable, getter-only pair of a date string, empty by default, and a count, 0 by default.
 */
package com.ixbelio.android.modle.bean;

import java.io.Serializable;

/**
 * 首页每日新文章数
 */
public class Info implements Serializable {
	private String date="";
	private int num=0;

	public String getDate() {
		return date;
	}

	public int getNum() {
		return num;
	}
}

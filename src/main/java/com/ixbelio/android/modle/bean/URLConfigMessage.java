/*
 * Serializable, getter-only set of three base-address strings. Each starts empty, so an unset
 * value comes back as an empty string rather than null.
 */
package com.ixbelio.android.modle.bean;

import java.io.Serializable;

/**
 * 页面地址配置
 */
public class URLConfigMessage implements Serializable {
	private String H5PageBaseUrl="";
	private String SharePageBaseUrl="";
	private String teamanStaff="";

	public String getH5PageBaseUrl() {
		return H5PageBaseUrl;
	}

	public String getSharePageBaseUrl() {
		return SharePageBaseUrl;
	}

	public String getTeamanStaff() {
		return teamanStaff;
	}
}

/*
 * Pairs an image's local path, used to decode its thumbnail, with the address that HtmlEditText
 * writes into the img tag.
 */
package com.ixbelio.android.ui.widget.htmledittext;

/**
 * 插入到HtmlEditText中的图片：本地路径和网络地址（上传前网络地址即本地路径）
 */
public class HtmlFile {
	private String localPath;
	private String httpUrl;

	public HtmlFile(String localPath, String httpUrl) {
		this.localPath = localPath;
		this.httpUrl = httpUrl;
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getHttpUrl() {
		return httpUrl;
	}
}

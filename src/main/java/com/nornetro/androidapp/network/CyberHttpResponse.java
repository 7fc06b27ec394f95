/*
 * Holder that the HTTP connection fills with the body, status, headers and cookies of one reply.
 * Only the body has a getter, so the other values can be set but not read through this class.
 */
package com.nornetro.androidapp.network;

import org.apache.http.client.CookieStore;

/**
 * CyberHttpConnection 的 HTTP 应答结果。
 */
public class CyberHttpResponse {
	/**
	 * Null when nothing was received; CyberAccConn treats that as no reply.
	 */
	private byte[] content = null;
	private String contentEncoding = null;
	private String contentType = null;
	private CookieStore cookie = null;
	private int respCode = 0;
	private String respMessage = null;
	private String httpVer = null;

	/**
	 * 应答内容
	 */
	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public void setContentEncoding(String contentEncoding) {
		this.contentEncoding = contentEncoding;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setCookie(CookieStore cookie) {
		this.cookie = cookie;
	}

	public void setRespCode(int respCode) {
		this.respCode = respCode;
	}

	public void setRespMessage(String respMessage) {
		this.respMessage = respMessage;
	}

	public void setHttpVer(String httpVer) {
		this.httpVer = httpVer;
	}
}

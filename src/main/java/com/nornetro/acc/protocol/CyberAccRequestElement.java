/*
 * Names a server-side handler by tag and holds its request data; TeamanCloudActionHandler.ask
 * replaces the default empty Hashtable with its filtered parameters.
 */
package com.nornetro.acc.protocol;

import java.util.Hashtable;

/**
 * 访问请求中的一个请求单元：以 tag 标识服务端的处理者，携带请求数据。
 */
public class CyberAccRequestElement {
	private String tag = null;
	private Hashtable<String, Object> requestData = new Hashtable<String, Object>();

	public CyberAccRequestElement(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	public Hashtable<String, Object> getRequestData() {
		return requestData;
	}

	public void setRequestData(Hashtable<String, Object> requestData) {
		this.requestData = requestData;
	}
}

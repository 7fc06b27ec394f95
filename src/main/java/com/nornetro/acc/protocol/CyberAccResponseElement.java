/*
 * Holds one decoded reply element. Tag, state and message are fixed at construction, but getData
 * returns the stored map itself, so callers that change it change this element.
 */
package com.nornetro.acc.protocol;

import java.util.Hashtable;

/**
 * 访问应答中的一个应答单元：对应同 tag 的请求单元，带处理状态（0 成功）、状态说明和应答数据。
 */
public class CyberAccResponseElement {
	private String tag = null;
	private int state = 0;
	private String stateInfo = null;
	private Hashtable<String, Object> data = null;

	public CyberAccResponseElement(String tag, int state, String stateInfo,
			Hashtable<String, Object> data) {
		this.tag = tag;
		this.state = state;
		this.stateInfo = stateInfo;
		// A null map is replaced with an empty one, so getData and getElement never hit null.
		this.data = data == null ? new Hashtable<String, Object>() : data;
	}

	public String getTag() {
		return tag;
	}

	public int getState() {
		return state;
	}

	public String getStateInfo() {
		return stateInfo;
	}

	public Hashtable<String, Object> getData() {
		return data;
	}

	/**
	 * 取应答数据中的一项
	 */
	public Object getElement(String key) {
		return data.get(key);
	}
}

/*
 * Holds one lazily created, process-wide instance. getInstance is synchronized, so concurrent
 * first calls still create just one.
 */
package com.framework.web.jsobject;

/**
 * 注册给js调用的通用对象（单例）
 */
public class CommonJsObject {

	private static CommonJsObject instance = null;

	private CommonJsObject() {
	}

	public static synchronized CommonJsObject getInstance() {
		if (instance == null) {
			instance = new CommonJsObject();
		}
		return instance;
	}
}

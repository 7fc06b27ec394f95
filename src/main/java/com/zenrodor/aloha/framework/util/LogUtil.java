/*
 * Thin wrappers over Android logging; a null message is logged as the text "null".
 */
package com.zenrodor.aloha.framework.util;

import android.util.Log;

/**
 * aloha 框架的日志输出。
 */
public class LogUtil {

	private LogUtil() {
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}

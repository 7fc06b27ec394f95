/*
 * Strips all whitespace, including full-width spaces, from a string; null becomes empty.
 */
package com.ixbelio.android.ui.util;

/**
 * 字符串处理
 */
public class StringUtil {

	/**
	 * 去掉所有空白字符（空格、全角空格、制表符、换行）
	 */
	public static String replace(String str) {
		if (str == null) {
			return "";
		}
		return str.replaceAll("[\\s\u3000]+", "");
	}
}

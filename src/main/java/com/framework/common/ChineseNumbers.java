/*
 * Chinese numerals one through ten, where index i holds the numeral for i + 1.
 */
package com.framework.common;

/**
 * 中文数字，用于"第X泡"
 */
public class ChineseNumbers {
	public static final String[] NUMERALS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };
}

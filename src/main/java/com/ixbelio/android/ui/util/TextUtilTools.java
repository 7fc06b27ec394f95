/*
 * Colours every case-insensitive occurrence of a keyword in a text and returns the result as a
 * spannable.
 */
package com.ixbelio.android.ui.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 搜索结果中关键字高亮
 */
public class TextUtilTools {

	private static final int HIGHLIGHT_COLOR = 0xff4cc8c8;

	/**
	 * 把text中出现的每个keyword（不区分大小写）标成高亮色
	 */
	public static SpannableStringBuilder highlight(String text, String keyword) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
		if (text == null || keyword == null || keyword.length() == 0) {
			return builder;
		}
		String lowerText = text.toLowerCase();
		String lowerKey = keyword.toLowerCase();
		int start = lowerText.indexOf(lowerKey);
		while (start >= 0) {
			int end = start + lowerKey.length();
			builder.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Searching resumes at end, so matches never overlap: keyword "aa" in "aaaa" gives
			// spans 0–2 and 2–4. An empty keyword, rejected above, would never advance.
			start = lowerText.indexOf(lowerKey, end);
		}
		return builder;
	}
}

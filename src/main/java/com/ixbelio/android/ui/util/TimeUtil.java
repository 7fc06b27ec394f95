/*
 * Parses server time strings and renders them as relative or calendar labels for the UI. Each
 * public method calls parse first; when parsing fails it returns the input unchanged, or empty for
 * null. Otherwise it compares the date with the current clock through isSameDay, or formats it
 * with a new Chinese-locale SimpleDateFormat.
 */
package com.ixbelio.android.ui.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器时间（yyyy-MM-dd HH:mm:ss）转成界面上显示的时间
 */
public class TimeUtil {

	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/**
	 * 发布、评论、操作时间：刚刚 / N分钟前 / N小时前 / 昨天 HH:mm / MM-dd HH:mm / yyyy-MM-dd
	 */
	public static String converSpecialTimeStr(String time) {
		Date date = parse(time);
		if (date == null) {
			return time == null ? "" : time;
		}
		long diff = System.currentTimeMillis() - date.getTime();
		// A time in the future gives a negative diff and also lands here.
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			// Integer division floors the result: 90 seconds ago gives 1 minute.
			return diff / (60 * 1000L) + "分钟前";
		}
		// Both conditions must hold: under 24 hours and the same calendar day. So 23:50 seen at
		// 00:10 shows 20 minutes, while 22:00 seen at 01:00 the next day falls through to
		// yesterday.
		if (diff < 24 * 60 * 60 * 1000L && isSameDay(date, 0)) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		if (isSameDay(date, -1)) {
			return "昨天 " + format("HH:mm", date);
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			return format("MM-dd HH:mm", date);
		}
		return format("yyyy-MM-dd", date);
	}

	/**
	 * 活动开始时间：MM月dd日 周X HH:mm
	 */
	public static String converWeekTimeStr(String time) {
		Date date = parse(time);
		if (date == null) {
			return time == null ? "" : time;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes WEEK from 0.
		return format("MM月dd日", date) + " " + WEEK[c.get(Calendar.DAY_OF_WEEK) - 1] + " " + format("HH:mm", date);
	}

	/**
	 * 推荐日期的标题：今天 / 昨天 / MM月dd日
	 */
	public static String converDate(String time) {
		Date date = parse(time);
		if (date == null) {
			return time == null ? "" : time;
		}
		if (isSameDay(date, 0)) {
			return "今天";
		}
		if (isSameDay(date, -1)) {
			return "昨天";
		}
		return format("MM月dd日", date);
	}

	/**
	 * 推荐日期 yyyy-MM-dd，与首页每日篇数列表的日期相比较
	 */
	public static String converDate2(String time) {
		Date date = parse(time);
		if (date == null) {
			return time == null ? "" : time;
		}
		return format("yyyy-MM-dd", date);
	}

	private static Date parse(String time) {
		if (time == null) {
			return null;
		}
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String pattern : patterns) {
			try {
				// Patterns are tried longest first: a string holding only a date fails the first
				// two and matches the last.
				return new SimpleDateFormat(pattern, Locale.CHINA).parse(time.trim());
			} catch (ParseException e) {
				// 试下一种格式
			}
		}
		return null;
	}

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** date是否在今天加offsetDays天的那一天 */
	private static boolean isSameDay(Date date, int offsetDays) {
		Calendar day = Calendar.getInstance();
		// add rolls the year as needed, so offset -1 on the first day of a year gives the last day
		// of the previous year.
		day.add(Calendar.DAY_OF_YEAR, offsetDays);
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		return day.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& day.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
	}
}

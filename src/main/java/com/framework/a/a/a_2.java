package com.framework.a.a;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按名称打开的首选项存储（SharedPreferences）：a(键) 读字符串，b(键[,默认]) 读整数/布尔值，a(键,值) 写入。
 */
public class a_2 {

	private SharedPreferences sp;

	private a_2(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * 打开名为 name 的存储
	 */
	public static a_2 a(Context context, String name) {
		return new a_2(context, name);
	}

	/**
	 * 读字符串，没有时为 null
	 */
	public String a(String key) {
		return sp.getString(key, null);
	}

	/**
	 * 读整数，没有时为 0
	 */
	public int b(String key) {
		return sp.getInt(key, 0);
	}

	/**
	 * 读布尔值
	 */
	public boolean b(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void a(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void a(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void a(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}
}

/*
 * Wraps one named, app-private SharedPreferences store so callers read and write single string,
 * int and boolean values by key. Each getInstance call opens the named store again, and each put
 * commits its own one-value edit before returning, so a read right after sees the new value.
 */
package com.framework.a.a;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按名称打开的首选项存储（SharedPreferences）。
 */
public class MySharedPreferences {

	private SharedPreferences sp;

	private MySharedPreferences(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * 打开名为 name 的存储
	 */
	public static MySharedPreferences getInstance(Context context, String name) {
		return new MySharedPreferences(context, name);
	}

	/**
	 * 读字符串，没有时为 null
	 */
	public String getString(String key) {
		return sp.getString(key, null);
	}

	/**
	 * 读整数，没有时为 0
	 */
	public int getInt(String key) {
		// A missing key and a stored 0 both come back as 0 and cannot be told apart here.
		return sp.getInt(key, 0);
	}

	/**
	 * 读布尔值
	 */
	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void put(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void put(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void put(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}
}

/*
 * Stores and reads single values in the app's default SharedPreferences. On save it picks the
 * typed put from the runtime class of the value, and on read it picks the typed get from the class
 * of the default, so a key must be read with a default of the same type it was saved with.
 */
package com.ixbelio.android.ui.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 在应用默认的首选项文件中保存简单数据（如自动登录信息），数据类型由值或默认值决定
 */
public class SharedPreferencesUtil {

	public static void saveData(Context context, String key, Object data) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		if (data instanceof Integer) {
			editor.putInt(key, (Integer) data);
		} else if (data instanceof Boolean) {
			editor.putBoolean(key, (Boolean) data);
		} else if (data instanceof Long) {
			editor.putLong(key, (Long) data);
		} else if (data instanceof Float) {
			editor.putFloat(key, (Float) data);
		} else {
			// Any other type, such as String or Double, is stored as its toString text; null
			// stores a null string.
			editor.putString(key, data == null ? null : data.toString());
		}
		// commit writes synchronously before returning.
		editor.commit();
	}

	public static Object getData(Context context, String key, Object defValue) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		if (defValue instanceof Integer) {
			return sp.getInt(key, (Integer) defValue);
		} else if (defValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defValue);
		} else if (defValue instanceof Long) {
			return sp.getLong(key, (Long) defValue);
		} else if (defValue instanceof Float) {
			return sp.getFloat(key, (Float) defValue);
		}
		return sp.getString(key, defValue == null ? null : defValue.toString());
	}
}

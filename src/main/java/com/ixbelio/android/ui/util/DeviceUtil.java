/*
 * Reads the app's version code and name, the Android release string and the screen size in pixels.
 * The version lookups return an empty string when package info cannot be read.
 */
package com.ixbelio.android.ui.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * 设备与应用信息：版本号、系统版本、屏幕尺寸
 */
public class DeviceUtil {

	public static String getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// The code becomes a decimal string, e.g. 12 gives "12".
		return info == null ? "" : String.valueOf(info.versionCode);
	}

	public static String getAppVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * 安卓系统版本，如 4.4.2
	 */
	public static String getSystemVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 屏幕分辨率，宽*高
	 */
	public static String getSreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width first, e.g. "1080*1920".
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}

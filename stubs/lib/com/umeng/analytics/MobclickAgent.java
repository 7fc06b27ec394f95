/*
 * Stand-in for Umeng analytics' MobclickAgent (the served com.umeng.sdk:analytics jar does not run under
 * Robolectric). Analytics is an outside service: this plain stand-in takes the calls and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onProfileSignIn(String userId) {
	}

	public static void onProfileSignIn(String provider, String userId) {
	}

	public static void onProfileSignOff() {
	}
}

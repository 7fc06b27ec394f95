/*
 * Keeps the running application object in a static field from onCreate on, so code without a
 * Context can still reach it.
 */
package com.zenrodor.aloha.android;

import android.app.Application;

/**
 * aloha 框架的应用基类：保存运行中的应用实例，供无上下文处取用。
 */
public class BaseApplication extends Application {

	private static BaseApplication instance = null;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}

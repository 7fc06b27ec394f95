/*
 * Queues runnables on a main-looper Handler so work from any thread runs later on the main thread,
 * in posting order. One lazily created instance is shared.
 */
package com.ixbelio.android.modle.SyncModle;

import android.os.Handler;
import android.os.Looper;

/**
 * 把工作线程上的结果交回主线程执行。
 */
public class ThreadUtil {

	private static ThreadUtil mInstance = null;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized ThreadUtil getInstance() {
		if (mInstance == null) {
			mInstance = new ThreadUtil();
		}
		return mInstance;
	}

	public void runOnUiThread(Runnable runnable) {
		mHandler.post(runnable);
	}
}

/*
 * The constructor starts a background HandlerThread, and getThread hands out a Handler bound to
 * that thread's looper, so posted work runs there.
 */
package com.zenrodor.ixbelio.android.ui.widget;

import android.os.Handler;
import android.os.HandlerThread;

public class Damen {
	private Damen damen;
	private android.os.HandlerThread thread = new HandlerThread(
			"handler_thread");
	private android.os.Handler handler;

	private Damen() {
		thread.start();
		handler = new android.os.Handler(thread.getLooper());
	}

	public android.os.Handler getThread() {
		return handler;
	}
}

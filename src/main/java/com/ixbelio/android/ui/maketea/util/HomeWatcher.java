/*
 * Turns the system broadcast sent when system dialogs close into home-key callbacks. startWatch
 * registers one receiver on the given context; that receiver reads the broadcast's reason extra
 * and calls the listener, and stopWatch unregisters it. Each startWatch should be paired with a
 * stopWatch on the same instance.
 */
package com.ixbelio.android.ui.maketea.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听Home键：系统关闭对话框的广播中reason为homekey时是按下Home键，为recentapps时是长按Home键
 */
public class HomeWatcher {
	private Context mContext;
	private OnHomePressedListener mListener;
	private BroadcastReceiver mReceiver;

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}

	public HomeWatcher(Context context) {
		mContext = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
	}

	public void startWatch() {
		// A repeated startWatch does nothing, so each instance holds at most one registered
		// receiver.
		if (mReceiver != null) {
			return;
		}
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String reason = intent.getStringExtra("reason");
				// The listener is read when the broadcast arrives, so it can be set or replaced
				// after startWatch; with no listener, broadcasts are ignored.
				if (mListener == null || reason == null) {
					return;
				}
				if (reason.equals("homekey")) {
					mListener.onHomePressed();
				} else if (reason.equals("recentapps")) {
					mListener.onHomeLongPressed();
				}
			}
		};
		mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	public void stopWatch() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			// Clearing the field lets a later startWatch register again and makes a second
			// stopWatch do nothing.
			mReceiver = null;
		}
	}
}

/*
 * Handles connectivity broadcasts by reading the Wi-Fi network state and clearing the
 * application's currentSession parameter whenever Wi-Fi is not connected.
 */
package com.zenrodor.ixbelio.android.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ixbelio.teamansdk.IxbelioApplication;

public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Only Wi-Fi is tested, so a device on mobile data alone also loses its session parameter.
		if (!wifiNetInfo.isConnected()) {
			Log.i("appTrace", "ConnectionChangeReceiver");
			IxbelioApplication.getInstance_2().setParam("currentSession", null);
		}
	}
}

/*
 * Listens for connectivity change broadcasts and, whenever the Wi-Fi network info (type 1,
 * TYPE_WIFI) reports it is not connected, logs the event and clears the "currentSession" parameter
 * held by the application singleton.
 */
package com.ixbelio.android.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ixbelio.teamansdk.IxbelioApplication;

/**
 * @title 网络变动广播接收器
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
            connectivityManager.getNetworkInfo(0);//ConnectivityManager.TYPE_MOBILE
            NetworkInfo wifi = connectivityManager.getNetworkInfo(1);//ConnectivityManager.TYPE_WIFI
            if(!wifi.isConnected()) {//wifi 未连接时清除当前会话
            	 Log.i("ConnectionChangeReceiver", "ConnectionChangeReceiver");
             	// Setting the parameter to null drops the session that other screens, such as the
             	// quick tea-making screen, read back under the same key.
             	IxbelioApplication.getInstance_2().setParam("currentSession",
             			null);
            }
        }
        
}

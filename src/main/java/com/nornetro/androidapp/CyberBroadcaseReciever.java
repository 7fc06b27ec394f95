/*
 * Abstract receiver that turns each broadcast into an action request through dispatchIntent and
 * forwards any request to this package's service, serialized under the extra key "action". A null
 * request means the broadcast is ignored.
 */
package com.nornetro.androidapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nornetro.androidapp.action.CyberActionRequest;

/**
 * 框架层进行广播消息处理的抽象类
 *
 */
public abstract class CyberBroadcaseReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		//将广播消息转为本APP框架中的Action消息
		CyberActionRequest request = dispatchIntent(intent);

		if(request != null){
			//将接受到的广播消息开启Service进行分发处理，保证在Receiver的生命周期结束后进行消息处理
			Intent eIntent = new Intent(context.getPackageName()+CyberAppMessage.INTENT_RECV_BROADCAST);
			eIntent.setPackage(context.getPackageName());
			Bundle b = new Bundle();
			b.putSerializable("action", request);
			eIntent.putExtras(b);
			context.startService(eIntent);
		}
	}
	
	/**
	 * 根据获取的Intent，分析获取CyberActionRequest对象。
	 * @param intent 广播事件Intent
	 * @return 当前APP通用Action请求对象
	 */
	protected abstract CyberActionRequest dispatchIntent(Intent intent);
}

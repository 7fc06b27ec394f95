/*
 * Abstract service that owns the message pipeline. onCreate builds a CyberServiceHandler, links it
 * to a CyberServiceActionRunner thread, loads the action-to-class table from the asset
 * actionHandler.properties and wraps the handler in a Messenger. A bind with the package-specific
 * bind action gets that Messenger's binder; any other action gets null. Broadcast requests
 * arriving in onStartCommand are re-sent into the same handler, and aMessagers maps activity ids
 * to reply Messengers.
 */
package com.nornetro.androidapp;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.nornetro.androidapp.action.CyberActionRequest;
import com.nornetro.androidapp.classload.CyberClassManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Android平台下通用服务类。
 * 服务根据参数初始框架需要的各种组件，准备执行器，回调接口实现类以及UI的界面实现类。
 *
 */
public abstract class CyberService extends Service{
	
	
	/** 当前服务对外的消息服务*/
	protected Messenger sMessenger = null;
	
	/** 绑定当前服务的所有Activity暴露的Messenger对象，Activity本身通过当前的messenger对象进行服务交互*/
	protected Map<String,Messenger> aMessagers = new HashMap<String,Messenger>();
	
	/** 任务执行器*/
	private CyberServiceActionRunner runner = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		IBinder binder = null;
		String action = intent.getAction();
		if(action != null){
			if((this.getPackageName()+CyberAppMessage.INTENT_V_C_BIND).equals(action)){
				Log.d("CyberApp","服务接收到绑定Intent...");
				// sMessenger is created in onCreate, which runs before onBind.
				binder = sMessenger.getBinder();
			}
		}
		return binder;
	}
	
	@Override
	public void onCreate() {
		Log.d("CyberApp","服务已经创建...");
		CyberServiceHandler handler =  new CyberServiceHandler(this);
		this.runner = new CyberServiceActionRunner(handler);
		// Handler and runner reference each other: the handler queues requests on the runner, and
		// the runner thread calls back into the handler to start tasks.
		handler.setRunner(runner);
		this.runner.startRunner();
		try {
			Properties p = new Properties();
			InputStream is = this.getAssets().open("actionHandler.properties");
			p.load(is);
			is.close();
			// If the asset cannot be read the table stays unset, and requests that carry no
			// listener are logged and dropped.
			handler.setActionHandlerProp(p);
		} catch (IOException e) {
			e.printStackTrace();
		}
		sMessenger = new Messenger(handler);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.d("CyberApp","服务即将停止...");
		aMessagers.clear();
		CyberApplication app = CyberApplication.getInstance();
		if(app != null){
			CyberClassManager cm = (CyberClassManager)app.getParam("CyberClassManager");
			if(cm != null){
				cm.clearCache();
			}
		}
		// Stops the runner thread; requests still queued may never reach the handler.
		this.runner.endRunner();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null && intent.getAction() != null && (intent.getAction()).equals(this.getPackageName()+CyberAppMessage.INTENT_RECV_BROADCAST)){
			Bundle bundle = intent.getExtras();
			// The request travels as the serialized "action" extra set by the broadcast receiver.
			CyberActionRequest cr = (CyberActionRequest)bundle.getSerializable("action");
			Message msg = Message.obtain();
			msg.what = CyberAppMessage.MW_R_C_ACTION;
			msg.obj = cr;
			try {
				// Sending to its own Messenger queues the request on the handler instead of
				// handling it inline.
				sMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		
		return super.onUnbind(intent);
	}
}

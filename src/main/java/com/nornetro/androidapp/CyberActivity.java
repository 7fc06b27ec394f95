/*
 * Base activity that talks to an in-app service through Messengers and shows a shared progress
 * dialog while requests run. onCreate builds the handler and its messenger, starts the service,
 * initialises the application object and then binds. On connection, the activity sends its id and
 * reply messenger to the service and calls initComplete. The sendAction variants post requests to
 * the service messenger, and several first post a dialog-show message and raise showDlgTimes.
 * refreshUI lowers that counter on finished or failed responses and hides the dialog once it
 * reaches zero.
 */
package com.nornetro.androidapp;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.nornetro.androidapp.action.CyberActionCancel;
import com.nornetro.androidapp.action.CyberActionRequest;
import com.nornetro.androidapp.action.CyberActionResponse;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 基本的根Activity对象，每个ActionActivity对象都会与一个Service对象绑定，用于处理Action请求。
 */
public abstract class CyberActivity extends FragmentActivity implements
		CyberRefreshUI {
	/**
	 * Messenger to the service; it is null until onServiceConnected and after a disconnect, so
	 * every send checks it first.
	 */
	protected Messenger sMessenger = null;
	private boolean isBaseServiceBound = false;
	/**
	 * Wraps aHandler and is passed as replyTo at registration, so the service can post replies
	 * back to this activity.
	 */
	protected Messenger aMessenger = null;
	protected CyberActivityHandler aHandler = null;
	/**
	 * Starts as this activity; onCreate hands it to the handler, so a replacement must go through
	 * setRefreshUIDelegate to reach the handler.
	 */
	protected CyberRefreshUI refreshUIDelegate = this;
	/**
	 * Counts requests still expected to close the progress dialog; the dialog-showing sendAction
	 * overloads raise it, and refreshUI lowers it and clamps it at zero.
	 */
	private Integer showDlgTimes = 0;// 显示进度对话框的次数

	/**
	 * The class name serves as the activity id, so two live instances of the same class share one
	 * id.
	 */
	protected String id = getClass().getName();
	
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			sMessenger = new Messenger(service);
			isBaseServiceBound = true;
			// Registration happens only if onCreate has already built aMessenger; the message
			// carries the activity id and the reply messenger.
			if(aMessenger != null){
				Message msg = Message.obtain();
				msg.what = 10000;
				msg.replyTo = aMessenger;
				msg.obj = id;
				try {
					sMessenger.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			else{
				Log.d("CyberApp", "Activity未设置Handler对象");
			}
			
			// initComplete runs after registration so subclasses may call sendAction from it; its
			// exceptions are printed and do not break the connection callback.
			try{
				initComplete();
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			sMessenger = null;
			isBaseServiceBound = false;
		}
	};

	/**
	 * 发送一个动作取消请求
	 *
	 * @param requestId
	 * @param cancel
	 */
	public void cancel(int requestId, CyberActionCancel cancel) {
		// Does nothing unless the service is bound; the payload is an Object array holding the
		// request id, the activity id and the cancel object, in that order.
		if (isBaseServiceBound) {
			Message msg = Message.obtain();
			msg.what = 10006;
			Object[] objs = new Object[3]; 
			objs[0] = Integer.valueOf(requestId);
			objs[1] = id; 
			objs[2] = cancel;
			msg.obj = objs;

			if(sMessenger != null){
				try {
					sMessenger.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 取得当前Activity对象的id。
	 * 
	 * @return
	 */
	public String getCyberActivityId(){
		return id;
	}
	
	/**
	 * 取得允许界面刷新的代理对象，该值默认是生成handler的activity对象
	 * 
	 * @return
	 */
	public CyberRefreshUI getRefreshUIDelegate() {
		return refreshUIDelegate;
	}


	/**
	 * 初始化连接服务成功，并且activity项目的工程准备工作已完成，即可以安全调用sendAction
	 * 方法，每个activity只能调用一次，由系统自动调用
	 */
	protected void initComplete() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The handler and messenger are created first so aMessenger is ready for registration when
		// the service connects.
		aHandler = new CyberActivityHandler(this, refreshUIDelegate);
		aMessenger = new Messenger(aHandler);
		super.onCreate(savedInstanceState);
		// 建立与内部服务的连接，连接后自动注册Activity，等待连接完成
		Intent intentService = new Intent(getPackageName() + ".intent.BindCyberInnerService");
		intentService.setPackage(getPackageName());
		// The service is both started and bound by the same package-scoped action, so it keeps
		// running after this binding is released until stopService is called.
		getApplicationContext().startService(intentService);
		
		//初始化CyberApplication
		Application myApp = this.getApplication();
		if (myApp instanceof CyberApplication) {
			CyberApplication cyberApp = (CyberApplication) myApp;
	    	cyberApp.init(this);
		} 
		else if(CyberApplication.instance == null){
			Properties confProps = new Properties();
			try {
				InputStream in = getClassLoader().getResourceAsStream("app.properties");	
				if (in != null) {
					confProps.load(in);
					in.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			String clsName = confProps.getProperty("Application") != null ? confProps
					.getProperty("Application")
					: "com.nornetro.androidapp.CyberApplication";
			try {
				((CyberApplication) Class.forName(clsName).newInstance()).init(myApp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		Intent i = new Intent(getPackageName() + ".intent.BindCyberInnerService");
		i.setPackage(getPackageName());
		// The binding goes through the application context, so unbindService in onDestroy must
		// release it through the same context.
		getApplicationContext().bindService(i, mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		unbindService();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


	@Override
	public void refreshUI(CyberActionResponse response) {
		// Progress of 100 or more, or a result code other than 0 or 1, counts as one request
		// finishing, and message 2 hides the dialog once the counter reaches zero. For example,
		// with two requests sent, the first final response leaves 1 and the dialog stays, while
		// the second drops it to 0. Codes 0 and 1 below 100 re-post message 1 with only a progress
		// value, which rebuilds a spinner dialog without a title or message.
		if (response.getProgress() >= 100) {
			synchronized(showDlgTimes){
				showDlgTimes--;
				if(showDlgTimes < 0)
					showDlgTimes = 0;
				if (showDlgTimes <= 0)
					aHandler.sendEmptyMessage(2);
			}
		} 
		else {
			if (response.getResultCode() != 1
					&& response.getResultCode() != 0) {
				synchronized(showDlgTimes){
					showDlgTimes--;
					if (showDlgTimes < 0)
						showDlgTimes = 0;
					if (showDlgTimes <= 0)
						aHandler.sendEmptyMessage(2);
				}
			} else if (response.getResultCode() == 1
					|| response.getResultCode() == 0) {
				Message msg = new Message();
				msg.what = 1;
				Map<String,Integer> map = new HashMap<String,Integer>();
				map.put("progress", response.getProgress());
				msg.obj = map;
				aHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * 发送动作调用请求
	 * 
	 * @param actionName
	 * @param requestData
	 * @param progressDlgStyle
	 * @param progressDlgTitle
	 * @param progressDlgMsg
	 * @return 请求id
	 */
	public int sendAction(Context context, String actionName,
			Serializable requestData, int progressDlgStyle,
			String progressDlgTitle, String progressDlgMsg) {
		// Posts the dialog parameters to the handler as message 1 and raises the counter by one
		// before the request is sent.
		Message msg = new Message();
		msg.what = 1;
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("style", progressDlgStyle);
		map.put("title", progressDlgTitle);
		map.put("msg", progressDlgMsg);
		msg.obj = map;
		
		synchronized(showDlgTimes){
			showDlgTimes++;
		}
		aHandler.sendMessage(msg);
		
		return sendAction(actionName, requestData);
	}

	/**
	 * 发送一个动作调用请求，这是底层操作，会直接调用动作发送任务，该方法不会启动等待对话框
	 * 
	 * @param actionName
	 *            请求的动作代码
	 * @param requestData
	 *            用于请求的附带数据包
	 * @return 返回请求id，返回的事件id与请求id相同，表明他们是一组的。通过这个参数，你可以实现中断正在执行的任务。
	 */
	public int sendAction(String actionName, Serializable requestData) {
		// Builds a request tagged with this activity's id; the returned request id comes from
		// CyberActionRequest.
		CyberActionRequest actionRequest = new CyberActionRequest(actionName,
				id);
		actionRequest.setRequestData(requestData);
		return sendAction(actionRequest);
	}
	
	
	/**
	 * 发送一个动作调用请求，这是底层操作，会直接调用动作发送任务，该方法会启动等待对话框
	 * 
	 * @param actionName
	 * 			请求的动作代码
	 * @param requestData
	 * 			用于请求的附带数据包
	 * @param progressDlgStyle
	 * 			构建等待对话框的样式
	 * @param progressDlgTitle
	 * 			构建等待对话框的标题
	 * @param progressDlgMsg
	 * 			构建等待对话框的消息
	 * @return
	 * 			返回请求id，返回的事件id与请求id相同，表明他们是一组的。
	 * 			通过这个参数，你可以实现中断正在执行的任务。
	 */
	public int sendAction(String actionName, Serializable requestData,
			int progressDlgStyle, String progressDlgTitle, String progressDlgMsg) {
		Message msg = new Message();
		msg.what = 1;
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("style", progressDlgStyle);
		map.put("title", progressDlgTitle);
		map.put("msg", progressDlgMsg);
		msg.obj = map;

		aHandler.sendMessage(msg);
		
		return sendAction(actionName, requestData);
	}
	
	public int sendAction(CyberActionRequest actionRequest,
			int progressDlgStyle, String progressDlgTitle, String progressDlgMsg) {
		Message msg = new Message();
		msg.what = 1;
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("style", progressDlgStyle);
		map.put("title", progressDlgTitle);
		map.put("msg", progressDlgMsg);
		msg.obj = map;
		synchronized(showDlgTimes){
			showDlgTimes++;
		}
		aHandler.sendMessage(msg);
		
		return sendAction(actionRequest);
	}
	
	/**
	 * 发送一个动作调用请求，这是底层操作，会直接由服务进行动作发送任务，该方法不会启动等待对话框。
	 * 
	 * @param actionRequest
	 * @return
	 */
	public int sendAction(CyberActionRequest actionRequest) {
		// The activity id is filled in only when the request has none. If the service is not
		// connected yet, the request is only logged and not sent, but its id is still returned.
		if(actionRequest.getActivityId() == null){
			actionRequest.setActivityId(id);
		}
	
		Message msg = Message.obtain();
		msg.what = 10002;
		msg.obj = actionRequest;
		
		if(sMessenger != null){
			try {
				sMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		else{
			Log.w("CyberApp", "默认服务的Messenger引用为空！");
		}
		
		return actionRequest.getRequestId();
	}

	/**
	 * Raises the counter by the number of requests, so one dialog stays up until each request has
	 * finished. The requests are then sent in order, with a 10 ms sleep on the calling thread
	 * between sends, and the ids come back in input order. An empty array still shows the dialog
	 * and returns an empty array.
	 */
	public int[] sendActions(CyberActionRequest[] actionRequests,
			int progressDlgStyle, String progressDlgTitle, String progressDlgMsg) {
		int[] ids = new int[actionRequests.length];
		Message msg = new Message();
		msg.what = 1;
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("style", progressDlgStyle);
		map.put("title", progressDlgTitle);
		map.put("msg", progressDlgMsg);
		msg.obj = map;
		synchronized(showDlgTimes){
			showDlgTimes += actionRequests.length;
		}
		aHandler.sendMessage(msg);
		for(int i=0;i<actionRequests.length;i++){
			ids[i] = sendAction(actionRequests[i]);
			try{
				Thread.sleep(10);
			}
			catch(InterruptedException e){
				e.printStackTrace();
			}
		}
		return ids;
	}
	
	
	/**
	 * 设定接受刷新界面消息的代理对象
	 * 
	 * @param refreshUIDelegate
	 */
	public void setRefreshUIDelegate(CyberRefreshUI refreshUIDelegate) {
		// Updates the handler as well as the field, because the handler keeps its own reference
		// taken in onCreate.
		this.refreshUIDelegate = refreshUIDelegate;
		aHandler.setRefreshUI(refreshUIDelegate);
	}

	protected void stopService() {
		Intent intentService = new Intent(getPackageName() + ".intent.BindCyberInnerService");
		intentService.setPackage(getPackageName());
		getApplicationContext().stopService(intentService);
	}

	protected void unbindService() {
		// The bound flag stops a second unbind. Message 10001 with the activity id is sent first,
		// and then the application-context connection is released.
		if (isBaseServiceBound) {
			Message msg = Message.obtain();
			msg.what = 10001;
			msg.obj = id;
			if(sMessenger != null){
				try {
					sMessenger.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			Log.d("CyberApp", "取消绑定CyberService...");
			getApplicationContext().unbindService(mConnection);
			isBaseServiceBound = false;
		}
	}
}

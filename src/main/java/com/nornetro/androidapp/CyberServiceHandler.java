/*
 * Central message switch of the service; it is built in the service's onCreate and handles
 * messages on that thread's Looper. Activity messages register or remove reply Messengers, submit
 * actions or cancel them, and broadcast actions arrive the same way. Submitted actions go to the
 * runner thread, which calls handleActionRequest to resolve a listener, either from the request or
 * by looking up the action name in the properties table and loading that class once through the
 * class manager. It then starts the task and records it by request id. Progress and result
 * messages from tasks are forwarded to the Messenger registered under the response's activity id.
 */
package com.nornetro.androidapp;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.nornetro.androidapp.action.CyberActionCancel;
import com.nornetro.androidapp.action.CyberActionListener;
import com.nornetro.androidapp.action.CyberActionListnerImpl;
import com.nornetro.androidapp.action.CyberActionRequest;
import com.nornetro.androidapp.action.CyberActionResponse;
import com.nornetro.androidapp.classload.CyberClassManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CyberServiceHandler extends Handler {
	
	/** 任务处理执行器*/
	private CyberServiceActionRunner runner = null;
	
	/** 
	 * Service的引用
	 */
	private CyberService service = null;
	
	/** 
	 * Action处理
	 */
	private Properties pActionHandler = null;
	
	/**
	 * 处理中的任务列表
	 */
	protected Map<Integer,CyberAsyncTask> taskList = new HashMap<Integer,CyberAsyncTask>();
	
	/**
	 * 动作处理实例的容器列表 
	 */
	protected Map<String,CyberActionListener> listeners = new HashMap<String,CyberActionListener>();
	
	/**
	 * 任务处理线程池
	 * 该线程池的生命周期由Java虚拟机进行管理。
	 *  
	 */
	private Executor outerPool = Executors.newCachedThreadPool();
	

	/**
	 * Service持有的类加载管理器
	 */
	private CyberClassManager clzMananger = null;
	
	/**
	 * 构造方法
	 * @param service
	 */
	public CyberServiceHandler(CyberService service){
		this.service = service;
		// The class manager is published in the shared map under "CyberClassManager", where the
		// service reads it on destroy to clear its cache.
		this.clzMananger = new CyberClassManager(this.service,true);
		CyberApplication app = CyberApplication.getInstance();
		if(app == null){
			app = new CyberApplication();
			app.init(this.service);
		}
		app.setParam("CyberClassManager", this.clzMananger);
	}
	/**
	 * 处理动作消息的方法
	 * @param cr 需要被处理的动作请求
	 * @param task 执行该请求的任务
	 */
	protected void handleActionRequest(CyberActionRequest cr,CyberAsyncTask task) {
		if(cr != null){
			CyberActionListener listener = cr.getActionListener();
			boolean newListener = false;
			if(listener == null){
				// The table lookup runs only when the request carries no listener; keys are action
				// names, values class names.
				if(pActionHandler != null){
					String listenerClzName = pActionHandler.getProperty(cr.getActionName());
					if(listenerClzName != null){
						// Listeners are cached by class name, so all actions mapped to one class
						// share a single instance.
						Object o = this.listeners.get(listenerClzName);
						if(o == null){
							Log.d("CyberApp","模块<"+listenerClzName+">未曾实例化，需新创建实例...");
							//该子类从未加载过，需要执行加载过程。
							try{
								// Needs an accessible no-argument constructor; any failure is
								// logged and leaves the request without a listener.
								o = (this.clzMananger.findClass(listenerClzName).newInstance());
								newListener = true;
							}catch(Exception e){
								e.printStackTrace();
								Log.e("CyberApp","找不到动作"+cr.getActionName()+"匹配的处理模块<"+listenerClzName+">！");
								o = null;
							}
						}else{
							Log.d("CyberApp","模块<"+listenerClzName+">已经实例化...");
						}
						if(o  != null){
							if(o instanceof CyberActionListener){
								listener = (CyberActionListener)o;
								cr.setActionListener(listener);
								// Only freshly created instances are cached; an object that is not
								// a CyberActionListener is not stored, so it is loaded again on
								// the next request.
								if(newListener){
									this.listeners.put(listenerClzName, listener);
								}
							}else{
								Log.w("CyberApp","动作"+cr.getActionName()+"匹配的处理模块<"+listenerClzName+">不是正确的处理模块！");
							}
						}
					}else{
						Log.w("CyberApp","没有配置动作"+cr.getActionName()+"所匹配的处理模块!");
					}
				}else{
					Log.w("CyberApp","没有找到动作匹配处理的配置信息!");
				}
			}
			if(listener != null){
				// Since a cached listener is shared, each new request overwrites the task
				// reference it holds.
				if(cr.getActionListener() instanceof CyberActionListnerImpl){
					((CyberActionListnerImpl)cr.getActionListener()).setAsyncTask(task);;
				}
				// Requests that allow it run on the cached pool, which grows without limit; the
				// others use AsyncTask's executors.
				if(cr.isAllowOuterThreadPool()){
					task.executeOnExecutor(outerPool, new CyberActionRequest[]{cr});
				}else{
					Log.d("CyberApp","当前编译的sdk版本："+Build.VERSION.SDK_INT+"，适配版本:"+Build.VERSION_CODES.HONEYCOMB);
					// HONEYCOMB and earlier use plain execute; later versions name
					// THREAD_POOL_EXECUTOR so tasks run in parallel rather than on the serial
					// default.
					if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB){
						task.execute(new CyberActionRequest[]{cr});
					}else{
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new CyberActionRequest[]{cr});
					}
				}
				// Recorded by request id so a cancel message can find the task; written on the
				// runner thread while cancel reads on this handler's thread.
				synchronized(this.taskList){
					this.taskList.put(cr.getRequestId(), task);
				}
			}else{
				Log.w("CyberApp","找不到动作"+cr.getActionName()+"所匹配的处理模块，无法执行处理!");
			}
		}else{
			Log.w("CyberApp","非法数据请求!");
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
			//Activity向Service注册Messenger
			case CyberAppMessage.MW_V_C_BIND_MESSENGER:{
				// obj carries the activity id and replyTo its Messenger; a repeated id replaces
				// the earlier Messenger.
				this.service.aMessagers.put((String)msg.obj,msg.replyTo);
				break;
			}
			//Activity向Service卸载Messenger
			case CyberAppMessage.MW_V_C_UNBIND_MESSENGER:{
				if((String)msg.obj != null){
					this.service.aMessagers.remove((String)msg.obj);
				}
				break;
			}
			//Activity向Service发送Action请求
			case CyberAppMessage.MW_V_C_ACTION :{
				Log.d("CyberApp","接受到表现层发起的Action...");
				Log.i("CyberServicehandler", "#### MW_V_C_ACTION : " + msg.obj);
				//进行缓存处理
				this.runner.handleAction((CyberActionRequest)msg.obj,new CyberAsyncTask(this.service,this));
				break;
			}
			//通知Activity数据模块执行Action的进度
			case CyberAppMessage.MW_M_C_NOTIFY_PROGRESS:{
				CyberActionResponse rp = (CyberActionResponse)msg.obj;
				// Responses with no activity id, or whose activity has unregistered, are dropped
				// without forwarding.
				String aid = rp.getActivityId();
				if(aid != null){
					Messenger messenger = this.service.aMessagers.get(aid);
					if(messenger != null){
						Message m = Message.obtain();
						m.what = CyberAppMessage.MW_C_V_NOTIFY_PROGRESS;
						m.obj = rp;
						try {
							messenger.send(m);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
			
			//通知Activity数据模块执行Action的结果
			case CyberAppMessage.MW_M_C_NOTIFY_ACTION_RESULT:{
				Log.d("CyberApp","接受到业务层发起的结果通知...");
				CyberActionResponse rp = (CyberActionResponse)msg.obj;
				String aid = rp.getActivityId();
				if(aid != null){
					Messenger messenger = this.service.aMessagers.get(aid);
					if(messenger != null){
						Message m = Message.obtain();
						m.what = CyberAppMessage.MW_C_V_NOTIFY_ACTION_RESULT;
						m.obj = rp;
						try {
							messenger.send(m);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}else{
						Log.d("CyberApp","MW_C_V_NOTIFY_ACTION_RESULT 目标Activity<"+aid+">已经不存在！");
					}
				}else{
					Log.d("CyberApp","这是未设置源Activity的处理结果！");
				}
				break;
			}
			//Activity向Service取消请求Action请求
			case CyberAppMessage.MW_V_C_CANCEL_ACTION:{
				Log.d("CyberApp","接受到表现层发起的取消通知...");
				// obj is an array of request id, activity id and cancel callback, in that order.
				Object[] o = (Object[])msg.obj;
				int id = (Integer)o[0];
				String aid = (String)o[1];
				CyberActionCancel callback = (CyberActionCancel)o[2];
				CyberAsyncTask at = this.taskList.get(id);
				if(at != null){
					// Set before cancelTask so onCancelled can call it.
					at.setActionCancel(callback);
					at.cancelTask();
					// Removed only when found; an unknown id is ignored.
					this.taskList.remove(id);
				}
				break;
			}
			//广播监听器向Service发起的Action请求
			case CyberAppMessage.MW_R_C_ACTION:{
				Log.d("CyberApp","接受到广播监听器发起的Action...");
				// Uses the same queuing path as an activity request.
				this.runner.handleAction((CyberActionRequest)msg.obj,new CyberAsyncTask(this.service,this));
				break;
			}
			default:{
				Log.d("CyberApp","未知的MSG类型："+msg.what);
			}
		}
	}
	/**
	 * 设置Service的Action处理匹配的配置表
	 * @param pActionHandler
	 */
	public void setActionHandlerProp(Properties pActionHandler) {
		// Keys are action names and values are class names passed to the class manager.
		this.pActionHandler = pActionHandler;
	}
	/**
	 * @param runner 要设置的 runner。
	 */
	public void setRunner(CyberServiceActionRunner runner) {
		this.runner = runner;
	}
}

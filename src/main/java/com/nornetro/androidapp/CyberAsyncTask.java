/*
 * Runs one action request off the UI thread: doInBackground hands the request to its listener,
 * turns a null result or an exception into a failure response, and onPostExecute posts the final
 * response to the service handler as MW_M_C_NOTIFY_ACTION_RESULT. Listeners report intermediate
 * state through notifyProgress, which posts MW_M_C_NOTIFY_PROGRESS to the same handler. Result
 * codes are 1 for success, 0 for progress and -1 for failure. cancelTask stops the AsyncTask
 * without interrupting it and asks the listener to cancel; a cancel callback set beforehand runs
 * in onCancelled.
 */
package com.nornetro.androidapp;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nornetro.androidapp.action.CyberActionCancel;
import com.nornetro.androidapp.action.CyberActionListener;
import com.nornetro.androidapp.action.CyberActionRequest;
import com.nornetro.androidapp.action.CyberActionResponse;

/**
 * 该类实现将任务的处理放入独立线程中处理，使UI和数据操作相互独立
 *  
 */
public class CyberAsyncTask extends AsyncTask<CyberActionRequest, CyberActionResponse, CyberActionResponse> {
	
	/** Service的Handler持有引用，用于通知Service任务执行状态*/
	private Handler handler = null;
	/** 该任务对象的取消回调实例*/
	private CyberActionCancel actionCancelCallback = null;
	/** 任务请求对象*/
	private volatile CyberActionRequest request = null;
	/** 当前进程的根Context*/
	private Context context = null;
	/** 任务处理结果标识*/
	private int resultCode = 0;
	
	
	public CyberAsyncTask(Context ctx,Handler handler){
		this.context = ctx;
		this.handler = handler;
	}
	
	/**
	 * 取消该任务，同时通知相关处理模块工作执行取消处理请求
	 */
	public void cancelTask() {
		// false means a running handleAction is not interrupted; it continues until the listener
		// reacts to cancelAction.
		this.cancel(false);
		// Reads the volatile field once so the null check and the calls below see the same
		// request.
		CyberActionRequest req = this.request;
		if (req == null) {
			return;
		}
		CyberActionListener listener = req.getActionListener();

		if (listener != null) {
			listener.cancelAction(req, context);
		}
	}
	@Override
	protected CyberActionResponse doInBackground(CyberActionRequest... params){
		CyberActionResponse response = null;
		this.request = params[0];
		if(this.request != null){
			CyberActionListener listner = this.request.getActionListener();
			try{
				// A null listener throws here, and the catch turns that into a -1 response.
				response = listner.handleAction(this.request,this.context);
				if(response != null){
					response.setResultCode(1);
				}else{					
					Log.d("CyberApp","## 任务执行结果返回为空！");
					response = new CyberActionResponse(this.request);
					response.setProgress(0);
					response.setResultCode(-1);
					response.setProgressDesc("任务执行结果返回为空！");
					
				}
				// Kept in a field because onPostExecute overwrites the response's code with this
				// value.
				resultCode = response.getResultCode();
			} catch (Exception e) {
				e.printStackTrace();
				resultCode = -1;
				// A fresh response replaces any partial result; the checks below fill code,
				// exception and description only where they are unset.
				response = new CyberActionResponse(this.request);
				response.setProgress(0);
				if(response.getResultCode() == 1 
						|| response.getResultCode() == 0){
					response.setResultCode(-1);
				}
				if(response.getExcp() == null){
					response.setExcp(e);
				}
				if(response.getProgressDesc() == null){
					response.setProgressDesc(e.toString());
				}
				Log.e("CyberApp","执行动作"+this.request.getActionName()+"处理时发生异常！");
			}
		}else{
			Log.w("CyberApp","这是一个空请求！");
		}
		// Null when the request was null; onPostExecute still posts that null as the result.
		return response;
	}
	
	
	/**
	 * 获取该任务的取消实例对象
	 * 
	 * @return 该任务的取消回调实例
	 */
	public CyberActionCancel getActionCancel() {
		return this.actionCancelCallback;
	}
	
	/**
	 * 获取Service当前的根context
	 * 
	 * @return 当前服务的根context
	 */
	public Context getContext() {
		return this.context;
	}
	
	/**
	 * 获取该任务的Handler实例对象
	 * @return CyberAsyncTask任务的Handler实例
	 */
	public Handler getHander() {
		return this.handler;
	}
	
	/**
	 * 接口提供给AsyncTask子类或CyberActionListener子类调用，用以通知当前处理的进展
	 * @param response 本次执行处理的进展结果
	 */
	public void notifyProgress(CyberActionResponse response){
		if(response != null){
			// Forces code 0, marking the response as in progress regardless of what the listener
			// set.
			response.setResultCode(0);
			Message msg = Message.obtain();
			msg.what = CyberAppMessage.MW_M_C_NOTIFY_PROGRESS;
			msg.obj = response;
			// Delivery happens on the handler's thread, not the caller's.
			handler.sendMessage(msg);
		}else{
			Log.w("CyberApp","通知进度的响应数据为空！");
		}
	}
	
	@Override
	protected void onCancelled(CyberActionResponse response) {
		Log.d("CyberApp-onCanceled","AsyncTask.onCancelled has been invoked !");
		// Present only if set before cancellation, as the service handler does right before
		// cancelTask; exceptions from it are logged and swallowed.
		if(this.actionCancelCallback != null){
			try{
				this.actionCancelCallback.onCancel(this.request,this.context);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onPostExecute(CyberActionResponse response) {
		if(response != null){
			// Replaces the listener's code with the one recorded in doInBackground: a successful
			// run ends with code 1 and progress 100, a failed one with -1 and progress 0.
			response.setResultCode(this.resultCode);
			if(this.resultCode == 1){
				response.setProgress(100);
			}
		}
		// Sent even when response is null.
		Message msg =  Message.obtain();
		msg.what = CyberAppMessage.MW_M_C_NOTIFY_ACTION_RESULT;
		msg.obj = response;
		handler.sendMessage(msg);
	}
	
	/**
	 * 为当前的任务对象设置外部回调接口实例
	 * 
	 * @param callback
	 *            外部取消回调接口实例
	 */
	public void setActionCancel(CyberActionCancel callback) {
		this.actionCancelCallback = callback;
	}
	/** 
	 * 设置当前运行的Context,方便动作处理实例重置根Context
	 * @param ctx Service根Context对象
	 */
	public void setContext(Context ctx) {
		this.context = ctx;
	}
	
	/** 
	 * 设置Handler实例
	 * @param handler 
	 */
	public void setHander(Handler handler) {
		this.handler = handler;
	}
}

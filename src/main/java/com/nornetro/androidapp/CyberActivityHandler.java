/*
 * Turns messages into UI work on the looper thread it was created on. Message 1 shows or replaces
 * a progress dialog, and message 2 dismisses it. Messages 20004 and 20005 pass the
 * CyberActionResponse in msg.obj to the refresh delegate. The dialog is held in a single field, so
 * at most one dialog built here is showing at a time.
 */
package com.nornetro.androidapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.nornetro.androidapp.action.CyberActionResponse;

import java.util.Map;

/**
 * 负责基本Activity的消息处理器，目前主要处理针对界面的操作请求
 */
public class CyberActivityHandler extends Handler {
	//Context
	private Context context=null;
	//自动处理刷新界面动作的代理
	private CyberRefreshUI refreshUI = null;
	//等待对话框
	private ProgressDialog pd=null;
	
	public CyberActivityHandler(Context context,CyberRefreshUI refreshUI){
		this.context=context;
		this.refreshUI=refreshUI;
	}
	
	@Override
	public void handleMessage(Message msg){
		switch(msg.what){
		case 2:
			if(pd!=null){
				if(pd.isShowing()){
					pd.dismiss();
				}
			}
			break;
		// Delegate exceptions are caught and shown as a toast so a bad response does not escape
		// handleMessage; with no delegate, a toast and a warning are shown instead.
		case 20004:
			if (refreshUI != null) {
				try {
					Log.d("CyberApp",
							"#### 存在refreshUI引用<" + refreshUI
									+ ">，执行刷新动作！");
					refreshUI.refreshUI((CyberActionResponse)msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "数据异常，请稍后再试！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "界面刷新失败，请返回", Toast.LENGTH_SHORT)
						.show();
				Log.w("CyberApp", "#### 找不到refreshUI引用，无法执行刷新动作！");
			}
			break;
		// Handled the same way as 20004.
		case 20005:
			if (refreshUI != null) {
				try {
					Log.d("CyberApp",
							"#### 存在refreshUI引用<" + refreshUI
									+ ">，执行刷新动作！");
					refreshUI.refreshUI((CyberActionResponse)msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "数据异常，请稍后再试！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "界面刷新失败，请返回", Toast.LENGTH_SHORT)
						.show();
				Log.w("CyberApp", "#### 找不到refreshUI引用，无法执行刷新动作！");
			}
			// 刷新动作执行完毕
			break;
		case 1:
			// Any key may be missing: the style defaults to spinner and progress to 0, and the
			// title and message stay unset.
			Map<String,?> prms = (Map<String,?>)msg.obj;
			// 建立进度对话框
			if(pd!=null){
				// The previous dialog is dismissed before a new one is built, so repeated show
				// messages leave only one dialog.
				pd.dismiss();
			}
			pd=new ProgressDialog(context);
			// The dialog can't be closed with the back key or an outside touch; only message 2 or
			// a replacement closes it.
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			int style = ProgressDialog.STYLE_SPINNER;
			int progress = 0;
			// 设定对话框属性
			if(prms != null){
				if(prms.get("style") != null)
					style = (Integer)prms.get("style");
				if(prms.get("title") != null)
					pd.setTitle((String)prms.get("title"));
				if(prms.get("msg") != null)
					pd.setMessage((String)prms.get("msg"));
				
				if(prms.get("progress") != null)
					progress = (Integer)prms.get("progress");
			}
			pd.setProgress(progress);
			
			pd.setProgressStyle(style);
			pd.show();
			break;
		}
	}
	
	/**
	 * Replaces the delegate used for later 20004 and 20005 messages.
	 */
	public void setRefreshUI(CyberRefreshUI refreshUI) {
		this.refreshUI = refreshUI;
	}

}

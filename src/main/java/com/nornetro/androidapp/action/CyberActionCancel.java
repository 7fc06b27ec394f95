package com.nornetro.androidapp.action;

import android.content.Context;

/**
 * 对应CyberActionRequest的取消事件对应的Listener
 */
public interface CyberActionCancel {
	/**
	 * 当CyberActionRequest被取消后，会调用该方法
	 * 
	 * @param request
	 *            指定取消的一次请求动作
	 * @param cxt
	 *            Context相当于Android的Context对象
	 */
	public void onCancel(CyberActionRequest request, Context cxt);
}

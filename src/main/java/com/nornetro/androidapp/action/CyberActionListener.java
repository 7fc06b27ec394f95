package com.nornetro.androidapp.action;

import android.content.Context;

/**
 * CyberActionRequest的Listener
 */
public interface CyberActionListener {
	/**
	 * 当CyberApplication的CyberActionProcessor接收到一个CyberActionRequest请求时将调用该方法
	 * 
	 * @param request
	 *            当前的请求actionRequest对象
	 * @param cxt
	 *            Context相当于Android的Context对象
	 * @return 该次请求的处理结果
	 */
	public CyberActionResponse handleAction(CyberActionRequest request,
			Context cxt);

	/**
	 * 当CyberActionRequest的取消按钮被点击后将调用该方法
	 * 
	 * @param request
	 *            被取消的请求
	 * @param cxt
	 *            Context相当于Android的Context对象
	 */
	public void cancelAction(CyberActionRequest request, Context cxt);
}

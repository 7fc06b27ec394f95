/*
 * Describes one action request: its name, source activity id, data, listener and flags for
 * progress, cancelling and thread-pool use. Each instance takes its id from a shared counter when
 * it is built; every other field is a plain get/set property.
 */
package com.nornetro.androidapp.action;

import java.io.Serializable;

/**
 * CyberActionRequest用来描述一个后台或者一个Activity的一次操作或者请求
 * 你可以在一次CyberActionRequest中定义action的名字（actionName）以及关注结果的actionListener 提供了各种附加的Attribute来完成一次请求
 */
public class CyberActionRequest implements Serializable {

	private static final long serialVersionUID = -3427629802274652820L;

	private int requestId = 0; // 内部确定是该请求的唯一的ID
	private String actionName = null; // 请求的动作的名字
	private String activityId = null; // 来自哪一个Activity
	private boolean needRefreshProgress = false; // 该action是否需要进度更新
	private boolean allowOuterThreadPool = false; // 该请求是可以放入全局的动作允许池中处理
	private CyberActionListener actionListener = null; // 当该次请求被处理后的监听器

	private Serializable requestData = null; // 该次请求需要操作的数据对象

	private boolean canCancel = true; // 当该CyberActionRequest执行时是否允许用户手动点击取消按钮来取消该线程

	/**
	 * Shared by all instances and starting at 1, so the first request built gets id 1; being
	 * static, it is not part of a serialized request.
	 */
	private static Integer sequenceNo = 1;

	// 为每个请求分配一个递增的序号作为requestId
	public CyberActionRequest(String actionName, String activityId) {
		// Locking on the class object makes the read-and-increment atomic across threads, so two
		// requests built at once never get the same id; sequenceNo is a boxed Integer replaced on
		// each ++, so it could not serve as the lock itself.
		synchronized (CyberActionRequest.class) {
			this.requestId = sequenceNo++;
		}

		this.actionName = actionName;
		this.activityId = activityId;
	}

	public CyberActionListener getActionListener() {
		return actionListener;
	}

	public String getActionName() {
		return actionName;
	}

	public String getActivityId() {
		return activityId;
	}

	public Serializable getRequestData() {
		return requestData;
	}

	public int getRequestId() {
		return requestId;
	}

	public boolean isAllowOuterThreadPool() {
		return allowOuterThreadPool;
	}

	public boolean isCanCancel() {
		return canCancel;
	}

	public boolean isNeedRefreshProgress() {
		return needRefreshProgress;
	}

	public void setActionListener(CyberActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setAllowOuterThreadPool(boolean allowOuterThreadPool) {
		this.allowOuterThreadPool = allowOuterThreadPool;
	}

	/**
	 * 当CyberActionRequest执行时是否允许用户手动点击取消按钮来取消该请求
	 * 
	 * @param canCancel
	 *            是否允许取消
	 */
	public void setCanCancel(boolean canCancel) {
		this.canCancel = canCancel;
	}

	public void setNeedRefreshProgress(boolean needRefreshProgress) {
		this.needRefreshProgress = needRefreshProgress;
	}

	/**
	 * 将请求需要的参数设置到该对象中
	 * 
	 * @param requestData
	 *            请求参数
	 */
	public void setRequestData(Serializable requestData) {
		this.requestData = requestData;
	}

}

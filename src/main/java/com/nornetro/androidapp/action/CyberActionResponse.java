/*
 * Result or progress snapshot of one request. The constructor copies the action name and activity
 * id from the request, so later changes to the request do not show here. resultCode stays
 * RESULT_RUNNING until setResultCode changes it.
 */
package com.nornetro.androidapp.action;

import java.io.Serializable;

/**
 * CyberActionResponse用来描述某个activity动作或者后台异步之后的返回结果
 */
public class CyberActionResponse {
	public static final int RESULT_ERROR = -1; // 未知错误
	public static final int RESULT_RUNNING = 0; // 请求正在执行
	public static final int RESULT_OK = 1; // 请求执行完全并且返回正确
	public static final int RESULT_CANCELED = 2; // 请求被用户取消

	private CyberActionRequest request = null;
	private Serializable responseData = null;

	private String actionName = null;
	private String activityId = null;

	private int resultCode = RESULT_RUNNING; // 当CyberActionResponse第一次更新时为RUNNING状态，执行成功后为RESULT_OK状态，失败则为RESULT_ERROR状态
	private int progress = 0;
	private String progressDesc = null;

	private Exception excp = null;

	/**
	 * request must not be null, because its getters are called right away.
	 */
	public CyberActionResponse(CyberActionRequest request) {
		this.request = request;
		this.actionName = request.getActionName();
		this.activityId = request.getActivityId();
	}

	public String getActionName() {
		return actionName;
	}

	public String getActivityId() {
		return activityId;
	}

	public Exception getExcp() {
		return excp;
	}

	public int getProgress() {
		return progress;
	}

	public String getProgressDesc() {
		return progressDesc;
	}

	public CyberActionRequest getRequest() {
		return request;
	}

	public Serializable getResponseData() {
		return responseData;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setExcp(Exception excp) {
		this.excp = excp;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setProgressDesc(String progressDesc) {
		this.progressDesc = progressDesc;
	}

	/**
	 * Replacing the request leaves actionName and activityId at the values copied from the first
	 * one.
	 */
	public void setRequest(CyberActionRequest request) {
		this.request = request;
	}

	public void setResponseData(Serializable responseData) {
		this.responseData = responseData;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

}

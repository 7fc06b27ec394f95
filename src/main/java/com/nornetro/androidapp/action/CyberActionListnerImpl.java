/*
 * Base for action listeners that keeps the CyberAsyncTask running the action, so subclasses can
 * check cancellation and push progress; setAsyncTask must come first, since both helpers use the
 * task without a null check.
 */
package com.nornetro.androidapp.action;

import com.nornetro.androidapp.CyberAsyncTask;

import java.io.Serializable;

/**
 * CyberActionListener的便利基类，持有执行该动作的CyberAsyncTask，
 * 子类可以通过它查询是否已被取消，以及通知执行进度
 */
public abstract class CyberActionListnerImpl implements CyberActionListener {
	private CyberAsyncTask asyncTask = null;

	public CyberAsyncTask getAsyncTask() {
		return asyncTask;
	}

	protected boolean isCancelled() {
		return asyncTask.isCancelled();
	}

	protected void notifyProgress(CyberActionRequest request, int progress,
			String progressDesc, Serializable responseData) {
		CyberActionResponse res = new CyberActionResponse(request);
		res.setProgress(progress);
		res.setProgressDesc(progressDesc);
		res.setResponseData(responseData);
		// Progress updates are marked RESULT_RUNNING, which tells them apart from a final
		// response.
		res.setResultCode(CyberActionResponse.RESULT_RUNNING);

		asyncTask.notifyProgress(res);
	}

	public void setAsyncTask(CyberAsyncTask asyncTask) {
		this.asyncTask = asyncTask;
	}
}

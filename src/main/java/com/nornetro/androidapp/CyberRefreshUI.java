package com.nornetro.androidapp;

import com.nornetro.androidapp.action.CyberActionResponse;

/**
 * 框架提供的进度条更新接口，为了实现WebView更新进度的接口
 */
public interface CyberRefreshUI {
	
	/**
	 * 框架回调接口通过当前接口完成对ActionResponse中的相关参数进行处理
	 * @param response
	 */
	public void refreshUI(CyberActionResponse response);
	
}

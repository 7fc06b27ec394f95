package com.ixbelio.android.ui.listener;

import com.ixbelio.android.modle.bean.Info;

/**
 * 设置callback
 *
 */
public interface InfoListener {

	/**
	 * 查询用户信息
	 */
	public void onInfo(Info info);
	
}

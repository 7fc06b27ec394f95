package com.ixbelio.android.ui.listener;

/**
 * 设置callback
 *
 */
public interface SearchTotalListener {

	/**
	 * 发现与搜索总数
	 */
	public void onSearchTotal(int allNum, int searchNum);
	
}

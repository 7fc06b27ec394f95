package com.ixbelio.android.ui.listener;

/**
 * scroll滚动到顶部回调
 *
 */
public interface ScrollToHeaderListener {

	/**
	 * 滚动到顶部
	 */
	public void onScrollToHeader();
	
}

/*
 * Single-method callback that receives each new page-load progress value.
 */
package com.framework.web.listener;

/**
 * 网页加载进度监听
 */
public interface WebProgressListener {

	void onProgressChanged(int newProgress);
}

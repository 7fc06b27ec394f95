/*
 * Single-method callback that receives a web page's title when it is reported.
 */
package com.framework.web.listener;

/**
 * 网页标题监听
 */
public interface WebTitleListener {

	void onWebTitle(String title);
}

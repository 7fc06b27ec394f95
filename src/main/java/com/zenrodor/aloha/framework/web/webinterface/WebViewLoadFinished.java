/*
 * Listener told when a WebView finishes loading a page, with the view and the URL.
 */
package com.zenrodor.aloha.framework.web.webinterface;

import android.webkit.WebView;

public interface WebViewLoadFinished {

	void onPageFinished(WebView view, String url);
}

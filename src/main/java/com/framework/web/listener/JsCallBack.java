/*
 * Pairs each invocation's info with its result so the receiver can match them.
 */
package com.framework.web.listener;

import com.framework.web.Js2JavaInvokeInfo;
import com.framework.web.Js2JavaResult;

/**
 * js调用java方法执行完后的回调，由WebView把结果交回给js
 */
public interface JsCallBack {

	void callBack(Js2JavaInvokeInfo info, Js2JavaResult result);
}

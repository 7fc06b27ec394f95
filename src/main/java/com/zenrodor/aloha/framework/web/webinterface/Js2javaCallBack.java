/*
 * Receives a finished call's invocation info with its result, as
 * Js2JavaAsyncTaskBase.onPostExecute passes them.
 */
package com.zenrodor.aloha.framework.web.webinterface;

import com.zenrodor.aloha.framework.web.Js2JavaInvokeInfo;
import com.framework.web.Js2JavaResult;

public interface Js2javaCallBack {
	void callBack(Js2JavaInvokeInfo js2JavaInvokeInfo,Js2JavaResult js2JavaResult);

}

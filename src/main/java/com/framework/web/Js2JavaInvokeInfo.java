/*
 * Carries one script-to-Java call: the registered object and method names, the JSON argument, the
 * page's success and fail function names, and the Java callback that receives the result.
 * Js2JavaBridge reads the names and param, may reset the synchronized flag, and passes the object
 * back to the callback, which AlohaWebView uses to build the script it runs.
 */
package com.framework.web;

import com.framework.web.listener.JsCallBack;
import com.google.gson.JsonElement;

public class Js2JavaInvokeInfo {// 利用该类从js端拿到参数, 并转通过该类传给java类

	private String objectName; // 要调用的对象名称

	private String methodName; // 要反射调用的方法名

	private JsonElement param; // 从js端获取的参数, json形式

	/**
	 * Named functions are called as name() on fail and name('result') on success, so they must be
	 * reachable from the page's global scope.
	 */
	private String successCallback; // 方法执行后回调函数,这个是js对应方法的回调标识符

	private String failCallback;

	private boolean isSynchronized = true; // 是否同步回调

	private JsCallBack javaCallback; // 回调监听

	public String getObjectName() {
		return objectName;
	}

	public void setJavaCallback(JsCallBack javaCallback) {
		this.javaCallback = javaCallback;
	}

	public void setParam(JsonElement param) {
		this.param = param;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public void setSynchronized(boolean isSynchronized) {
		this.isSynchronized = isSynchronized;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public JsonElement getParam() {
		return param;
	}

	public void setSuccessCallback(String success) {
		this.successCallback = success;
	}

	public String getSuccessCallback() {
		return successCallback;
	}

	public void setFailCallback(String fail) {
		this.failCallback = fail;
	}

	public String getFailCallback() {
		return failCallback;
	}

	public boolean isSynchronized() {
		return isSynchronized;
	}

	public JsCallBack getJavaCallback() {
		return javaCallback;
	}

	@Override
	public String toString() {
		return "Js2JavaInvokeInfo [object=" + objectName + ", menthod=" + methodName + ", param=" + param + ", success=" + successCallback + ", fail=" + failCallback + ", isSynchronized=" + isSynchronized + ", js2javaCallBack=" + javaCallback + "]";
	}

}

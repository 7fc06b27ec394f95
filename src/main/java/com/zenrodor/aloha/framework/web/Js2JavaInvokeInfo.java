/*
 * Mutable holder for one JS-to-Java call. AlohaWebView fills in the target names, the JSON
 * parameter, the callback function names and its own callback. Js2JavaBridge reads them and sets
 * the synchronous flag before invoking the target.
 */
package com.zenrodor.aloha.framework.web;

import com.google.gson.JsonElement;
import com.zenrodor.aloha.framework.web.webinterface.Js2javaCallBack;

/**
 * 封装js调用java方法参数
 */
public class Js2JavaInvokeInfo {

	/** js调用java对应的 Object名 */
	private String object;  
	
	/** 对应的object调用的成员方法*/
	private String menthod;
	
	/** 成员函数方法的参数 */
	private JsonElement param;
	
	/** 调用成功后执行的jscallback*/
	private String success;
	
	/** 调用失败后需要执行的jscallback方法*/
	private String fail; //失败回调，不承受返回值
	
	/** 方法调用是否为同步方法 */
	private boolean isSynchronized = true;
	
	/** 操作结果回调(web2java) */
	private Js2javaCallBack js2javaCallBack;

	
	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public String getMenthod() {
		return menthod;
	}

	public void setMenthod(String menthod) {
		this.menthod = menthod;
	}

	public JsonElement getParam() {
		return param;
	}

	public void setParam(JsonElement param) {
		this.param = param;
	}
	
	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getFail() {
		return fail;
	}

	public void setFail(String fail) {
		this.fail = fail;
	}

	
	/**
	 * Defaults to true. The bridge changes it from the target method's RequestType only on the
	 * one-argument path.
	 */
	public boolean isSynchronized() {
		return isSynchronized;
	}

	public void setSynchronized(boolean isSynchronized) {
		this.isSynchronized = isSynchronized;
	}
	
	
	public Js2javaCallBack getJs2javaCallBack() {
		return js2javaCallBack;
	}

	/**
	 * The bridge dereferences this for every synchronous call, so it has to be set before run.
	 */
	public void setJs2javaCallBack(Js2javaCallBack js2javaCallBack) {
		this.js2javaCallBack = js2javaCallBack;
	}

	/**
	 * Used for logging; param prints as its JSON text.
	 */
	@Override
	public String toString() {
		return "Js2JavaInvokeInfo [object=" + object 
				+ ", menthod=" + menthod
				+ ", param=" + param 
				+ ", success=" + success 
				+ ", fail=" + fail
				+ ", isSynchronized=" + isSynchronized 
				+ ", js2javaCallBack=" + js2javaCallBack 
				+ "]";
	}
	
}

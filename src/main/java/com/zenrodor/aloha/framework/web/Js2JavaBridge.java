/*
 * Process-wide dispatcher that maps JS object names to registered Java objects and calls their
 * methods by reflection. AlohaWebView registers targets through addjsObject and submits each
 * parsed call to run. refactorInvokeMethod picks either a no-argument method or one taking the
 * Js2JavaInvokeInfo, and marks the call asynchronous when that method carries a RequestType of
 * asy. For synchronous calls it reports success or fail through the info's callback. A separate
 * table maps method names to class names for lookup through getClassPath.
 */
package com.zenrodor.aloha.framework.web;

import com.framework.web.Js2JavaResult;
import com.google.gson.JsonElement;
import com.zenrodor.aloha.framework.web.jsobject.RequestType;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>JS 和java交互的代理类</p>
 * 
 */
public class Js2JavaBridge {
	
	/** 单例 */
	private static volatile Js2JavaBridge js2JavaBridge = null;
	
	/** js对象名与java对象的映射 */
	private HashMap<String, Object> jsobjectHashMap = new HashMap<String, Object>();
	
	/** 异步方法对应的类名 */
	 private ConcurrentHashMap<String, String> asyMethod2ClassHasMap = new ConcurrentHashMap<String, String>();
	 
	private Js2JavaBridge() {
		// Seeding the method-to-class table in the constructor fills it once, together with the
		// singleton.
		initAsyMethod2Class();
	}
	
	/**
	 * 获取单例
	 * 
	 */
	public static Js2JavaBridge getInstance() {
		
		// Double-checked locking: the volatile field makes a fully built instance visible to other
		// threads, and the second check stops two threads that passed the first from each creating
		// one.
		if(js2JavaBridge == null) {
			synchronized (Js2JavaBridge.class) {
				if(js2JavaBridge == null ) {
					js2JavaBridge = new Js2JavaBridge();
				}
			}
		}
		
		return js2JavaBridge;
		
	}
	
	/**
	 * 初始化异步调用方法名和类名的关系
	 */
	public void initAsyMethod2Class() {
		
		//methodName、类路径
		asyMethod2ClassHasMap.put("AsyncTaskTest", "com.zenrodor.aloha.framework.web.jsobject.Js2JavaAsyncTaskTest");
		 
	}
	
	/**
	 * 根据方法名返回类路径
	 * @param key
	 * @return
	 */
	public String getClassPath(String key) {
		// Returns null for a name with no entry.
		return asyMethod2ClassHasMap.get(key);
	}
	
	/**
	 * 添加 对应的java对象
	 * @param key
	 * @param object
	 */
	public void addjsObject(String key, Object object) {
		// A repeated key replaces the earlier object, so the latest registration wins.
		jsobjectHashMap.put(key, object);
	}
	
	/**
	 * 执行js2java调用
	 * @param js2JavaInvokeInfo
	 */
	public void run(Js2JavaInvokeInfo js2JavaInvokeInfo) {
		// An unknown object name yields null, which makes the invocation return early without any
		// callback.
		Object invokeobject = jsobjectHashMap.get(js2JavaInvokeInfo.getObject());
		
		invokeMethod(invokeobject, js2JavaInvokeInfo);
	}
	
	
	/**
	 * 触发执行调用方法
	 * @param invokeobject
	 * @param js2JavaInvokeInfo
	 */
	private void invokeMethod(Object invokeobject, Js2JavaInvokeInfo js2JavaInvokeInfo){
		refactorInvokeMethod(invokeobject, js2JavaInvokeInfo);
	}
	
	private void refactorInvokeMethod (Object invokeobject, Js2JavaInvokeInfo js2JavaInvokeInfo) {
		// 1.结果解析类
		// 2.同步执行方法
		// 3.异步执行方法
		String aMethodName = js2JavaInvokeInfo.getMenthod();
		JsonElement param = js2JavaInvokeInfo.getParam();

		Method method = null;
		Js2JavaResult js2JavaResult = new Js2JavaResult();

		String result = "fail";
		Object re = null;

		// These returns happen before the try block, so the finally callback never runs and the
		// page's success and fail functions are not called.
		if (aMethodName == null) return;
		if (invokeobject == null) return;

		try {
			
			if (param == null) {
				// getDeclaredMethod sees only methods declared on the object's own class, not
				// inherited ones; setAccessible lets private methods be called.
				method = invokeobject.getClass().getDeclaredMethod(aMethodName);
				method.setAccessible(true);
				re = method.invoke(invokeobject);
			} else {
				// With a param, the target must declare a method taking exactly one
				// Js2JavaInvokeInfo, and it reads the JSON itself through getParam.
				method = invokeobject.getClass().getDeclaredMethod(aMethodName, Js2JavaInvokeInfo.class);
				// 同步、异步 -- 根据注释标记分拣
				RequestType rt = method.getAnnotation(RequestType.class);
				// Only the annotation value asy marks a call asynchronous; any other value, or no
				// annotation, makes it synchronous.
				if(rt != null && rt.type().equals("asy")){
					js2JavaInvokeInfo.setSynchronized(false);
				}else{
					js2JavaInvokeInfo.setSynchronized(true);
				}
				method.setAccessible(true);
				re = method.invoke(invokeobject,js2JavaInvokeInfo);
			}

			// This is reached only if invoke returned normally. Exceptions thrown inside the
			// target arrive wrapped as InvocationTargetException and land in the last catch.
			result = "success";

		} catch (SecurityException e) {
			result = "fail";
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			result = "fail";
			e.printStackTrace();
		} catch (Exception e) {
			result = "fail";
			e.printStackTrace();
		}finally {
			
			js2JavaResult.setName(result);
			js2JavaResult.setResult(re);

			// Async targets get nothing here, so they have to deliver their own result through
			// getJs2javaCallBack. A no-argument call keeps the default of true and is always
			// reported.
			if (js2JavaInvokeInfo.isSynchronized()) {

				// 异步方法在调用的时候已经执行了回调函数
				js2JavaInvokeInfo.getJs2javaCallBack().callBack(
						js2JavaInvokeInfo, js2JavaResult);
			}
		}
	}
}

/*
 * Routes calls from page script to Java objects registered by name: dispatch looks the object up
 * and invokeMethod calls the named method by reflection, then reports success or fail to the
 * call's Java callback. Methods tagged asynchronous get no report from here and must call back
 * themselves.
 */
package com.framework.web;

import com.framework.web.jsobject.JsMethod;
import com.google.gson.JsonElement;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class Js2JavaBridge {// java端的运行容器

	private HashMap<String, Object> objects = new HashMap<String, Object>();// js可调用的对象, 按名称注册
	private ConcurrentHashMap<String, String> classNames = new ConcurrentHashMap<String, String>();

	private Js2JavaBridge() {
		registerBuiltins();
	}

	/**
	 * volatile lets the double-checked lock below hand other threads a fully built instance.
	 */
	private static volatile Js2JavaBridge instance = null;

	public static Js2JavaBridge getInstance() {// 单例模式
		if (instance == null) {
			synchronized (Js2JavaBridge.class) {
				if (instance == null) {
					instance = new Js2JavaBridge();
				}
			}
		}
		return instance;
	}

	private void invokeMethod(Object object, Js2JavaInvokeInfo info) {
		String methodName = info.getMethodName();
		JsonElement params = info.getParam();
		// 根据方法名字和Class类型返回类相应的方法。name方法名。name
		// 后面的参数是一个Class类型的可变参数列表，这些参数标识方法的形参类型。唯一标识类的一个方法。
		// 反射
		Js2JavaResult result = new Js2JavaResult();
		Object resultObj = null;
		if (methodName != null && object != null) {
			try {
				// Without params the target must be a no-argument method; with params it must take
				// exactly one Js2JavaInvokeInfo. getDeclaredMethod finds only methods declared on
				// the object's own class, not inherited ones.
				if (params == null) {
					Method method = object.getClass().getDeclaredMethod(methodName);
					method.setAccessible(true);
					resultObj = method.invoke(object);
				} else {
					Method method = object.getClass().getDeclaredMethod(methodName, Js2JavaInvokeInfo.class);
					JsMethod annotation = method.getAnnotation(JsMethod.class);
					// Mode asy clears the synchronized flag so neither success nor fail is
					// reported below; the method keeps info and calls back later. Calls without
					// params keep the flag's current value.
					if (annotation != null && annotation.mode().equals("asy")) {// 如果该方法是异步操作
						info.setSynchronized(false);
					} else {// 否则按同步操作处理
						info.setSynchronized(true);
					}
					method.setAccessible(true);
					resultObj = method.invoke(object, info);
					// invoke 执行method
				}
			} catch (SecurityException e) {
				e.printStackTrace();
				result.setName("fail");
				result.setResult(resultObj);
				if (info.isSynchronized()) {
					info.getJavaCallback().callBack(info, result);
				}
				return;
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				result.setName("fail");
				result.setResult(resultObj);
				if (info.isSynchronized()) {
					info.getJavaCallback().callBack(info, result);
				}
				return;
			} catch (Exception e) {
				e.printStackTrace();
				result.setName("fail");
				result.setResult(resultObj);
				if (info.isSynchronized()) {
					info.getJavaCallback().callBack(info, result);
				}
				return;
			} catch (Throwable e) {
				result.setName("fail");
				result.setResult(resultObj);
				if (info.isSynchronized()) {
					info.getJavaCallback().callBack(info, result);
				}
				throw e;
			}
			result.setName("success");
			result.setResult(resultObj);
			if (info.isSynchronized()) {
				info.getJavaCallback().callBack(info, result);
			}
		}

	}

	public void dispatch(Js2JavaInvokeInfo invokeInfo) {
		// An unknown name yields null, and invokeMethod then does nothing, so no callback fires.
		Object object = objects.get(invokeInfo.getObjectName());// 按名称找到注册的对象并执行对应方法
		invokeMethod(object, invokeInfo);
	}

	public void registerObject(String name, Object object) {
		objects.put(name, object);
	}

	public void registerBuiltins() {
		classNames.put("AsyncTaskTest", "com.zenrodor.aloha.framework.web.jsobject.Js2JavaAsyncTaskTest");
	}

}

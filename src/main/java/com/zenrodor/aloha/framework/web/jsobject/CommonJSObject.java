/*
 * Process-wide singleton that serves calls arriving as Js2JavaInvokeInfo. testsy reads the "url"
 * string from the call's JSON parameter and returns it. asynJs looks up the call's "classkey"
 * through Js2JavaBridge to get a class name, builds that class by reflection and starts it as a
 * Js2JavaAsyncTaskBase. The single instance also holds an Activity that callers store and read
 * back.
 */
package com.zenrodor.aloha.framework.web.jsobject;

import android.app.Activity;

import com.zenrodor.aloha.framework.web.Js2JavaBridge;
import com.zenrodor.aloha.framework.web.Js2JavaInvokeInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class CommonJSObject
{
	private static final String TAG = "MyOrderLanMuJSObject";
	
	/**
	 * Monitor for instance(). The null check and the creation both run under it, so concurrent
	 * first calls still create only one object.
	 */
	private static String lock = new String("");
	private static CommonJSObject commonJSObject = null;
	private Activity activity;
	private CommonJSObject()
	{
		
	}
	
	public static CommonJSObject instance(){
		synchronized (lock)
		{
			if(commonJSObject == null){
				commonJSObject = new CommonJSObject();
			}
		}
		return commonJSObject;
	}
	
	
	public String testsy(Js2JavaInvokeInfo js2JavaInvokeInfo){
		String url=js2JavaInvokeInfo.getParam().getAsJsonObject().get("url").getAsString();
		return url;
	}
	
	@RequestType(type="asy")
	public void asynJs(Js2JavaInvokeInfo js2JavaInvokeInfo){
		
		Js2JavaAsyncTaskBase js2JavaAsyncTask=null;
		
		String classkey=js2JavaInvokeInfo.getParam().getAsJsonObject().get("classkey").getAsString();
		String className=Js2JavaBridge.getInstance().getClassPath(classkey);
		
		 ClassLoader loader = this.getClass().getClassLoader();
		  try {
			Class<?> clazz = loader.loadClass(className);
			Constructor<?> cons = clazz.getConstructor(Js2JavaInvokeInfo.class);
			// The loaded class needs a public constructor taking Js2JavaInvokeInfo and must extend
			// Js2JavaAsyncTaskBase. The reflection failures caught below are printed and
			// swallowed, so the task is simply never started.
			js2JavaAsyncTask=(Js2JavaAsyncTaskBase)cons.newInstance(js2JavaInvokeInfo);
			js2JavaAsyncTask.execute("");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	
}

/*
 * Sample subclass that logs a fixed message 99 times (i runs from 1 to 99), sets the result to
 * "ok", and then lets the base set the name "success" on that same object before returning it.
 */
package com.zenrodor.aloha.framework.web.jsobject;

import com.zenrodor.aloha.framework.util.LogUtil;
import com.zenrodor.aloha.framework.web.Js2JavaInvokeInfo;
import com.framework.web.Js2JavaResult;

public class Js2JavaAsyncTaskTest extends Js2JavaAsyncTaskBase {
	private final static String TAG = "Js2JavaAsyncTaskTest";
	
	public Js2JavaAsyncTaskTest(Js2JavaInvokeInfo js2JavaInvokeInfo){
		super(js2JavaInvokeInfo);
	}
	@Override
	protected  Js2JavaResult doInBackground(String... params) {
		
		for(int i=1;i<100;i++){
			LogUtil.i(TAG, "Js2JavaAsyncTaskTest");
		}
		
		this.result.setResult("ok");
		
		super.doInBackground(params);
		
		 return this.result;
	}

}

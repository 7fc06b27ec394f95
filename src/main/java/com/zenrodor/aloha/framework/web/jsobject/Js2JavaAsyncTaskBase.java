/*
 * AsyncTask base for tasks started from asynJs. The constructor captures the invocation and its
 * callback. doInBackground sets the result's name to "success". onPostExecute then hands the
 * invocation and the result to that callback on the main thread.
 */
package com.zenrodor.aloha.framework.web.jsobject;

import android.os.AsyncTask;

import com.zenrodor.aloha.framework.web.Js2JavaInvokeInfo;
import com.framework.web.Js2JavaResult;
import com.zenrodor.aloha.framework.web.webinterface.Js2javaCallBack;

public abstract class Js2JavaAsyncTaskBase extends AsyncTask<String, Integer, Js2JavaResult> {
    private final static String TAG = "Js2JavaAsyncTaskBase";

    /**
     * One per task object; subclasses fill it in before calling super.doInBackground.
     */
    Js2JavaResult result = new Js2JavaResult();
    
    private Js2JavaInvokeInfo js2JavaInvokeInfo;
    
    private Js2javaCallBack js2javaCallBack;
  
  
    public Js2JavaAsyncTaskBase(Js2JavaInvokeInfo js2JavaInvokeInfo){
        this.js2JavaInvokeInfo=js2JavaInvokeInfo;
        this.js2javaCallBack=js2JavaInvokeInfo.getJs2javaCallBack();
    }
    
    @Override
    protected void onPostExecute(Js2JavaResult result) {
        js2javaCallBack.callBack(js2JavaInvokeInfo,result);
    }
    
    
    @Override
    protected Js2JavaResult doInBackground(String... params) {
        result.setName("success");
        return result;
    }

    
}

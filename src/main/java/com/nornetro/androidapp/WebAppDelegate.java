package com.nornetro.androidapp;

import android.webkit.WebView;

import com.nornetro.androidapp.action.CyberActionRequest;
import com.nornetro.androidapp.action.CyberActionResponse;

import java.util.Map;

/**
 * webapp应用交互代理接口
 */
public interface WebAppDelegate {
	
	/**
	 * 将WebView交互过来的参数转换为请求对象
	 * @param v 发起请求的WebView
	 * @param action WebView发起的动作
	 * @param params WebView附带数据的Key-Value表
	 */
	public CyberActionRequest requestFromWeb(WebView v,String action,Map<String,Object> params) ;
	/**
	 * 当请求响应完成后对结果进行处理
	 * @param pResponse 请求生成的响应结果。
	 * @return 处理结果
	 */
	public String respToWeb(String callbackId,CyberActionResponse pResponse) ;
}

/*
 * Runs one named action as a single cloud request and writes the reply back into the caller's
 * request map. handleAction optionally sleeps first, calls ask, merges the reply data and fixed
 * status keys into the map, then fills in int defaults for selected actions before wrapping that
 * same map as the response. ask keeps only simple parameter values, builds a one-element request
 * with the application's header, sends it over the shared access connection and returns the
 * element with the action's tag, turning any exception into null.
 */
package com.ixbelio.teamansdk.action;

import android.content.Context;
import android.util.Log;

import com.ixbelio.teamansdk.IxbelioApplication;
import com.nornetro.acc.protocol.CyberAccRequest;
import com.nornetro.acc.protocol.CyberAccRequestElement;
import com.nornetro.acc.protocol.CyberAccResponseElement;
import com.nornetro.androidapp.action.CyberActionListnerImpl;
import com.nornetro.androidapp.action.CyberActionRequest;
import com.nornetro.androidapp.action.CyberActionResponse;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

/**
 * 沏茶器云端动作的处理模块<br/>
 * 将动作作为同名的请求单元（携带请求中的参数）经IxbelioApplication的接入连接发往沏茶器云端，
 * 并把应答放回请求数据中返回：应答单元放在"return"，状态放在"STATE"、"STATE_INFO"，应答数据的各项直接放入。
 */
public class TeamanCloudActionHandler extends CyberActionListnerImpl {
	/** 调用方按int取用的应答项，应答中没有时（如失败时）的取值 */
	private static final Object[][] INT_DEFAULTS = { { "qryDevColors", "count", 0 },
			{ "reserveByChapu", "reservNo", -1 } };

	@SuppressWarnings("unchecked")
	@Override
	public CyberActionResponse handleAction(CyberActionRequest request, Context cxt) {
		// The request map is changed in place and returned as the response data, so the caller
		// gets its own parameters plus the results.
		Map<String, Object> data = (Map<String, Object>) request.getRequestData();
		// 轮询请求先等待指定的毫秒数再询问
		Object waitToAsk = data.get("waitToAsk");
		// Values that are not Integers, or are not positive, skip the wait; an interrupt ends the
		// sleep early and the request still goes out.
		if (waitToAsk instanceof Integer && (Integer) waitToAsk > 0) {
			try {
				Thread.sleep((Integer) waitToAsk);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		CyberAccResponseElement resp = ask(request.getActionName(), data);
		if (resp != null) {
			// Reply items are merged first, so the fixed keys written next override any reply item
			// with the same name.
			data.putAll(resp.getData());
			data.put("return", resp);
			data.put("STATE", resp.getState());
			data.put("STATE_INFO", resp.getStateInfo() == null ? "" : resp.getStateInfo());
		} else {
			// -1 marks that there was no reply element at all, as opposed to a state that the
			// cloud returned.
			data.put("STATE", -1);
			data.put("STATE_INFO", "网络连接异常，请稍后再试！");
		}
		// Runs on both paths: e.g. a failed qryDevColors still leaves count 0 in the map, and a
		// reserveByChapu reply without reservNo leaves -1.
		for (Object[] d : INT_DEFAULTS) {
			if (d[0].equals(request.getActionName()) && data.get(d[1]) == null) {
				data.put((String) d[1], d[2]);
			}
		}
		CyberActionResponse response = new CyberActionResponse(request);
		// The request map must be Serializable for this cast to succeed.
		response.setResponseData((Serializable) data);
		return response;
	}

	@Override
	public void cancelAction(CyberActionRequest request, Context cxt) {
	}

	/**
	 * 向沏茶器云端发送一个请求单元，返回同名的应答单元；网络异常或没有应答时返回null
	 * 
	 * @param tag 请求单元名，即动作名
	 * @param params 请求参数，其中的回调、界面和连接等本地对象不发送
	 */
	protected static CyberAccResponseElement ask(String tag, Map<String, Object> params) {
		// Hashtable rejects null values; null parameters never reach it because instanceof is
		// false for null.
		Hashtable<String, Object> reqData = new Hashtable<String, Object>();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			Object v = e.getValue();
			// Only these five value types are copied, so local objects in the map, such as
			// callbacks or the connector, are never sent.
			if (v instanceof String || v instanceof Integer || v instanceof Long
					|| v instanceof Double || v instanceof Boolean) {
				reqData.put(e.getKey(), v);
			}
		}
		IxbelioApplication app = IxbelioApplication.getInstance_2();
		CyberAccRequestElement element = new CyberAccRequestElement(tag);
		element.setRequestData(reqData);
		// The request's own url is left null; the access connection posts to its own URL.
		CyberAccRequest req = new CyberAccRequest(null);
		req.setCyberHeaderInfo(app.header);
		req.append(element);
		try {
			// A reply that has no element with this tag gives null here without an exception.
			return app.getAccConnection().send(req).getResponseElement(tag);
		} catch (Exception ex) {
			Log.e("TD_SDK", "向沏茶器云端发送" + tag + "请求失败！", ex);
			return null;
		}
	}
}

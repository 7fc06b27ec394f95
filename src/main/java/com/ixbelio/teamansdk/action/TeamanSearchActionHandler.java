/*
 * Runs polling searches against the cloud until they finish or are cancelled, reporting each
 * result through notifyProgress rather than in the final response. handleAction dispatches on the
 * action name, then removes the request id from the cancelled set. cancelAction only adds the id;
 * the polling loops check it at the start of each round, so a cancel takes effect after the
 * current ask and pause.
 */
package com.ixbelio.teamansdk.action;

import android.content.Context;

import com.nornetro.acc.protocol.CyberAccResponseElement;
import com.nornetro.androidapp.action.CyberActionRequest;
import com.nornetro.androidapp.action.CyberActionResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 查找沏茶器的处理模块：broadcastInWifi（让附近的新沏茶器加入WIFI）和searchDeviceInSameNetwork（同一网络中的沏茶器）<br/>
 * 反复询问沏茶器云端，每次得到结果即通过notifyProgress通知，直到完成或被取消。
 */
public class TeamanSearchActionHandler extends TeamanCloudActionHandler {
	/** 已被取消的请求；同一个处理模块实例会同时执行多个请求，所以按请求记录 */
	private Set<Integer> cancelled = Collections.synchronizedSet(new HashSet<Integer>());

	@SuppressWarnings("unchecked")
	@Override
	public CyberActionResponse handleAction(CyberActionRequest request, Context cxt) {
		Map<String, Object> data = (Map<String, Object>) request.getRequestData();
		// Every action name other than broadcastInWifi runs the same-network search.
		if (request.getActionName().equals("broadcastInWifi")) {
			broadcastInWifi(request, data);
		} else {
			searchDeviceInSameNetwork(request, data);
		}
		// Cleared once the loop ends, whether it finished or was cancelled, so a later request
		// with the same id starts clean.
		cancelled.remove(request.getRequestId());
		CyberActionResponse response = new CyberActionResponse(request);
		response.setResponseData((Serializable) data);
		return response;
	}

	@Override
	public void cancelAction(CyberActionRequest request, Context cxt) {
		cancelled.add(request.getRequestId());
	}

	/*
	 * 直到找到期望数量的沏茶器：每找到一台，通知 {mac, ip, callback}
	 */
	private void broadcastInWifi(CyberActionRequest request, Map<String, Object> data) {
		// Defaults to 1 when EXP_RESULT_CNT is absent or not an Integer; a value of 0 or less ends
		// the loop at once, before any division by it.
		int expected = data.get("EXP_RESULT_CNT") instanceof Integer ? (Integer) data.get("EXP_RESULT_CNT") : 1;
		Set<String> macs = new HashSet<String>();
		while (macs.size() < expected && !cancelled.contains(request.getRequestId())) {
			CyberAccResponseElement resp = ask(request.getActionName(), data);
			// A null reply or a non-zero state counts as nothing found this round.
			String mac = resp == null || resp.getState() != 0 ? null : (String) resp.getElement("mac");
			// macs.add rejects a MAC that was already reported, so each device is notified once;
			// e.g. with 4 expected, the second new MAC reports 2 * 100 / 4 = 50 percent.
			if (mac != null && mac.length() > 0 && macs.add(mac)) {
				notifyProgress(request, macs.size() * 100 / expected, "找到沏茶器" + mac,
						new Object[] { mac, resp.getElement("ip"), data.get("callback") });
			} else {
				// Pauses only after a round with no new device, so a new find leads straight to
				// the next ask.
				pause(1000);
			}
		}
	}

	/*
	 * 直到被取消：每次得到同一网络中的沏茶器列表，通知请求数据加上"return"列表
	 */
	private void searchDeviceInSameNetwork(CyberActionRequest request, Map<String, Object> data) {
		while (!cancelled.contains(request.getRequestId())) {
			CyberAccResponseElement resp = ask(request.getActionName(), data);
			if (resp != null && resp.getState() == 0) {
				// A copy, so each notification carries its own return list and the request map
				// itself is left unchanged.
				HashMap<String, Object> result = new HashMap<String, Object>(data);
				Object list = resp.getElement("deviceInfo");
				// A missing deviceInfo is reported as an empty list rather than null.
				result.put("return", list == null ? new ArrayList<Object>() : list);
				notifyProgress(request, 0, null, result);
			}
			// Waits after every round, whether or not a list came back.
			pause(2000);
		}
	}

	/**
	 * An interrupt ends the wait early and the calling loop carries on.
	 */
	private void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Handles actions on a direct device connection, using the TeamanConnector passed in the request
 * map under conn. openTeamanConn connects with the session id and records state 0, 1 for failed
 * authentication or -1 for any other error under state and stateInfo. Any other action name sends
 * a fixed request packet and stores a TeamanOprResp under return. The same map is returned as the
 * response data.
 */
package com.ixbelio.teamansdk.action;

import android.content.Context;

import com.ixbelio.teamansdk.TeamanConnector;
import com.ixbelio.teamansdk.TeamanOprResp;
import com.ixbelio.teamansdk.pdu.UnauthConnectionException;
import com.nornetro.androidapp.action.CyberActionListnerImpl;
import com.nornetro.androidapp.action.CyberActionRequest;
import com.nornetro.androidapp.action.CyberActionResponse;

import java.io.Serializable;
import java.util.Map;

/**
 * 与沏茶器直接连接（TCP）的处理模块：openTeamanConn（连接并验证身份）和updateRunningState（请求运行状态，
 * 运行状态数据包由连接的接收线程通知会话）
 */
public class TeamanConnActionHandler extends CyberActionListnerImpl {

	@SuppressWarnings("unchecked")
	@Override
	public CyberActionResponse handleAction(CyberActionRequest request, Context cxt) {
		Map<String, Object> data = (Map<String, Object>) request.getRequestData();
		// If conn is missing, the calls below throw NullPointerException, which the generic catch
		// turns into -1 in either branch.
		TeamanConnector conn = (TeamanConnector) data.get("conn");
		if (request.getActionName().equals("openTeamanConn")) {
			int state = 0;
			String stateInfo = "OK";
			try {
				conn.connect((String) data.get("sessionId"));
			} catch (UnauthConnectionException e) {
				state = 1;
				stateInfo = "沏茶器身份验证失败！";
			} catch (Exception e) {
				state = -1;
				stateInfo = "连接沏茶器失败，请稍后再试！";
			}
			data.put("state", state);
			data.put("stateInfo", stateInfo);
		} else {
			TeamanOprResp resp = null;
			try {
				conn.send(new byte[] { (byte) 0xff, (byte) 0x04, (byte) 0x02, (byte) 0xcc });
				// State 0 only means the bytes were written; no running state is read here.
				resp = new TeamanOprResp(0, "OK");
			} catch (Exception e) {
				resp = new TeamanOprResp(-1, "向沏茶器请求运行状态失败，请稍后再试！");
			}
			data.put("return", resp);
		}
		CyberActionResponse response = new CyberActionResponse(request);
		response.setResponseData((Serializable) data);
		return response;
	}

	@Override
	public void cancelAction(CyberActionRequest request, Context cxt) {
	}
}

/*
 * Base class for a live session with one tea-maker device. It holds the device, the session id,
 * and a TeamanConnector set up from the ip, port and session id given to the constructor. connect
 * sets the PDU converter on that connector and sends openTeamanConn through the activity, passing
 * the connector itself in the request. closeSession disconnects the connector.
 */
package com.ixbelio.teamansdk;

import android.util.Log;

import com.ixbelio.teamansdk.pdu.TeamanPDUConverter;
import com.nornetro.androidapp.CyberRefreshUI;
import com.nornetro.androidapp.action.CyberActionResponse;

import java.util.HashMap;

/**
 * 沏茶器会话基类，是所有沏茶器设备操作的基础，提供了基本的实现
 * <br/>各种类型的沏茶器设备可以继承此类来从协议层实现对于自身设备具体操作的定义
 */
public abstract class TeamanSession implements TeamanConnectorListener{
	protected TeamanDeviceInfo deviceInfo = null;
	protected TeamanConnector conn = null;
	protected String sessionId = null;
	
	/**
	 * 获取沏茶器设备对象
	 * @return 沏茶器设备对象
	 */
	public TeamanDeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	/**
	 * 获取沏茶器会话标识ID
	 * @return 沏茶器会话标识ID
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * 设置沏茶器设备
	 * @param deviceInfo 沏茶器设备
	 */
	public void setDevice(TeamanDeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	/**
	 * 设置沏茶器会话标识ID
	 * @param sessionId 沏茶器会话标识ID
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * deviceInfo must carry a TeamanDevice. The connector is created and configured here, with
	 * this session as its listener, but is not opened until connect.
	 */
	public TeamanSession(TeamanDeviceInfo deviceInfo,String ip,int port,String sessionId)
	{
		this.deviceInfo = deviceInfo;
		this.sessionId = sessionId;
		
		conn = new TeamanConnector();
		conn.setListener(this);
		conn.setTcpServAddr(ip);
		conn.setTcpServPort(port);
		conn.setSid(sessionId);
		conn.setDevice(deviceInfo.getTeamanDevice());
	}
	
	/**
	 * 关闭此沏茶器会话
	 */
	public void closeSession(){
		if(conn != null)
			conn.disconnect();
	}
	
	/**
	 * 连接到沏茶器设备
	 * @param activity TeamanActivity对象
	 * @param pduConverter PDU包转换器，用于PDU与byte[]的转换
	 * @param callback 回调函数
	 */
	public void connect(TeamanActivity activity,TeamanPDUConverter pduConverter,ConnectTeamanDeviceResult callback){
		// The converter is set on the connector before the connector is handed to openTeamanConn
		// in the request map.
		conn.setPduConverter(pduConverter);
		
		HashMap<String, Object> req = new HashMap<String, Object>();
		req.put("callback", callback);
		req.put("sessionId", sessionId);
		req.put("conn", conn);
		// The delegate set here handles only openTeamanConn and reports the response state and
		// info together with this session.
		activity.setRefreshUIDelegate(new CyberRefreshUI() {
			
			@Override
			public void refreshUI(CyberActionResponse response) {
				if(response.getActionName().equals("openTeamanConn"))
				{
					Log.d("TD_SDK", "打开与沏茶器的连接成功！");
					HashMap<String,Object> result = (HashMap<String,Object>)response.getResponseData();
					Integer state = (Integer)result.get("state");
					String stateInfo = (String)result.get("stateInfo");
					
					ConnectTeamanDeviceResult callback = (ConnectTeamanDeviceResult)result.get("callback");
					
					callback.onConnectedTeamanDeviceResult(state, stateInfo,TeamanSession.this);
				}
			}
		});
		activity.sendAction("openTeamanConn", req);
	}

}

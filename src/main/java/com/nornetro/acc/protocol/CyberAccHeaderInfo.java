/*
 * Groups the client, device and user parts of a request header. Any part may be left null, and
 * CyberAccRequest.toBytes then writes null in that slot.
 */
package com.nornetro.acc.protocol;

import java.io.Serializable;

/**
 * 访问协议的请求头部：客户端、设备与用户信息。
 */
public class CyberAccHeaderInfo implements Serializable {
	private static final long serialVersionUID = 8183950785573165309L;
	private ClientInfo clientInfo = null;
	private DeviceInfo deviceInfo = null;
	private UserInfo userInfo = null;

	public ClientInfo getClientInfo() {
		return clientInfo;
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setClientInfo(ClientInfo clientInfo) {
		this.clientInfo = clientInfo;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}

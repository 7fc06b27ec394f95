/*
 * Client identity for the access protocol header. toStrings flattens it into a four-string array,
 * which CyberAccRequest writes as the client part of the header.
 */
package com.nornetro.acc.protocol;

import java.io.Serializable;

/**
 * 访问协议头部中的客户端信息，与 DeviceInfo、UserInfo 一起组成 CyberAccHeaderInfo。
 */
public class ClientInfo implements Serializable {
	private static final long serialVersionUID = -2707351260718954553L;
	// 应用标识
	private String appId = null;
	// 应用版本
	private String appVer = null;
	// 渠道号
	private String channel = null;
	// 子渠道号
	private String subChannel = null;

	public ClientInfo(String appId, String appVer, String channel,
			String subChannel) {
		super();
		this.appId = appId;
		this.appVer = appVer;
		this.channel = channel;
		this.subChannel = subChannel;
	}

	/**
	 * Turns null into an empty string, so the encoded array never contains null.
	 */
	private String checkNull(String s){
		return s == null ? "" : s;
	}

	public String[] toStrings(){
		// The order appId, appVer, channel, subChannel is part of the wire format.
		String[] ss = new String[4];
		ss[0] = checkNull(appId);
		ss[1] = checkNull(appVer);
		ss[2] = checkNull(channel);
		ss[3] = checkNull(subChannel);
		return ss;
	}
}

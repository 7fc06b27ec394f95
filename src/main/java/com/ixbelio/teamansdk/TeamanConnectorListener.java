package com.ixbelio.teamansdk;

import com.ixbelio.teamansdk.pdu.TeamanPDU;

/**
 * 沏茶器连接监听器接口<br/>
 * 用于接收沏茶器连接相关的事件
 * 
 */
public abstract interface TeamanConnectorListener {
	
	/**
	 * 通知沏茶器已经连接并完成授权验证
	 * 
	 * @param connector
	 */
	public abstract void onConnected(TeamanConnector connector);
	
	/**
	 * 通知沏茶器已经断开连接
	 * 
	 * @param connector
	 */
	public abstract void onDisconneced(TeamanConnector connector);
	
	/**
	 * 通知沏茶器连接出现错误
	 * 
	 * @param connector
	 * @param errmsg
	 * @param ex
	 */
	public abstract void onError(TeamanConnector connector, String errmsg,
			Exception ex);
	
	/**
	 * 通知沏茶器收到一个数据包
	 * 
	 * @param connector
	 * @param pdu
	 */
	public abstract void onReceived(TeamanConnector connector, TeamanPDU pdu);
	
}

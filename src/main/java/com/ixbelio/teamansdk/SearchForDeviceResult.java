package com.ixbelio.teamansdk;

import java.util.List;

/**
 * 通知搜索设备的结果<br/>
 * 
 */
public abstract interface SearchForDeviceResult {
	
	/**
	 * 通知搜索设备的结果
	 * 
	 * @param ele
	 */
	public abstract void onGetDeviceResults(List<TeamanDeviceInfo> ele);
	
	/**
	 * 通知是否连接到TCP服务器
	 * 
	 * @param tcpServAddr
	 * @param ipAddr
	 */
	public abstract void onGetDeviceResp(String tcpServAddr, String ipAddr);
}

package com.ixbelio.teamansdk;

/**
 * 通知连接沏茶设备的结果<br/>
 * 
 */
public abstract interface ConnectTeamanDeviceResult {
	
	/**
	 * 通知连接沏茶设备的结果
	 * 
	 * @param erno
	 * @param errmsg
	 * @param newSession
	 */
	public abstract void onConnectedTeamanDeviceResult(int erno,
			String errmsg, TeamanSession newSession);
	
}

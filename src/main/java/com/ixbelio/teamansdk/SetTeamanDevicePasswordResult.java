package com.ixbelio.teamansdk;

/**
 * 通知修改沏茶器连接密码的结果<br/>
 * 
 */
public abstract interface SetTeamanDevicePasswordResult {
	
	/**
	 * 通知修改沏茶器连接密码的结果
	 * 
	 * @param resp
	 */
	public abstract void onSetDevicePasswordResult(TeamanOprResp resp);
}

package com.ixbelio.teamansdk;

/**
 * 通知修改沏茶设备名称的结果<br/>
 * 
 */
public abstract interface SetTeamanDeviceNameResult {
	
	/**
	 * 通知修改沏茶设备名称的结果
	 * 
	 * @param resp
	 */
	public abstract void onSetDeviceNameResult(TeamanOprResp resp);
}

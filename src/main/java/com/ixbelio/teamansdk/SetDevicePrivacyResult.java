package com.ixbelio.teamansdk;

/**
 * 通知设置设备使用权限的结果
 * <br/>
 * 
 */
public abstract interface SetDevicePrivacyResult {
	
	/**
	 * 通知设置设备使用权限的结果
	 * 
	 * @param resp
	 */
	public abstract void onSetDevicePrivacyResult(TeamanOprResp resp);
}

package com.ixbelio.teamansdk;

/**
 * 通知停止沏茶的结果<br/>
 * 
 */
public abstract interface StopTeamanDeviceWorkingResult {
	
	/**
	 * 通知停止沏茶的结果
	 * 
	 * @param resp
	 */
	public abstract void onStopTeamanDeviceWorkingResult(
			TeamanOprResp resp);
	
}

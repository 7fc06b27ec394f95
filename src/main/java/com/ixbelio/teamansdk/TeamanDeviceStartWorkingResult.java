package com.ixbelio.teamansdk;

/**
 * 通知驱动沏茶设备开始工作的结果
 * <br/>
 * 
 */
public abstract interface TeamanDeviceStartWorkingResult {
	
	/**
	 * 通知驱动沏茶设备开始工作的执行结果
	 * 
	 * @param resp
	 * @param orderId
	 */
	public abstract void onStartWorkingResult(TeamanOprResp resp,
			Integer orderId);
}

package com.ixbelio.teamansdk;

/**
 * 通知取消沏茶某个指定订单的执行结果
 * <br/>
 * 
 */
public abstract interface CancelTeamanDeviceOrderResult {
	
	/**
	 * 通知取消沏茶某个指定订单的执行结果
	 * 
	 * @param resp
	 */
	public abstract void onCancelTeamanDeviceOrderResult(
			TeamanOprResp resp);
	
}

package com.ixbelio.teamansdk;

/**
 * 通知删除沏茶器设备连接记录的结果
 * <br/>
 * 
 */
public abstract interface DelDevConnRecordDelegate {
	
	/**
	 * 通知删除沏茶器设备连接记录的结果
	 * 
	 * @param erno
	 * @param errmsg
	 */
	public abstract void onDelDevConnRecord(int erno, String errmsg);
	
}

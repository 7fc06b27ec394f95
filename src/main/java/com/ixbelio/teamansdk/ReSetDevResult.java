package com.ixbelio.teamansdk;

/**
 * 重置设备回调接口
 */
public interface ReSetDevResult {
    
	/**
	 * 重置设备回调方法
	 *
	 * @param erno
	 * @param errmsg
	 */
	public void onReSetDev(int erno, String errmsg);
	
	
}

package com.ixbelio.teamansdk;

import java.util.List;

/**
 * 通知当前用户的设备列表信息
 * <br/>
 * 
 */
public abstract interface QryMyDeviceListResult {
	
	/**
	 * 通知当前用户的设备列表信息
	 * 
	 * @param seq
	 * @param erno
	 * @param errmsg
	 * @param ele
	 */
	public abstract void onQryMyDeviceListResult(String seq, int erno,
			String errmsg, List<TeamanDeviceInfo> ele);
	
}

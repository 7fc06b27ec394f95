package com.ixbelio.teamansdk;

import com.ixbelio.teamansdk.ct118.CT118OrderInfo;

import java.util.List;

/**
 * 通知沏茶订单信息<br/>
 * 
 */
public abstract interface QryTeamanOrderInfoResult {
	
	/**
	 * 通知查询订单信息结果
	 * 
	 * @param resp
	 * @param ele
	 */
	public abstract void onGetTeamanOrderInfo(TeamanOprResp resp,
			List<CT118OrderInfo> ele);
	
}

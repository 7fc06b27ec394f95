package com.ixbelio.teamansdk;

/**
 * 通知快速洗茶停止的结果<br/>
 * 
 */
public abstract interface EndWashTeaResult {
	
	/**
	 * 通知快速洗茶停止的结果
	 * 
	 * @param erno
	 * @param errmsg
	 */
	public void onEndWashTea(int erno, String errmsg);
	
}

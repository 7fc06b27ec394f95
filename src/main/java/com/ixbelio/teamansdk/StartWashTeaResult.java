package com.ixbelio.teamansdk;

/**
 * 通知快速洗茶启动的结果<br/>
 * 
 */
public abstract interface StartWashTeaResult {
	
	/**
	 * 通知快速洗茶启动的结果
	 * 
	 * @param erno
	 * @param errmsg
	 */
	public abstract void onStartWashTea(int erno, String errmsg);
	
}

package com.ixbelio.teamansdk;

/**
 * 启动沏茶器SDK会话的回调接口
 * 
 */
public abstract interface OpenTeamanSessionResult {
    
	/**
	 * 启动沏茶器SDK会话的回调处理方法
	 * 
	 * @param session
	 * @param erno
	 * @param errmsg
	 */
	public abstract void onOpenTeamanSessionResult(TeamanSession session,
			int erno, String errmsg);
	
}

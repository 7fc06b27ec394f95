package com.ixbelio.teamansdk;

/**
 * 通知发送短信验证码的结果<br/>
 * 
 */
public abstract interface SendSmsCodeResult {
	
	/**
	 * 通知发送短信验证码的结果<br/>
	 * 
	 * @param resp
	 */
	public abstract void onSendSmsCodeResult(TeamanOprResp resp);
}

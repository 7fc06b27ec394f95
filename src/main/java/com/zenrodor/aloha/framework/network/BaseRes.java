package com.zenrodor.aloha.framework.network;

/**
 * aloha 框架的应答基类：RequestImpl 按应答的 code 判定后记下状态（0 成功）；
 * 各应答的内容在子类的 message 中。
 */
public class BaseRes extends com.ixbelio.android.modle.BaseRes {

	/**
	 * Defaults to 0, which reads as success until RequestImpl sets it.
	 */
	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}

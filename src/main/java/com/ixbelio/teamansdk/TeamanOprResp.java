/*
 * Immutable result of a tea maker operation: a state code, 0 on success, and a message.
 */
package com.ixbelio.teamansdk;

/**
 * 沏茶器操作的执行结果：状态码（0为成功）及状态说明
 * 
 */
public class TeamanOprResp {
	/**
	 * Fixed by the constructor; TeamanConnActionHandler uses 0 when the packet was sent and -1 on
	 * failure.
	 */
	private Integer state = null;
	private String stateInfo = null;

	public TeamanOprResp(Integer state, String stateInfo) {
		this.state = state;
		this.stateInfo = stateInfo;
	}

	/**
	 * 获取状态码，0为成功
	 */
	public Integer getState() {
		return state;
	}

	/**
	 * 获取状态说明
	 */
	public String getStateInfo() {
		return stateInfo;
	}
}

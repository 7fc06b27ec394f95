package com.ixbelio.teamansdk.ct118;

import com.ixbelio.teamansdk.TeamanSession;

/**
 * CT118 沏茶器会话监听器接口。
 * 
 */
public interface CT118SessionListener {
	/**
	 * 接收沏茶器运行状态。出错时 st 为 -1，msg 为 null。
	 * 
	 * @param session 会话对象
	 * @param st 状态码，0 表示正常
	 * @param err 状态信息
	 * @param msg 运行状态数据
	 */
	void recvRunningState(TeamanSession session, int st, String err, CT118RunningStatePDU msg);
}

package com.ixbelio.teamansdk;

/**
 * 沏茶器设备状态更新回调接口
 */
public interface UpdateTeamanDeviceRunningStateResult {
	/**
	 * 沏茶器设备状态更新回调
	 * @param rsp 回调结果
	 */
	public void OnUpdateRunningStateResult(TeamanOprResp rsp);
}

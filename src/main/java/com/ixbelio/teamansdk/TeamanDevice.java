/*
 * Serializable holder for one tea maker device: its id, name and type, all null until they are
 * set. TeamanDeviceType is Serializable too, so the whole object can be serialized, for example
 * when it is placed in action request data.
 */
package com.ixbelio.teamansdk;

import java.io.Serializable;

/**
 * 沏茶器设备
 * 
 */
public class TeamanDevice implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer deviceId = null;	//	设备ID
	private String deviceName = null;	//	设备名称
	private TeamanDeviceType deviceType = null;	//	设备类型

	/**
	 * 获取设备ID
	 */
	public Integer getDeviceId() {
		return deviceId;
	}

	/**
	 * 获取设备名称
	 */
	public String getDeviceName() {
		return deviceName;
	}

	/**
	 * 获取设备类型
	 */
	public TeamanDeviceType getDeviceType() {
		return deviceType;
	}

	/**
	 * 设置设备ID
	 */
	public void setDeviceId(Integer deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * 设置设备名称
	 */
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	/**
	 * 设置设备类型
	 */
	public void setDeviceType(TeamanDeviceType deviceType) {
		this.deviceType = deviceType;
	}
}

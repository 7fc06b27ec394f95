/*
 * Serializable pair of a device type code and its display name, kept inside TeamanDevice. Both
 * fields are null until they are set.
 */
package com.ixbelio.teamansdk;

import java.io.Serializable;

/**
 * 沏茶器设备类型
 * 
 */
public class TeamanDeviceType implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer deviceType = null;	//	类型标识
	private String deviceTypeName = null;	//	类型名称

	/**
	 * 获取设备类型标识
	 */
	public Integer getDeviceType() {
		return deviceType;
	}

	/**
	 * 获取设备类型名称
	 */
	public String getDeviceTypeName() {
		return deviceTypeName;
	}

	/**
	 * 设置设备类型标识
	 */
	public void setDeviceType(Integer deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * 设置设备类型名称
	 */
	public void setDeviceTypeName(String deviceTypeName) {
		this.deviceTypeName = deviceTypeName;
	}
}

/*
 * Abstract click listener that carries one TeamanDeviceInfo; subclasses implement onClick and read
 * the device through the getter, which returns null until setTeamanDeviceInfo is called.
 */
package com.ixbelio.android.ui.maketea.listener;

import android.view.View;

import com.ixbelio.teamansdk.TeamanDeviceInfo;

/**
 * 删除机器记录的监听：适配器在回调前放入被点击的机器，onClick里用getTeamanDeviceInfo()取出
 */
public abstract class OnDeleteClickListener implements View.OnClickListener {
	private TeamanDeviceInfo teamanDeviceInfo;

	public TeamanDeviceInfo getTeamanDeviceInfo() {
		return teamanDeviceInfo;
	}

	public void setTeamanDeviceInfo(TeamanDeviceInfo teamanDeviceInfo) {
		this.teamanDeviceInfo = teamanDeviceInfo;
	}
}

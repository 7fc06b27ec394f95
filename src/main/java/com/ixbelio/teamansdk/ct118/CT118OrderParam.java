/*
 * Serializable bundle of one reservation: the target device, the brew and keep-warm settings, and
 * the scheduled time. It only stores values and checks none of them. Every field starts null and
 * stays null until its setter runs, so each getter can return null.
 */
package com.ixbelio.teamansdk.ct118;

import com.ixbelio.teamansdk.TeamanDevice;

import java.io.Serializable;
import java.util.Date;

/**
 * 预约信息封装类。
 * 
 */
public class CT118OrderParam implements Serializable {
	private static final long serialVersionUID = 4904815952181984626L;
	/**
	 * These two parameter objects have the same types as the arguments of
	 * CT118Session.startWorking. That method sends zeros for a brew or keep-warm parameter that is
	 * null.
	 */
	private CT118MakeTeaParam makeTeaParam = null;
	private CT118WarmTeaParam warmTeaParam = null;
	/**
	 * Plain reference to the device, with no id or type check when it is set.
	 */
	private TeamanDevice device = null;
	private Date orderTime = null;

	/**
	 * 获取预约设备对象。
	 * 
	 */
	public TeamanDevice getDevice() {
		return this.device;
	}

	/**
	 * 取出泡参数对象。
	 * 
	 */
	public CT118MakeTeaParam getMakeTeaParam() {
		return this.makeTeaParam;
	}

	/**
	 * 获取预约时间。
	 * 
	 */
	public Date getOrderTime() {
		return this.orderTime;
	}

	/**
	 * 获取保温参数对象
	 * 
	 */
	public CT118WarmTeaParam getWarmTeaParam() {
		return this.warmTeaParam;
	}

	/**
	 * 设置预约设备。
	 * 
	 */
	public void setDevice(TeamanDevice device) {
		this.device = device;
	}

	/**
	 * 设置泡参数对象
	 * 
	 */
	public void setMakeTeaParam(CT118MakeTeaParam makeTeaParam) {
		this.makeTeaParam = makeTeaParam;
	}

	/**
	 * 设置预约时间。
	 * 
	 */
	public void setOrderTime(Date orderTime) {
		this.orderTime = orderTime;
	}

	/**
	 * 设置保温参数对象
	 * 
	 */
	public void setWarmTeaParam(CT118WarmTeaParam warmTeaParam) {
		this.warmTeaParam = warmTeaParam;
	}
}

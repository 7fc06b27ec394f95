/*
 * Plain holder for one reservation on a tea maker: the device, the reservation number, when it was
 * submitted and when brewing is due, the chapu id and name, and a validity code. Every field
 * starts as null and is set without checks.
 */
package com.ixbelio.teamansdk.ct118;

import com.ixbelio.teamansdk.TeamanDevice;

import java.util.Date;

/**
 * 沏茶器中的预约（订单）信息。
 * 
 */
public class CT118OrderInfo {
	private TeamanDevice device = null;	//	预约设备
	private Integer orderId = null;	//	预约号
	/**
	 * Both Date fields store the caller's object, so changing that Date afterwards also changes
	 * this reservation.
	 */
	private Date submitTime = null;	//	提交预约的时间
	private Date orderTime = null;	//	预约的沏茶时间
	private Integer chapuId = null;	//	茶谱ID
	private String chapuName = null;	//	茶谱名称
	/**
	 * Only 0 is documented, as valid; this class does not interpret any other code.
	 */
	private Integer valid = null;	//	0：有效

	public TeamanDevice getDevice() {
		return device;
	}

	public void setDevice(TeamanDevice device) {
		this.device = device;
	}

	public Integer getOrderId() {
		return orderId;
	}

	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}

	public Date getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(Date submitTime) {
		this.submitTime = submitTime;
	}

	public Date getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(Date orderTime) {
		this.orderTime = orderTime;
	}

	public Integer getChapuId() {
		return chapuId;
	}

	public void setChapuId(Integer chapuId) {
		this.chapuId = chapuId;
	}

	public String getChapuName() {
		return chapuName;
	}

	public void setChapuName(String chapuName) {
		this.chapuName = chapuName;
	}

	public Integer getValid() {
		return valid;
	}

	public void setValid(Integer valid) {
		this.valid = valid;
	}
}

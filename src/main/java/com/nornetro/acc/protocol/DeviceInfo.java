/*
 * Holds four optional device description strings (model, screen size, operation type and OS) as a
 * serializable value that toStrings exports in a fixed order.
 */
package com.nornetro.acc.protocol;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
	private static final long serialVersionUID = 3484827628060974402L;
	// 设备型号
	private String model = null;
	// 屏幕尺寸
	private String screenSize = null;
	// 操作方式，触屏/按键
	private String operateType = null;
	// 操作系统
	private String os = null;
	
	public DeviceInfo(String model, String screenSize, String operateType,
			String os) {
		super();
		this.model = model;
		this.screenSize = screenSize;
		this.operateType = operateType;
		this.os = os;
	}
	
	/**
	 * Maps null to the empty string; only toStrings uses it.
	 */
	private String checkNull(String s){
		return s == null ? "" : s;
	}
	
	public String getModel() {
		return model;
	}

	public String getOperateType() {
		return operateType;
	}

	public String getOs() {
		return os;
	}

	public String getScreenSize() {
		return screenSize;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}

	/**
	 * Returns a new four-element array in the order model, screen size, operation type, OS, with
	 * null fields replaced by empty strings.
	 */
	public String[] toStrings(){
		String[] ss = new String[4];
		ss[0] = checkNull(model);
		ss[1] = checkNull(screenSize);
		ss[2] = checkNull(operateType);
		ss[3] = checkNull(os);
		return ss;
	}	
}

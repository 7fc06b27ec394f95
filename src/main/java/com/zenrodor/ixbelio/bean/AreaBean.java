/*
 * Read-only area record; PickerView takes its name and code by list position.
 */
package com.zenrodor.ixbelio.bean;

/**
 * 地区：编码、名称、级别（1 省，2 市，3 区县）
 */
public class AreaBean {

	private String CODE;
	private String NAME;
	private String LEVEL;

	public String getCODE() {
		return CODE;
	}

	public String getNAME() {
		return NAME;
	}

	public String getLEVEL() {
		return LEVEL;
	}
}

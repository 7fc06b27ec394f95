/*
 * Serializable holder for one brew's settings: the soak time in seconds and the brewing
 * temperature in degrees, stored as a byte.
 */
package com.ixbelio.teamansdk.ct118;

import java.io.Serializable;

/**
 * 制茶参数封装类。
 * 
 */
public class CT118MakeTeaParam implements Serializable {
	private static final long serialVersionUID = -1180493608042749166L;
	/**
	 * CT118Session.startWorking sends this divided by 5, so only multiples of 5 seconds arrive
	 * without loss.
	 */
	private int soak;
	/**
	 * A signed byte, so only values from -128 to 127 fit.
	 */
	private byte tempToMakeTea;

	/** 取泡茶时间（单位：秒）
	 */
	public int getSoak() {
		return soak;
	}
	
	/** 获取泡茶温度（单位：摄氏度）
	 */
	public byte getTempToMakeTea() {
		return this.tempToMakeTea;
	}

	/** 设置泡茶时间
	 * @param soak 泡茶时间（单位：秒）
	 */
	public void setSoak(int soak) {
		this.soak = soak;
	}

	/**
	 * @param toMakeTeaTemp 泡茶温度
	 */
	public void setTempToMakeTea(byte toMakeTeaTemp) {
		this.tempToMakeTea = toMakeTeaTemp;
	}
}

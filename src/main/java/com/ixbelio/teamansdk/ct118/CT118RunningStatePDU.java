/*
 * Running-state message from the device connection, kept as a TeamanPDU subclass with plain fields
 * for the current brew, temperatures, shortage flags and timers. CT118Session.onReceived passes
 * each instance it receives to the listener's recvRunningState with status 0 and "OK". Nothing
 * here parses or checks values. Each field holds whatever its setter last stored, or the Java
 * default until then.
 */
package com.ixbelio.teamansdk.ct118;

import com.ixbelio.teamansdk.pdu.TeamanPDU;

import java.util.Date;

public class CT118RunningStatePDU extends TeamanPDU {
	private int chapuId;
	/**
	 * Starts as an empty string rather than null, so the getter returns null only if null was set.
	 */
	private String chapuName = "";
	/**
	 * A signed byte holds -128 to 127, while the brewing temperature in makeTemp is an int.
	 */
	private byte currentTemp;
	private byte heatingState;
	private int indexOfChapu;
	private int makeTemp;
	private int reservLeftTime;
	/**
	 * The shortage flags are stored as raw bytes, and nothing here defines their values.
	 */
	private byte shortOfTea;
	private byte shortOfWater;
	private int soakDuration;
	private byte thicknessLevel;
	/**
	 * A short keeps this counter within -32768 to 32767.
	 */
	private short totalInteval;
	/**
	 * Stays null until a setter supplies a Date.
	 */
	private Date updateTime;
	/**
	 * Like totalInteval, this value is limited to the short range.
	 */
	private short waitToComplete;
	/**
	 * This is the only field with two setters. Both setWarmingDuration and setWarmingDurationType
	 * write it.
	 */
	private byte warmingDurationType;
	private byte workingState;

	public int getChapuId() {
		return chapuId;
	}

	public String getChapuName() {
		return chapuName;
	}

	public byte getCurrentTemp() {
		return currentTemp;
	}

	public byte getHeatingState() {
		return heatingState;
	}

	public int getIndexOfChapu() {
		return indexOfChapu;
	}

	public int getMakeTemp() {
		return makeTemp;
	}

	public int getReservLeftTime() {
		return reservLeftTime;
	}

	public byte getShortOfTea() {
		return shortOfTea;
	}

	public byte getShortOfWater() {
		return shortOfWater;
	}

	public int getSoakDuration() {
		return soakDuration;
	}

	public byte getThicknessLevel() {
		return thicknessLevel;
	}

	public short getTotalInteval() {
		return totalInteval;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public short getWaitToComplete() {
		return waitToComplete;
	}

	public byte getWarmingDurationType() {
		return warmingDurationType;
	}

	public byte getWorkingState() {
		return workingState;
	}

	public void setChapuId(int chapuId) {
		this.chapuId = chapuId;
	}

	public void setChapuName(String chapuName) {
		this.chapuName = chapuName;
	}

	public void setCurrentTemp(byte currentTemp) {
		this.currentTemp = currentTemp;
	}

	public void setHeatingState(byte heatingState) {
		this.heatingState = heatingState;
	}

	public void setIndexOfChapu(int indexOfChapu) {
		this.indexOfChapu = indexOfChapu;
	}

	public void setMakeTemp(int makeTemp) {
		this.makeTemp = makeTemp;
	}

	public void setReservLeftTime(int reservLeftTime) {
		this.reservLeftTime = reservLeftTime;
	}

	public void setShortOfTea(byte shortOfTea) {
		this.shortOfTea = shortOfTea;
	}

	public void setShortOfWater(byte shortOfWater) {
		this.shortOfWater = shortOfWater;
	}

	public void setSoakDuration(int soakDuration) {
		this.soakDuration = soakDuration;
	}

	public void setThicknessLevel(byte thicknessLevel) {
		this.thicknessLevel = thicknessLevel;
	}

	public void setTotalInteval(short totalInteval) {
		this.totalInteval = totalInteval;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public void setWaitToComplete(short waitToComplete) {
		this.waitToComplete = waitToComplete;
	}

	/**
	 * Writes the same field as setWarmingDurationType, so the getter cannot tell which setter was
	 * used last.
	 */
	public void setWarmingDuration(byte warmingDuration) {
		this.warmingDurationType = warmingDuration;
	}

	public void setWarmingDurationType(byte warmingDurationType) {
		this.warmingDurationType = warmingDurationType;
	}

	public void setWorkingState(byte workingState) {
		this.workingState = workingState;
	}
}

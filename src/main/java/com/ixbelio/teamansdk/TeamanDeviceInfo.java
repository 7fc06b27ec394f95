/*
 * Mutable holder that pairs a TeamanDevice with its online, connection and privacy state, its
 * coordinates and its colour details. It has only plain getters and setters with no checks, so
 * every field keeps its default until it is set.
 */
package com.ixbelio.teamansdk;

/**
 * 沏茶器设备信息：设备本身以及在线、连接、隐私、位置和颜色等状态
 * 
 */
public class TeamanDeviceInfo {
	private TeamanDevice teamanDevice = null;	//	沏茶器设备
	/**
	 * false until setOnline is called.
	 */
	private boolean online = false;	//	是否在线
	private Integer connectFlag = null;	//	连接状态
	private Integer privateFlag = null;	//	隐私标识，1：需要设备密码
	/**
	 * Latitude and longitude both default to 0, which cannot be told apart from a real position at
	 * 0,0.
	 */
	private double latitude = 0;	//	纬度
	private double longitude = 0;	//	经度
	/**
	 * -1 means no colour id has been set; the colour name, value and both image URL strings stay
	 * null until set.
	 */
	private int colorId = -1;	//	颜色ID
	private String colorName = null;
	private String colorValue = null;
	private String colorImgUrlS = null;
	private String colorImgUrlL = null;

	public TeamanDevice getTeamanDevice() {
		return teamanDevice;
	}

	public void setTeamanDevice(TeamanDevice teamanDevice) {
		this.teamanDevice = teamanDevice;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public Integer getConnectFlag() {
		return connectFlag;
	}

	public void setConnectFlag(Integer connectFlag) {
		this.connectFlag = connectFlag;
	}

	public Integer getPrivateFlag() {
		return privateFlag;
	}

	public void setPrivateFlag(Integer privateFlag) {
		this.privateFlag = privateFlag;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getColorId() {
		return colorId;
	}

	public void setColorId(int colorId) {
		this.colorId = colorId;
	}

	public String getColorName() {
		return colorName;
	}

	public void setColorName(String colorName) {
		this.colorName = colorName;
	}

	public String getColorValue() {
		return colorValue;
	}

	public void setColorValue(String colorValue) {
		this.colorValue = colorValue;
	}

	public String getColorImgUrlS() {
		return colorImgUrlS;
	}

	public void setColorImgUrlS(String colorImgUrlS) {
		this.colorImgUrlS = colorImgUrlS;
	}

	public String getColorImgUrlL() {
		return colorImgUrlL;
	}

	public void setColorImgUrlL(String colorImgUrlL) {
		this.colorImgUrlL = colorImgUrlL;
	}
}

/*
 * Mutable holder for a location. Latitude and longitude are 0.0 until set, and province, city and
 * district are empty strings, so reads before the first update return these defaults rather than
 * null.
 */
package com.ixbelio.android.cache;

/**
 * 用户当前的定位：经纬度和所在省、市、区。
 */
public class UserGps {
	private double latitude;
	private double longitude;
	private String province = "";
	private String city = "";
	private String district = "";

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

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}
}

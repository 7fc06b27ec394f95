/*
 * Carries one member's profile and is the element type of the LoginRes, ThirdLoginRes and
 * QueryUserRes lists. Every field, sex and tag included, is kept as a String, and each getter and
 * setter only reads or writes its own field.
 */
package com.zenrodor.ixbelio.bean;

import java.io.Serializable;

public class UserInfoMessage implements Serializable {
	/**
	 * Fixed serialization id; changing it breaks deserialization of instances serialized under the
	 * old value.
	 */
	private static final long serialVersionUID = -1218899666411530116L;
	private String SEX;
	private String VIP_EMAIL;
	private String VIP_PWD;
	private String PHONE;
	private String VIP_NAME;
	private String VIP_HEAD_IMG;
	private String VIP_NICKNAME;
	private String PERSONALIZED_SIGNATURE;
	private String MEMBER_ID;
	private String USE_TAG;
	/**
	 * The setters assign without this, which works because each parameter name differs from its
	 * field only in the case of the first letter, e.g. sEX versus SEX.
	 */
	public String getSEX() {
		return SEX;
	}
	public void setSEX(String sEX) {
		SEX = sEX;
	}
	public String getVIP_EMAIL() {
		return VIP_EMAIL;
	}
	public void setVIP_EMAIL(String vIP_EMAIL) {
		VIP_EMAIL = vIP_EMAIL;
	}
	public String getVIP_PWD() {
		return VIP_PWD;
	}
	public void setVIP_PWD(String vIP_PWD) {
		VIP_PWD = vIP_PWD;
	}
	public String getPHONE() {
		return PHONE;
	}
	public void setPHONE(String pHONE) {
		PHONE = pHONE;
	}
	public String getVIP_NAME() {
		return VIP_NAME;
	}
	public void setVIP_NAME(String vIP_NAME) {
		VIP_NAME = vIP_NAME;
	}
	public String getVIP_HEAD_IMG() {
		return VIP_HEAD_IMG;
	}
	public void setVIP_HEAD_IMG(String vIP_HEAD_IMG) {
		VIP_HEAD_IMG = vIP_HEAD_IMG;
	}
	public String getVIP_NICKNAME() {
		return VIP_NICKNAME;
	}
	public void setVIP_NICKNAME(String vIP_NICKNAME) {
		VIP_NICKNAME = vIP_NICKNAME;
	}
	public String getPERSONALIZED_SIGNATURE() {
		return PERSONALIZED_SIGNATURE;
	}
	public void setPERSONALIZED_SIGNATURE(String pERSONALIZED_SIGNATURE) {
		PERSONALIZED_SIGNATURE = pERSONALIZED_SIGNATURE;
	}
	public String getMEMBER_ID() {
		return MEMBER_ID;
	}
	public void setMEMBER_ID(String mEMBER_ID) {
		MEMBER_ID = mEMBER_ID;
	}
	public String getUSE_TAG() {
		return USE_TAG;
	}
	public void setUSE_TAG(String uSE_TAG) {
		USE_TAG = uSE_TAG;
	}

}

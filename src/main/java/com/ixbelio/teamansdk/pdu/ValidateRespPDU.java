/*
 * Packet carrying the device's authentication result, fixed in the constructor; the CT118 decoder
 * passes the signed content byte.
 */
package com.ixbelio.teamansdk.pdu;

/**
 * 沏茶器对连接身份验证请求的响应数据包
 * 
 */
public class ValidateRespPDU extends TeamanPDU {
	private int state;	//	0：验证通过

	public ValidateRespPDU(int state) {
		this.state = state;
	}

	/**
	 * 获取验证结果，0为验证通过
	 */
	public int getState() {
		return state;
	}
}

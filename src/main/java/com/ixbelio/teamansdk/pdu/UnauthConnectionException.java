/*
 * Checked exception with no message, signalling failed device authentication;
 * TeamanConnActionHandler catches it and maps it to state 1.
 */
package com.ixbelio.teamansdk.pdu;

/**
 * 沏茶器连接的身份验证未通过
 * 
 */
public class UnauthConnectionException extends Exception {
	private static final long serialVersionUID = 1L;

	public UnauthConnectionException() {
		super();
	}
}

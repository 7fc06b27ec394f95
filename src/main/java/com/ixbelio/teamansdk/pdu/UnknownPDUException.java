/*
 * Checked exception with no message, thrown by the CT118 decoder for frames it cannot decode.
 */
package com.ixbelio.teamansdk.pdu;

/**
 * 接收到不支持的数据包格式
 * 
 */
public class UnknownPDUException extends Exception {
	private static final long serialVersionUID = 1L;

	public UnknownPDUException() {
		super();
	}
}

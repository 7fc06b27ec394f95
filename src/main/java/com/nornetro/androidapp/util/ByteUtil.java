/*
 * Turns bytes into upper-case hex text, two characters per byte with the high nibble first; null
 * input gives null.
 */
package com.nornetro.androidapp.util;

/**
 * 字节工具。
 */
public class ByteUtil {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * 字节数组转十六进制字符串，null 时返回 null
	 */
	public static String bytesToHex(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		char[] chars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// The mask drops the sign bits: byte 0xA5 is -91, which shifts to -6 and masks to 10,
			// giving 'A'.
			chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
			chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
		}
		return new String(chars);
	}
}

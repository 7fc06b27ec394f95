/*
 * Hex MD5 of a string's UTF-8 bytes, and the current time formatted as a 14-digit timestamp.
 */
package com.ixbelio.android.ui.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 加密工具：MD5摘要与请求时间戳
 */
public class EncryptUtils {

	/**
	 * 字符串的MD5值，32位小写十六进制
	 */
	public static String GetMD5Code(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask yields 0..255 and %02x pads to two digits, e.g. byte -1 gives "ff" and
				// 10 gives "0a", so the result is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java platforms must provide MD5 and UTF-8, so these branches are not expected to
			// run; they surface as unchecked exceptions.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 当前时间，格式yyyyMMddHHmmss（请求的timestamp，也用作文件名）
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}
}

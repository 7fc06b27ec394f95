/*
 * Turns a Serializable object into one line of Base64 text and back. Null becomes an empty string
 * and an empty string becomes null, so null survives the round trip.
 */
package com.zenrodor.ixbelio.android.ui.widget;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 可序列化对象与字符串（Base64）互转，用于存入首选项。
 */
public class SerializableUtil {

	public static String obj2Str(Object obj) throws IOException {
		if (obj == null) {
			return "";
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(obj);
		// Closing first flushes the object stream, so toByteArray holds every written byte.
		oos.close();
		return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
	}

	public static Object str2Obj(String str) throws IOException {
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(
				Base64.decode(str, Base64.NO_WRAP)));
		try {
			return ois.readObject();
		} catch (ClassNotFoundException e) {
			// Wrapped so callers handle only IOException.
			throw new IOException(e);
		} finally {
			ois.close();
		}
	}
}

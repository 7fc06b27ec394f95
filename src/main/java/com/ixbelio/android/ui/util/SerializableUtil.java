/*
 * Converts a list to one line of Base64 over its Java serialized form and back. Elements must be
 * Serializable, and the decoding side needs the same classes.
 */
package com.ixbelio.android.ui.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 列表与字符串互转（Java序列化后Base64），用于在页面间传递标签列表
 */
public class SerializableUtil {

	public static String list2String(List<?> list) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		// Copying into an ArrayList serializes a known list class whatever the input's
		// implementation.
		oos.writeObject(new ArrayList<Object>(list));
		oos.close();
		return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> string2List(String str) throws IOException {
		// NO_WRAP must match the encoder, which wrote a single line.
		byte[] bytes = Base64.decode(str, Base64.NO_WRAP);
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
		try {
			return (List<T>) ois.readObject();
		} catch (ClassNotFoundException e) {
			// A missing class is rethrown as IOException, so callers handle one exception type.
			throw new IOException(e.getMessage());
		} finally {
			ois.close();
		}
	}
}

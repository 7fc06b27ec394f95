/*
 * Lazily created singleton that sums byte sizes by recursing through directories. A null or
 * missing file counts as 0, and a directory whose listing fails adds nothing.
 */
package com.ixbelio.android.ui.util;

import java.io.File;

/**
 * 计算文件或目录（含子目录）的大小
 */
public class GetFileSizeUtil {

	private static GetFileSizeUtil instance;

	/**
	 * The synchronized check ensures concurrent first calls share one instance.
	 */
	public static synchronized GetFileSizeUtil getInstance() {
		if (instance == null) {
			instance = new GetFileSizeUtil();
		}
		return instance;
	}

	/**
	 * 文件或目录的字节数
	 */
	public long getFileSize(File file) throws Exception {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}
}

/*
 * Keeps one static LRU bitmap cache for the whole process; createCache must run before getBitmap
 * or putBitmap.
 */
package com.framework.network.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

public class LruBitmapStore {

	public static Bitmap getBitmap(String key) {
		return cache.get(key);
	}

	private static LruCache<String, Bitmap> cache;

	public static void createCache(int maxSize) {
		cache = new LruCache<String, Bitmap>(maxSize) {
			// Entries weigh row bytes times height, so maxSize is in bytes: a 100x100 ARGB_8888
			// bitmap weighs 40000.
			protected int sizeOf(String paramString, Bitmap paramBitmap) {
				return bitmapSize(paramString, paramBitmap);
			} // 计算一张bitmap占用的内存大小

			protected int bitmapSize(String paramString, Bitmap paramBitmap) {
				// 这部分就是单纯地如何计算一张图片的占用内存，
				return paramBitmap.getRowBytes() * paramBitmap.getHeight();
			}
		};
	}

	public static void putBitmap(String key, Bitmap bitmap) {
		cache.put(key, bitmap);
	}

}

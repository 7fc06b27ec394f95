/*
 * Adapts Volley's ImageLoader image cache to a process-wide LRU store: the constructor sizes the
 * shared store, and both interface methods pass straight through public and private wrappers to
 * its static get and put.
 */
package com.framework.network.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

public class BitmapMemoryCache implements ImageLoader.ImageCache {

	private Context context;

	private int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
	private int cacheBytes = 100 * 1024 * 1024;

	public BitmapMemoryCache(int maxSize, int cacheBytes, Context context) {
		super();
		this.maxSize = maxSize;
		this.cacheBytes = cacheBytes;
		this.context = context;
		// Creating a second instance replaces the shared store, discarding every bitmap cached
		// before.
		initCache();
	}

	private void initCache() {
		LruBitmapStore.createCache(maxSize);
	}

	private Bitmap lookupBitmap(String key) {
		return LruBitmapStore.getBitmap(key);
	}

	private void storeBitmap(String key, Bitmap bitmap) {
		LruBitmapStore.putBitmap(key, bitmap);
	}

	public Bitmap fetchBitmap(String key) {
		return lookupBitmap(key);
	}

	public void saveBitmap(String key, Bitmap bitmap) {
		storeBitmap(key, bitmap);
	}

	@Override
	public Bitmap getBitmap(String key) {
		return fetchBitmap(key);
	}

	@Override
	public void putBitmap(String key, Bitmap bitmap) {
		saveBitmap(key, bitmap);
	}

}

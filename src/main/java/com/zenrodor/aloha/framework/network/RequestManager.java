/*
 * Holds one Volley request queue and one image loader for the whole process, each made on first
 * use from the application object, so BaseApplication.onCreate must have run before either is
 * needed.
 */
package com.zenrodor.aloha.framework.network;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.framework.network.cache.BitmapMemoryCache;
import com.zenrodor.aloha.android.BaseApplication;

/**
 * aloha 框架的 Volley 请求队列和网络图片加载器（内存缓存），首次使用时以应用上下文创建。
 */
public class RequestManager {

	private static RequestQueue mRequestQueue;
	private static ImageLoader mImageLoader;

	private RequestManager() {
	}

	private static synchronized RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(BaseApplication.getInstance());
		}
		return mRequestQueue;
	}

	public static void addRequest(Request<?> request, Object tag) {
		if (tag != null) {
			// A null tag leaves the request's own tag unchanged.
			request.setTag(tag);
		}
		getRequestQueue().add(request);
	}

	public static synchronized ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			// The cache gets one eighth of the maximum heap in bytes (32 MB of a 256 MB heap) and
			// 100 * 1024 * 1024 as its second size.
			mImageLoader = new ImageLoader(getRequestQueue(), new BitmapMemoryCache(
					(int) (Runtime.getRuntime().maxMemory() / 8), 100 * 1024 * 1024, BaseApplication.getInstance()));
		}
		return mImageLoader;
	}
}

/*
 * Sends POST form requests and loads network images through one Volley request queue, created per
 * instance. The image loader shares that queue and keeps decoded bitmaps in a BitmapMemoryCache.
 * For a request, the URL, headers and form fields all come from the BaseReq. The status read from
 * the reply then decides whether the listener gets a parsed response object or an error response
 * with a message.
 */
package com.framework.network;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.framework.network.cache.BitmapMemoryCache;
import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.RequestListener;
import com.ixbelio.android.modle.SyncModle.CodeConstant;
import com.ixbelio.android.modle.SyncModle.GsonParser;
import com.ixbelio.teaman.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 基于 Volley 的网络服务：网络图片加载（内存缓存 BitmapMemoryCache）和表单请求。
 */
public class VolleyService {

	private Context mContext;
	private RequestQueue mQueue;
	private ImageLoader mImageLoader;

	public VolleyService(Context context) {
		mContext = context;
		mQueue = Volley.newRequestQueue(context);
		// The memory budget is one eighth of the heap limit, so a 256 MB max heap gives 32 MB. The
		// second size is 100 * 1024 * 1024 = 104,857,600 bytes.
		mImageLoader = new ImageLoader(mQueue, new BitmapMemoryCache(
				(int) (Runtime.getRuntime().maxMemory() / 8), 100 * 1024 * 1024, context));
	}

	/**
	 * 加载网络图片，加载中和失败时显示默认图片
	 */
	public void loadImage(String url, ImageView imageView, int defaultRes) {
		// A null or empty URL never reaches the loader, and the default image is shown at once.
		if (TextUtils.isEmpty(url)) {
			imageView.setImageResource(defaultRes);
			return;
		}
		// The same resource is used as the placeholder while loading and as the error image.
		mImageLoader.get(url, ImageLoader.getImageListener(imageView, defaultRes, defaultRes));
	}

	/**
	 * 以 POST 表单发送请求（地址 req.generateUrl()，参数 req.getPostParams()），
	 * 应答 JSON 按 retn 判定后回调 listener（主线程）
	 */
	public void send(final RequestListener listener, final BaseReq req) {
		StringRequest request = new StringRequest(Request.Method.POST, req.generateUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
						// The status is read from the raw JSON before any parsing into the
						// response class.
						int status = CodeConstant.RetrunStatus(json);
						if (status == CodeConstant.CODE_SUCCESS) {
							// A parse failure is caught and falls through to the error path below
							// instead of escaping the callback. On success, the return skips that
							// path.
							try {
								BaseRes res = GsonParser.fromJson(json, req.getResClass());
								res.setRetn(status);
								res.setReqtag(req.getReqtag());
								listener.handleRequestResponse(res);
								return;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Reached for any non-success status or a failed parse. The server's desc
						// is the message, and the generic error string is used when desc is empty.
						BaseRes res = CodeConstant.ReturnRes(json);
						res.setRetn(status);
						res.setReqtag(req.getReqtag());
						listener.handleExceptionResponse(res, TextUtils.isEmpty(res.getDesc())
								? mContext.getString(R.string.generic_error) : res.getDesc());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A transport failure has no parsed body, so a bare BaseRes carrying only
						// the request tag goes out with the generic error message.
						BaseRes res = new BaseRes();
						res.setReqtag(req.getReqtag());
						listener.handleExceptionResponse(res, mContext.getString(R.string.generic_error));
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return req.getHeaders();
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Null values are dropped and every other value becomes text through
				// String.valueOf, so an Integer 3 is sent as "3". A null parameter map sends an
				// empty form.
				Map<String, String> params = new HashMap<String, String>();
				if (req.getPostParams() != null) {
					for (Map.Entry<String, Object> e : req.getPostParams().entrySet()) {
						if (e.getValue() != null) {
							params.put(e.getKey(), String.valueOf(e.getValue()));
						}
					}
				}
				return params;
			}
		};
		mQueue.add(request);
	}
}

/*
 * Process-wide gateway that turns a BaseReq into a Volley request, queues it through
 * RequestManager together with this instance, and reports the outcome to a RequestListener. A
 * reply whose code maps to status 0 is parsed by Gson into the request's response class and
 * delivered through handleRequestResponse. Any other code delivers the body's "message" field
 * through handleExceptionResponse, and transport failures are translated by RequestErrorHelper.
 */
package com.zenrodor.aloha.framework.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.SyncModle.GsonParser;

import java.util.Map;

import org.json.JSONObject;

public class RequestImpl {
	private static RequestImpl instance;
	public static final String TAG = RequestImpl.class.getSimpleName();

	private Context mContext;

	/**
	 * Initial timeout in milliseconds for string requests; with 3 retries and Volley's default
	 * backoff multiplier of 1, the attempts wait 5, 10, 20 and 40 seconds.
	 */
	private static final int SOCKET_TIMEOUT = 5 * 1000;

	public static RequestImpl getInstance(Context context) {
		if (instance == null) {
			// Later calls ignore their context argument, so the first caller's Context is the one
			// used for error strings.
			instance = new RequestImpl(context);
		}
		return instance;
	}

	private RequestImpl(Context context) {
		mContext = context;
	}

	public void stringRequestData(RequestListener listener, final BaseReq bean) {
		// Convenience overload that always issues a GET.
		stringRequestData(Method.GET, listener, bean);
	}

	public void stringRequestData(int method, final RequestListener listener, final BaseReq bean) {
		Log.i("WMTest", "url = " + bean.generateUrl());
		StringRequest stringRequest = new StringRequest(method, bean.generateUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						Log.i("WMTest", "response = " + result);
						// An empty body triggers neither listener callback, so the caller gets no
						// notification.
						if (!TextUtils.isEmpty(result)) {
							int status = CodeConstant.RetrunStatus(result);
							Log.i("WMTest", "status = " + status);
							try {
								if (status == 0) {
									Log.i("WMTest", "status = " + status);
									BaseRes response = (BaseRes) GsonParser.fromJson(result, bean.getResClass());
									// Status is set after parsing so the delivered object carries
									// the value from RetrunStatus.
									response.setStatus(status);
									listener.handleRequestResponse(response);
								} else {
									// Covers failure codes and a missing code field (status 3); if
									// "message" is absent, get throws and the catch below reports
									// the exception text instead.
									JSONObject kv = new JSONObject(result);
									String errMsg = (String) kv.get("message");
									listener.handleExceptionResponse(errMsg);
								}
							} catch (Exception e) {
								Log.i("WMTest", "Exception = " + e.toString());
								listener.handleExceptionResponse(e.getLocalizedMessage());
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.e(TAG, error.getMessage());
						listener.handleExceptionResponse(RequestErrorHelper.getMessage(error, mContext));
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// A null header map from the bean falls back to Volley's defaults.
				Map<String, String> headers = bean.getHeaders();

				if (headers != null) {
					return headers;
				}

				return super.getHeaders();

			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley reads these params only to build a request body, as for POST, so a GET
				// does not send them.
				Map<String, String> param = bean.getStringParts();

				if (null == param) {
					return super.getParams();
				} else {

					return param;
				}
			}

			private final RetryPolicy retryPolicy = new DefaultRetryPolicy(SOCKET_TIMEOUT, 3,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

			@Override
			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}
		};

		RequestManager.addRequest(stringRequest, this);
	}

	public void JsonObjectPostRequest(int method, final RequestListener listener, final BaseReq bean) {
		Log.i("WMTest", "Post JsonObject url = " + bean.generateUrl());

		// The body is the bean's post params serialized as JSON; no custom retry policy is set
		// here, so Volley's default applies.
		JsonObjectRequest jsonObjectPostRequest = new JsonObjectRequest(method, bean.generateUrl(),
				new JSONObject(bean.getPostParams()),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Volley has already parsed the JSON; it is turned back into a string so
						// RetrunStatus and GsonParser can reuse the string-based path.
						String result = response.toString();
						Log.i("WMTest", "Post JsonObject result = " + result);
						if (!TextUtils.isEmpty(result)) {
							int status = CodeConstant.RetrunStatus(result);
							try {
								if (status == 0) {
									BaseRes responseRes = (BaseRes) GsonParser.fromJson(result, bean.getResClass());
									responseRes.setStatus(status);
									listener.handleRequestResponse(responseRes);
								} else {
									String errMsg = (String) response.get("message");
									listener.handleExceptionResponse(errMsg);
								}
							} catch (Exception e) {
								listener.handleExceptionResponse(e.getLocalizedMessage());
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.e(TAG, error.getMessage());
						Log.i("WMTest", "Post JsonObject onErrorResponse = " + error.getMessage());
						listener.handleExceptionResponse(RequestErrorHelper.getMessage(error, mContext));
					}
				});

		RequestManager.addRequest(jsonObjectPostRequest, this);
	}
}

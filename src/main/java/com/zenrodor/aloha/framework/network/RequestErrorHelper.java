/*
 * Maps a Volley error to a user-facing string. Timeouts, server or auth failures, connectivity
 * failures and anything else each get their own resource message, and server failures first try
 * the message carried in the response body.
 */
package com.zenrodor.aloha.framework.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrodor.aloha.R;

import java.util.HashMap;
import java.util.Map;

public class RequestErrorHelper {

	public static String getMessage(Object error, Context context) {
		// Checked first so a timeout is reported as the server being down rather than falling
		// through to the generic message.
		if (error instanceof TimeoutError) {
			return context.getResources().getString(R.string.generic_server_down);
		} else if (isServerProblem(error)) {
			return handleServerError(error, context);
		} else if (isNetworkProblem(error)) {
			return context.getResources().getString(R.string.no_internet);
		}
		return context.getResources().getString(R.string.generic_error);
	}

	private static boolean isNetworkProblem(Object error) {
		return (error instanceof NetworkError) || (error instanceof NoConnectionError);
	}

	private static boolean isServerProblem(Object error) {
		return (error instanceof ServerError) || (error instanceof AuthFailureError);
	}

	private static String handleServerError(Object err, Context context) {
		// The cast holds because isServerProblem only admits ServerError or AuthFailureError, both
		// VolleyError subclasses.
		VolleyError error = (VolleyError) err;

		NetworkResponse response = error.networkResponse;

		if (response != null) {
			switch (response.statusCode) {
			// Only these three statuses try the body; a 500, for example, goes straight to
			// generic_server_down.
			case 404:
			case 422:
			case 401:
				// prefer the server's own "error" field from the JSON body
				try {
					HashMap<String, String> result = new Gson().fromJson(new String(response.data),
							new TypeToken<Map<String, String>>() {
							}.getType());
					if (result != null && result.containsKey("error")) {
						return result.get("error");
					}
				} catch (Exception e) {
				}
				// Reached when the body is not a string map or has no "error" key; parse
				// exceptions are swallowed so this fallback still runs.
				if (error.getMessage() != null) {
					return error.getMessage();
				}

			}
			return context.getResources().getString(R.string.generic_server_down);
		}

		return context.getResources().getString(R.string.generic_error);
	}

}

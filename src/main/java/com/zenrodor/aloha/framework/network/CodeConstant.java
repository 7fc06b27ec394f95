/*
 * Holds the server result codes and turns a raw JSON response into a small integer status, which
 * RequestImpl uses to choose between parsing the body and reporting its message.
 */
package com.zenrodor.aloha.framework.network;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CodeConstant {
	public static final String CODE_SUCCESS = "0000";
	public static final String CODE_FAIL = "9999";
	public static final String CODE_REORDER_FAIL = "9014";
	public static final String CODE_TOKEN_FAIL = "6001";

	// 0 on success, 3 when the "code" field is missing, 1 otherwise
	public static int RetrunStatus(String jsondata) {
		if (null != jsondata) {
			try {
				JSONTokener jsonParser = new JSONTokener(jsondata);
				JSONObject data = new JSONObject(jsonParser);
				String str_status = "9999";
				try {
					// Codes are compared as strings, so a numeric code 0 becomes "0" and does not
					// match "0000".
					str_status = data.get("code").toString();
				} catch (Exception e) {
					return 3;
				}
				if (str_status.equals(CODE_SUCCESS)) {
					return 0;

				} else if (str_status.equals(CODE_FAIL)) {
					return 1;
				} else if (str_status.equals(CODE_FAIL)) {
					return 2;
				} else if (str_status.equals(CODE_FAIL)) {
					return 4;
				}
			} catch (JSONException e) {
				// Malformed JSON is logged and falls through to status 1.
				e.printStackTrace();
			}

		}
		return 1;
	}
	
}

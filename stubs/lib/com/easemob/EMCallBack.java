/*
 * Stand-in for the Easemob chat SDK's callback interface (com.easemob.EMCallBack). The real SDK is not served by
 * any registry; only what the app calls is here.
 */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}

/*
 * Keeps one long and one short Toast for the whole process and reuses them, so rapid calls replace
 * the text of the visible toast instead of queueing new ones.
 */
package com.zenrodor.aloha.android.ui.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenrodor.aloha.android.BaseApplication;

public class ToastHelper {

	private static Toast longToast = null;
	private static Toast shortToast = null;

	public static void toastLong(Context context, String mString) {
		if (longToast == null && context != null) {
			// Built from the application context so the cached toast does not keep an Activity
			// alive.
			longToast = Toast.makeText(context.getApplicationContext(), mString, Toast.LENGTH_LONG);
		} else if (longToast == null) {
			return;
		} else {
			longToast.setText(mString);

		}
		longToast.show();
	}

	/**
	 * Only updates a short toast that already exists; until a Context overload has created one,
	 * this returns without showing anything.
	 */
	public static void toastShort(String mString) {
		if (TextUtils.isEmpty(mString))
			return;
		if (shortToast == null) {
			return;
		} else {
			shortToast.setText(mString);
		}
		shortToast.show();
	}

	public static void toastShort(int mStringId) {
		if (shortToast == null) {
			return;
		} else {
			// Reads the resource through the application instance because no Context is passed in.
			Context ctx = BaseApplication.getInstance();
			String mString = ctx.getResources().getString(mStringId);
			shortToast.setText(mString);
		}
		shortToast.show();
	}

	public static void toastShort(Context context, String mString) {
		if (TextUtils.isEmpty(mString))
			return;
		if (shortToast == null && context != null) {
			shortToast = Toast.makeText(context.getApplicationContext(), mString, Toast.LENGTH_SHORT);
		} else if (shortToast == null) {
			return;
		} else {
			shortToast.setText(mString);
		}
		shortToast.show();
	}

	public static void toastShort(Context context, int mStringId) {
		if (shortToast == null && context != null) {
			// The context creates the toast only on first use; later calls only read the string
			// from its resources.
			shortToast = Toast.makeText(context.getApplicationContext(), context.getResources()
					.getString(mStringId), Toast.LENGTH_SHORT);
		} else if (shortToast == null) {
			return;
		} else {
			shortToast.setText(context.getResources().getString(mStringId));
		}
		shortToast.show();
	}

}

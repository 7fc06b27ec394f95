/*
 * Static holder shared by many screens. It has fixed H5 page addresses and WebActivity
 * right-button codes, and plain static flags that screens set and read to signal one another. It
 * also has helpers for the current member id, network state and image files. The flags last only
 * as long as the process and have no locking. Both file helpers write into imagePath, create the
 * folder first and overwrite a file of the same name.
 */
package com.zenrodor.ixbelio.android.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.MediaStore;

import com.zenrodor.aloha.framework.network.RequestApi;
import com.zenrodor.ixbelio.android.MyApplication;
import com.zenrodor.ixbelio.bean.UserInfoMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 旧版的公共方法与状态：H5 页面地址及 WebActivity 右上角按钮的类型、页面间传递的标记、
 * 当前会员、Wi-Fi 状态、图片文件。
 */
public class AppUtils {

	// H5 页面（WebActivity 按页面地址设置标题栏）
	public static final String WEBACTIVITY_ACTIVITY = RequestApi.PAGE_URL + "activity.html";
	/**
	 * Each address is the page base followed by a file name, fixed once, e.g. PAGE_URL +
	 * "tea.html".
	 */
	public static final String WEBACTIVITY_ACTIVITY_DETAIL = RequestApi.PAGE_URL + "activity_details.html";
	public static final String WEBACTIVITY_TEA = RequestApi.PAGE_URL + "tea.html";
	public static final String WEBACTIVITY_TEA_TEA = RequestApi.PAGE_URL + "tea_tea_list.html";
	public static final String WEBACTIVITY_TEA_LIST = RequestApi.PAGE_URL + "tea_list.html";
	public static final String WEBACTIVITY_TEA_DETAIL = RequestApi.PAGE_URL + "tea_details.html";
	public static final String WEBACTIVITY_TEA_BRAND_DETAIL = RequestApi.PAGE_URL + "tea_brand_details.html";
	public static final String WEBACTIVITY_TEA_CULTURE_DETAIL = RequestApi.PAGE_URL + "tea_culture_details.html";
	public static final String WEBACTIVITY_TEA_HISTORY_DETAIL = RequestApi.PAGE_URL + "tea_history_details.html";
	public static final String WEBACTIVITY_TEA_SERVICE_DETAIL = RequestApi.PAGE_URL + "tea_service_details.html";
	public static final String WEBACTIVITY_TEA_TRAVEL_DETAIL = RequestApi.PAGE_URL + "tea_travel_details.html";
	public static final String WEBACTIVITY_TEA_FRIEND = RequestApi.PAGE_URL + "tea_friend.html";
	public static final String WEBACTIVITY_TEA_SCAN_FRIEND = RequestApi.PAGE_URL + "add_tea_friend.html";
	public static final String WEBACTIVITY_TEA_ADDRESS = RequestApi.PAGE_URL + "tea_address.html";
	public static final String WEBACTIVITY_TEA_CONFIRMATION_ORDER = RequestApi.PAGE_URL + "confirmation_order.html";
	public static final String WEBACTIVITY_TEA_RECEIVING_INFORMATION = RequestApi.PAGE_URL + "receiving_information.html";
	public static final String WEBACTIVITY_TEA_EDIT_RECEIPT_INFORMATION = RequestApi.PAGE_URL + "edit_receipt_information.html";
	public static final String WEBACTIVITY_TEA_SHOPPING = RequestApi.PAGE_URL + "shoppingCart.html";
	public static final String WEBACTIVITY_TEA_SEARCH_RESULT = RequestApi.PAGE_URL + "tea_search_results.html";
	public static final String WEBACTIVITY_FRIEND_DYNAMICS = RequestApi.PAGE_URL + "dynamics.html";
	public static final String WEBACTIVITY_MY_COLLECTION = RequestApi.PAGE_URL + "my_collection.html";
	public static final String WEBACTIVITY_MY_ACTIVITY = RequestApi.PAGE_URL + "my_activity.html";
	public static final String WEBACTIVITY_PAY = RequestApi.PAGE_URL + "pay.html";
	public static final String WEBACTIVITY_NEARBY = RequestApi.PAGE_URL + "nearby_tea_house.html";

	// WebActivity 右上角按钮（intent 的 rightText）
	public static final String WEBACTIVITY_RIGHT_CAMERA = "1";
	/**
	 * These codes travel as plain intent strings, so each must differ from the rest.
	 */
	public static final String WEBACTIVITY_RIGHT_SEARCH = "search";
	public static final String WEBACTIVITY_RIGHT_SHARE = "share";
	public static final String WEBACTIVITY_RIGHT_CART = "cart";
	public static final String WEBACTIVITY_RIGHT_EDIT_CART = "editCart";
	public static final String WEBACTIVITY_RIGHT_ACTIVITY = "activity";
	public static final String WEBACTIVITY_RIGHT_ACTIVITY_SHARE = "activityShare";
	public static final String WEBACTIVITY_RIGHT_ACTIVITY_NEARBY = "activityNearby";
	public static final String WEBACTIVITY_RIGHT_ACTIVITY_FRIEND = "activityFriend";
	public static final String WEBACTIVITY_RIGHT_ACTIVITY_SCAN_FRIEND = "activityScanFriend";
	public static final String WEBACTIVITY_RIGHT_ACTIVITY_ADDRESS = "activityAddress";
	public static final String WEBACTIVITY_RIGHT_ACTIVITY_ADD_ADDRESS = "activityAddAddress";

	/** 拍照、保存图片的目录 */
	public static String imagePath = Environment.getExternalStorageDirectory() + File.separator + "IXBELIO/";

	/** H5 页面要求回到首页的某个标签页（currentFrag：2 茶城，3 沏茶） */
	public static boolean isH5ToTeaMake = false;
	/**
	 * Defaults to 1 and keeps the last value written until it is changed again.
	 */
	public static int currentFrag = 1;

	/** 编辑后返回时需重新加载页面 */
	private static boolean editFlag = false;

	/**
	 * The flag stays set until some screen clears it with setEditFlag(false).
	 */
	public static boolean getEditFlag() {
		return editFlag;
	}

	public static void setEditFlag(boolean flag) {
		editFlag = flag;
	}

	/** 当前日期，yyyy-MM-dd */
	public static String getCurrentDate() {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe; it
		// uses the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** 登录会员的编号，未登录时为空串 */
	public static String getUserId() {
		// Returns an empty string rather than null, so pasting the id into a URL never yields the
		// text "null".
		UserInfoMessage user = MyApplication.getInstance_2().getUserInfo();
		return user == null || user.getMEMBER_ID() == null ? "" : user.getMEMBER_ID();
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null and so false; mobile data also gives false.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static WifiInfo getWifiInfo(Context context) {
		// The application context is used so the service is not tied to the passed activity.
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm.getConnectionInfo();
	}

	/** 图片按原样存为 imagePath 下的 JPEG 文件 */
	public static File getFile(Bitmap bitmap, String fileName) throws IOException {
		File dir = new File(imagePath);
		// Creates any missing folders and does nothing if the folder already exists.
		dir.mkdirs();
		File file = new File(dir, fileName);
		FileOutputStream fos = new FileOutputStream(file);
		try {
			// The stream is closed in finally even when compress throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} finally {
			fos.close();
		}
		return file;
	}

	/** 图片压缩到约 100KB 以内后存为 imagePath 下的 JPEG 文件（供上传），失败时为 null */
	public static File getCompressFile(Bitmap bitmap, String fileName) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Quality steps 90, 80 … 10 and stops once the bytes fit: 250 KB at 90, 160 KB at 80,
			// then 95 KB at 70 stops at 70. At 10 it stops even if the image is still too big.
			int quality = 90;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			while (baos.size() > 100 * 1024 && quality > 10) {
				// reset empties the buffer, so each pass replaces the last one instead of
				// appending to it.
				baos.reset();
				quality -= 10;
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			}
			File dir = new File(imagePath);
			dir.mkdirs();
			File file = new File(dir, fileName);
			FileOutputStream fos = new FileOutputStream(file);
			try {
				// Only the final accepted encoding is written.
				baos.writeTo(fos);
			} finally {
				fos.close();
			}
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 相册图片的文件路径 */
	public static String getRealPathFromURI(Uri contentUri, Activity activity) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(contentUri, proj, null, null, null);
		if (cursor == null) {
			// With no cursor, the URI's own path is returned as it is.
			return contentUri.getPath();
		}
		try {
			int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// An empty result gives null. A missing DATA column makes getColumnIndexOrThrow throw,
			// and the cursor is still closed.
			return cursor.moveToFirst() ? cursor.getString(column) : null;
		} finally {
			cursor.close();
		}
	}
}

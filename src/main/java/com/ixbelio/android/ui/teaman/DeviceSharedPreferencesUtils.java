/*
 * Static helpers that read and write small values in two private SharedPreferences files: one
 * holds per-device passwords keyed by uuid plus a save-password flag, the other an update date and
 * two tip timestamps. Each setter opens its file, writes one key and commits it. Each getter
 * returns a fixed default when the key is absent, so callers never receive null for a missing
 * entry.
 */
package com.ixbelio.android.ui.teaman;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @title 保存连接设备的密码封装类
 * 
 */
public class DeviceSharedPreferencesUtils {
	
	/**
	 * File holding the passwords keyed by device uuid and the save-password flag.
	 */
	private static final String DEVICE_FILE_NAME = "Device";
	/**
	 * File holding the update date and the two tip timestamps.
	 */
	private static final String INFO_FILE_NAME = "info";
	
	public static void setDevicePassword(Context context, String uuid, String password){
		SharedPreferences sharedes = context.getSharedPreferences(DEVICE_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sharedes.edit();                      //获取编辑器
		ed.putString(uuid, password);
		// commit() writes to disk synchronously on the calling thread before returning.
		ed.commit();   
	}
	
	public static String getDevicePassword(Context context, String uuid){
		SharedPreferences sharedes = context.getSharedPreferences(DEVICE_FILE_NAME, Context.MODE_PRIVATE);
		// Returns an empty string when no password was stored for this uuid.
		return sharedes.getString(uuid, "");
	}
	
	/**
	 * 保存密码状态标志
	 */
	public static void setSavePassword(Context context, boolean flag){
		SharedPreferences sharedes = context.getSharedPreferences(DEVICE_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sharedes.edit();                      //获取编辑器
		ed.putBoolean("savePasswordFlag", flag);
		ed.commit(); 
	}
	
	/*
	 * 获取保存密码标志
	 */
	public static boolean getSavePassword(Context context){
		SharedPreferences sharedes = context.getSharedPreferences(DEVICE_FILE_NAME, Context.MODE_PRIVATE);
		// Defaults to true, so saving passwords is on until setSavePassword(false) has been
		// called.
		return sharedes.getBoolean("savePasswordFlag", true);
	}
	
	public static void setUpdateDate(Context context,String date){
		SharedPreferences sharedes = context.getSharedPreferences(INFO_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sharedes.edit();                     
		ed.putString("updateDate", date);
		ed.commit(); 
	}
	
	public static String getUpdateDate(Context context){
		SharedPreferences sharedes = context.getSharedPreferences(INFO_FILE_NAME, Context.MODE_PRIVATE);
		return sharedes.getString("updateDate", "");
	}
	
	public static void setNotWaterTimeTip(Context context, long time){
		SharedPreferences sharedes = context.getSharedPreferences(INFO_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sharedes.edit();                     
		ed.putLong("NotWaterTimeTip", time);
		ed.commit(); 
	}
	
	public static long getNotWaterTimeTip(Context context){
		SharedPreferences sharedes = context.getSharedPreferences(INFO_FILE_NAME, Context.MODE_PRIVATE);
		// Returns 0 when this key has never been written.
		return sharedes.getLong("NotWaterTimeTip", 0);
	}
	
	public static void setNotTeaTimeTip(Context context, long time){
		SharedPreferences sharedes = context.getSharedPreferences(INFO_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sharedes.edit();                     
		ed.putLong("NotTeaTimeTip", time);
		ed.commit(); 
	}
	
	public static long getNotTeaTimeTip(Context context){
		SharedPreferences sharedes = context.getSharedPreferences(INFO_FILE_NAME, Context.MODE_PRIVATE);
		return sharedes.getLong("NotTeaTimeTip", 0);
	}
}

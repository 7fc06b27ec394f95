/*
 * Reads and writes small values in two private SharedPreferences files. The "Device" file holds
 * one password string per device uuid plus a save-password flag. The "info" file holds two
 * reminder-dialog times and an update date string. Each call opens the file again, and every
 * setter writes synchronously with commit().
 */
package com.zenrodor.ixbelio.android.ui.widget;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {


    /**
     * Holds the per-uuid passwords and the "savePasswordFlag" boolean together.
     */
    private final static String DEVICE_FILE_NAME = "Device";
    /**
     * Holds the reminder times and the update date.
     */
    private final static String INFO_FILE_NAME = "info";

    public static String getDevicePassword(Context mContext, String uuid) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DEVICE_FILE_NAME, mContext.MODE_PRIVATE);
        // The uuid itself is the key; a uuid that was never stored yields "".
        return mSharedPreferences.getString(uuid, "");
    }

    public static void setDevicePassword(Context mContext, String uuid, String password) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DEVICE_FILE_NAME, mContext.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString(uuid, password);
        // commit() writes to disk before returning; its boolean result is not checked.
        mEditor.commit();
    }

    public static void setSavePassword(Context context,boolean bool){
        SharedPreferences mSharedPreferences = context.getSharedPreferences(DEVICE_FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean("savePasswordFlag", bool);
        mEditor.commit();
    }
    public static boolean getSavePassword(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(DEVICE_FILE_NAME, context.MODE_PRIVATE);
        // Defaults to true when the flag has never been written.
        return mSharedPreferences.getBoolean("savePasswordFlag", true);
    }

    /**
     * 设置补水提醒弹窗时间
     */
    public static void setNotWaterTimeTip(Context context,long time) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(INFO_FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        // The long is stored exactly as given; nothing here fixes its unit.
        mEditor.putLong("NotWaterTimeTip", time);
        mEditor.commit();
    }

    /**
     * 获取补水提醒弹窗时间
     */
    public static long getNotWaterTimeTip(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(INFO_FILE_NAME, context.MODE_PRIVATE);
        // Returns 0 when no time has been saved.
        return mSharedPreferences.getLong("NotWaterTimeTip", 0);
    }

    /**
     * 设置未泡茶提醒弹窗时间
     */
    public static void setNotTeaTimeTip(Context context,long time) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(INFO_FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        // Uses the same "info" file as the water reminder, but under its own key.
        mEditor.putLong("NotTeaTimeTip", time);
        mEditor.commit();
    }

    /**
     * 获取未泡茶提醒弹窗时间
     */
    public static long getNotTeaTimeTip(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(INFO_FILE_NAME, context.MODE_PRIVATE);
        // Returns 0 when no time has been saved.
        return mSharedPreferences.getLong("NotTeaTimeTip", 0);
    }

    public static String getUpdateDate(Context context){
        SharedPreferences mSharedPreferences = context.getSharedPreferences(INFO_FILE_NAME, context.MODE_PRIVATE);
        // Returns "" when no date has been stored.
        return mSharedPreferences.getString("updateDate", "");
    }

    public static void setUpdateDate(Context context,String updateDate){
        SharedPreferences mSharedPreferences = context.getSharedPreferences(INFO_FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("updateDate", updateDate);
        mEditor.commit();
    }

}

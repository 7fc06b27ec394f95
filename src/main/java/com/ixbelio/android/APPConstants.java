/*
 * Holds app-wide constants and mutable static fields for the connected tea maker: its session,
 * device, running state, brew settings and device details. The fields are plain statics with no
 * synchronization, so any class can overwrite them and readers see whatever was written last.
 */
package com.ixbelio.android;

import com.ixbelio.teamansdk.TeamanDevice;
import com.ixbelio.teamansdk.TeamanSession;
import com.ixbelio.teamansdk.ct118.CT118RunningStatePDU;
import com.zenrodor.aloha.framework.network.RequestApi;

/**
 * 应用的全局常量与沏茶器运行中的共享状态。
 */
public class APPConstants {

	/** 茶型图片地址前缀 */
	public static final String IMAGE_PRE = RequestApi.IMAGE_PRE;
	/** 沏茶器设置上传地址 */
	public static final String UPLOAD_URL = RequestApi.BASE_URL + "rest/teaMachine/uploadTeaMachine";

	/** 重新登录后需刷新页面状态 */
	public static boolean needRefreshState = false;
	/** 设备正被其他用户连接 */
	public static boolean sOther_user_connecting = false;

	/** 当前连接的沏茶器会话、设备和运行状态 */
	public static TeamanSession sTeamanSession = null;
	public static TeamanDevice sTeamanDevice = null;
	public static CT118RunningStatePDU sRunningState = null;

	/** 当前沏茶参数：浸泡时间（秒）、温度（℃）、保温时长档位、泡数 */
	public static Integer soak = 0;
	/**
	 * Like soak, these Integer fields start at 0, not null, so unboxing them before any value is
	 * stored does not throw. tea_num alone starts null.
	 */
	public static Integer temp = 0;
	public static Integer warmDuration = 0;
	public static String tea_num = null;

	/** 当前连接的沏茶器信息 */
	public static int deviceId = 0;
	public static String deviceName = null;
	public static int deviceType = 0;
	public static int privateFlag = 0;
	public static int colorId = 0;
	public static String colorName = null;
	public static String colorValue = null;
	public static String colorImgUrlS = null;
	public static String colorImgUrlL = null;
}

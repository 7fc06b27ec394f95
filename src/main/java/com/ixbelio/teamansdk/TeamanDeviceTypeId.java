package com.ixbelio.teamansdk;

/**
 * 沏茶器类型标识
 * 标识当前采用的是沏茶器的种类，并不是指的是沏茶器的具体序列号
 */
class TeamanDeviceTypeId {
	/**CT118沏茶器的类型标识*/
	public static int TD_CT118 = 1;
	
}

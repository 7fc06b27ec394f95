package com.ixbelio.teamansdk.mt123;

import com.ixbelio.teamansdk.TeamanActivity;

import java.util.Date;

/**
 * Chapu brewing, reservations, device colors, password reset and warm state for an MT123 device.
 * As with the CT118 calls, each method returns void and answers only through the delegate passed
 * last, never by a return value.
 */
public interface MT123SesionSupport {
	
	/**
	 * 按茶谱预约煮茶
	 * <br />@param activityNetSupport TeamanActivity 用来与设备联网
	 * <br />@param caputherbno	茶谱号
	 * <br />@param bootime 启动煮茶的时间
	 * <br />@param delegate 回调方法
	 */
	public void reserveByChapu(TeamanActivity activityNetSupport, int caputherbno,
			Date bootime, ReserveByChapuDelegate delegate );

	/**
	 * 重设开始的时间
	 * <br />@param activityNetSupport TeamanActivity 用来与设备联网
	 * <br />@param reservNo 预约编号
	 * <br />@param caputherbno 茶谱号
	 * <br />@param startTime 起动时间
	 * <br />@param delegate 回调方法
	 */
	public void modiReserveByChapu(TeamanActivity activityNetSupport, int reservNo,
			int caputherbno, Date startTime, ModiReserveByChapuDelegate delegate );
	
	/**
	 * 立刻开始煮茶
	 * <br />@param activityNetSupport TeamanActivity 用来与设备联网
	 * <br />@param caputherbno 茶谱号
	 * <br />@param index 茶谱中的序号
	 * <br />@param delegate 回调方法
	 */	
	public void startByChapu(TeamanActivity activityNetSupport, int caputherbno,
			int index, StartByChapuDelegate delegate );
	
	/**
	 * 取消预约
	 * <br />@param activityNetSupport TeamanActivity 用来与设备联网
	 * <br />@param delegate 回调方法
	 */		
	public void cancelChapu(TeamanActivity activityNetSupport,CancelChapuDelegate delegate);
	
	/**
	 * 查询设备的颜色
	 * <br />@param activityNetSupport TeamanActivity 用来与设备联网
	 * <br />@param deviceType 设备类型
	 * <br />@param delegate 回调方法
	 */
	public void qryDevColors(TeamanActivity activityNetSupport,int deviceType,QryDevColorsDelegate delegate);
	
	/**
	 * Sets the device color. colorId is sent as given, and the reply arrives through delegate.
	 */
	public void setDevColor(TeamanActivity activityNetSupport,int colorId,SetDevColorDelegate delegate);
	
	/**
	 * 重置设备验证码请求
	 * <br />@param activityNetSupport TeamanActivity 用来与设备联网
	 * <br />@param userId 用户id
	 * <br />@param userMobile 手机号
	 * <br />@param delegate 回调方法
	 */
	public void resetDevPwdReq(TeamanActivity activityNetSupport,String userId,String userMobile,ResetDevPwdReqDelegate delegate);
	
	/**
	 * 重置设备验证码校验
	 * <br />@param activityNetSupport TeamanActivity 用来与设备联网
	 * <br />@param userId 用户id
	 * <br />@param userMobile 手机号
	 * <br />@param verifyCode 手机验证码
	 * <br />@param delegate 回调方法
	 */
	public void resetDevPwdValidate(TeamanActivity activityNetSupport,String userId,String userMobile,String verifyCode,ResetDevPwdValidateDelegate delegate);
	
	/**
	 * 设置保温状态
	 * <br />@param activityNetSupport TeamanActivity 用来与设备联网
	 * <br />@param flag 操作标志
	 * <br />@param delegate 回调方法
	 */	
	public void setWarmState(TeamanActivity activityNetSupport,int flag,SetWarmStateDelegate delegate);
}

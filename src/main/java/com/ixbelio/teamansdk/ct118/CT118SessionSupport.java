package com.ixbelio.teamansdk.ct118;

import com.ixbelio.teamansdk.CancelTeamanDeviceOrderResult;
import com.ixbelio.teamansdk.EndWashTeaResult;
import com.ixbelio.teamansdk.QryTeamanOrderInfoResult;
import com.ixbelio.teamansdk.SetDevicePrivacyResult;
import com.ixbelio.teamansdk.SetTeamanDeviceNameResult;
import com.ixbelio.teamansdk.SetTeamanDevicePasswordResult;
import com.ixbelio.teamansdk.StartWashTeaResult;
import com.ixbelio.teamansdk.StopTeamanDeviceWorkingResult;
import com.ixbelio.teamansdk.TeamanActivity;
import com.ixbelio.teamansdk.TeamanDeviceStartWorkingResult;
import com.ixbelio.teamansdk.UpdateTeamanDeviceRunningStateResult;

import java.util.Date;

/**
 * Operations on a CT118 device session. Every method returns void and hands its outcome to the
 * result object passed last, so callers wait for that callback instead of a return value. The
 * TeamanActivity argument carries the network link used for the request. startWorking takes the
 * brewing settings, the warming settings and the expected finish time in one call. stopWorking has
 * two forms: one ends both brewing and warming, the other lets the caller stop each part
 * separately through isStopWarm and isStopMakeTea. cancelOrder names the order by an Integer
 * orderKey, and setDeviceName takes the device's current name.
 */
public interface CT118SessionSupport {
	
	/**
	 * 设置设备隐私
	 * <br />@param activityNetSupport TeamanActivity 用来与设备联网
	 * <br />@param priv true,需要设备密码；false,不需要。
	 * <br />@param resultNotify 回调方法
	 */		
	public void setDevicePrivacy (TeamanActivity activityNetSupport, boolean priv, SetDevicePrivacyResult resultNotify);
	

	
	/**
	 * 设备名称
	 * <br />@param activityNetSupport TeamanActivity 用来与设备联网
	 * <br />@param resultNotify 回调方法
	 */
	public void setDeviceName (TeamanActivity activityNetSupport, String oldDeviceName, SetTeamanDeviceNameResult resultNotify);
		
	/**
	 * 设置设备的互联网密码
	 * <br />@param activityNetSupport TeamanActivity 用来与设备联网
	 * <br />@param websitePassword 现在的密码
	 * <br />@param oldWebsitePassword 设备之前的密码
	 * <br />@param resultNotify 回调方法
	 */		
	public void setDevicePassword (TeamanActivity activityNetSupport, String websitePassword, String oldWebsitePassword, SetTeamanDevicePasswordResult resultNotify);
	
	/**
	 * 开始做茶,其中包括了煮茶和保温的设置
	 * <br />@param activityNetSupport TeamanActivity 用来与设备联网
	 * <br />@param makeTeaParam 做茶前的设置
	 * <br />@param warmTeaParam 做茶后的设置
	 * <br />@param estimatedTime 煮完茶后预期的时间
	 * <br />@param resultNotify 回调方法
	 */
	public void startWorking (TeamanActivity activityNetSupport, CT118MakeTeaParam makeTeaParam, CT118WarmTeaParam warmTeaParam, Date estimatedTime, TeamanDeviceStartWorkingResult resultNotify);
	
	/**
	 * 结束做茶功能,包括了煮茶和保温
	 * <br />@param activityNetSupport TeamanActivity 用来与设备联网
	 * <br />@param resultNotify 回调方法
	 */
	public void stopWorking (TeamanActivity activityNetSupport, StopTeamanDeviceWorkingResult resultNotify);
	
	/**
	 * 手动结束做茶功能
	 * <br />@param activityNetSupport TeamanActivity 用来与设备联网
	 * <br />@param isStopWarm 是否停止保温
	 * <br />@param isStopMakeTea 是否停止煮茶
	 * <br />@param resultNotify 回调方法
	 */
	public void stopWorking (TeamanActivity activityNetSupport, boolean isStopWarm, boolean isStopMakeTea, StopTeamanDeviceWorkingResult resultNotify);
	
	/**
	 * 请求设备运行状态
	 * <br />@param activityNetSupport TeamanActivity 用来与设备联网
	 * <br />@param resultNotify 回调方法
	 */		
	public void updateRunningState (TeamanActivity activityNetSupport, UpdateTeamanDeviceRunningStateResult resultNotify);
	
	/**
	 * 开始洗茶
	 * <br />@param activityNetSupport TeamanActivity 用来与设备联网
	 * <br />@param resultNotify 回调方法
	 */
	public void startWashTea (TeamanActivity activityNetSupport, StartWashTeaResult resultNotify);
	
	/**
	 * 结束洗茶
	 * <br />@param activityNetSupport TeamanActivity 用来与设备联网
	 * <br />@param resultNotify 回调方法
	 */
	public void endWashTea (TeamanActivity activityNetSupport, EndWashTeaResult resultNotify);
	
	/**
	 * 查询设备中的订单信息
	 * <br />@param activityNetSupport TeamanActivity 用来与设备联网
	 * <br />@param resultNotify 回调方法
	 */		
	public void qryOrderInfo (TeamanActivity activityNetSupport, QryTeamanOrderInfoResult resultNotify);

	/**
	 * 取消设备中的订单
	 * <br />@param activityNetSupport TeamanActivity 用来与设备联网
	 * <br />@param orderKey 所需取消订单的orderKey
	 * <br />@param resultNotify 回调方法
	 */		
	public void cancelOrder (TeamanActivity activityNetSupport, Integer orderKey, CancelTeamanDeviceOrderResult resultNotify);
}

/*
 * Wraps the tea-maker SDK's account and device operations as named actions sent through a
 * TeamanActivity, and turns the responses back into calls on the caller's result objects. Each
 * request method installs the shared cyberRefreshUI delegate on the activity, packs its arguments
 * and callback into a map, and sends the action. When a response arrives, refreshUI picks a branch
 * by action name and gets the callback back out of the response data. The instance keeps state
 * between calls: the ids of the two search requests, so a search is not started twice and can be
 * cancelled; the device last passed to openSession; and the activity and Wi-Fi settings from the
 * last search, used to send saveWifi once a device MAC comes back.
 */
package com.ixbelio.teamansdk;

import android.content.Context;
import android.util.Log;

import com.ixbelio.teamansdk.mt123.MT123Session;
import com.nornetro.acc.protocol.ClientInfo;
import com.nornetro.acc.protocol.CyberAccHeaderInfo;
import com.nornetro.acc.protocol.CyberAccResponseElement;
import com.nornetro.acc.protocol.DeviceInfo;
import com.nornetro.acc.protocol.UserInfo;
import com.nornetro.androidapp.CyberRefreshUI;
import com.nornetro.androidapp.action.CyberActionCancel;
import com.nornetro.androidapp.action.CyberActionRequest;
import com.nornetro.androidapp.action.CyberActionResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 沏茶器SDK服务类
 * <br>包含账户相关的服务
 * @see TeamanSession
 * @see TeamanDeviceInfo
 */
public class TeamanService {
	
	/**
	 * Id that sendAction returned for the running broadcastInWifi request, or -1 when none is
	 * running; a new broadcast is only sent while this is -1.
	 */
	private int broadcastRequestId = -1;
	/**
	 * Id of the running searchDeviceInSameNetwork request, or -1; nothing in refreshUI resets it,
	 * only endSearchingForTeamanDevice does.
	 */
	private int refreshDeviceListRequestId = -1;
	/**
	 * Device from the latest openSession call; the connectDevice branch of refreshUI builds its
	 * MT123Session from this field, because the response carries only ip, port and sessionId.
	 */
	private TeamanDeviceInfo currentDevice = null;
	/**
	 * Shared application object; its header field is checked and filled in the constructor.
	 */
	IxbelioApplication app = IxbelioApplication.getInstance_2();
	
	/**
	 * 初始化沏茶器服务类
	 */
	public TeamanService()
	{
		// The header is stored on the application object, so only the first TeamanService built
		// fills it in and later instances reuse it as is.
		if (app.header == null) {
			//构建HTTP协议头部
			CyberAccHeaderInfo cAccHeader = new CyberAccHeaderInfo();
			//客户端信息
			ClientInfo clientInfo = new ClientInfo("001", app.getAppVer(), "000", "00");
			// The client block uses fixed identifiers plus the running app version.
			cAccHeader.setClientInfo(clientInfo);
			//设备信息
			DeviceInfo deviceInfo = new DeviceInfo(
					app.getModel(), app.getWidthPix() + "*" + app.getHeightPix(),
					"touch", app.getOs());
					cAccHeader.setDeviceInfo(deviceInfo);
					// 用户信息
					UserInfo userInfo = new UserInfo("", "");
					cAccHeader.setUserInfo(userInfo);
					// Storing the header here is what makes the null check above skip on later
					// constructions.
					app.header = cAccHeader;
		}
	}
	
	/**
	 * 删除沏茶器设备与手机的通信记录
	 * @param activity TeamanActivity对象
	 * @param deviceId 设备ID
	 * @param userId 用户ID
	 * @param callback 回调函数
	 */
	public void delDevConnRecord(TeamanActivity activity,
			Integer deviceId,String userId,DelDevConnRecordDelegate callback)
	{
		// Setting cyberRefreshUI before sending lets its delCallback branch handle the reply; the
		// callback goes into the request map and is read back from the response data.
		activity.setRefreshUIDelegate(cyberRefreshUI);
		HashMap<String, Object> req = new HashMap<String, Object>();
		req.put("deviceId", deviceId);
		req.put("userId", userId);
		req.put("callback", callback);
		activity.sendAction("delDevConnRecord", req);
	}
	
	/**
	 * 结束搜索沏茶器设备
	 * @param activity TeamanActivity对象
	 */
	public void endSearchingForTeamanDevice(TeamanActivity activity)
	{
		// Only positive ids are cancelled, since -1 means no request is running; cancelling the
		// same-network search does nothing further.
		if (refreshDeviceListRequestId > 0)activity.cancel(refreshDeviceListRequestId, new CyberActionCancel() {
			@Override
			public void onCancel(CyberActionRequest request, Context context) {}
		});
		// The broadcast cancel logs once it has ended.
		if (broadcastRequestId > 0) activity.cancel(broadcastRequestId, new CyberActionCancel() {
			@Override
			public void onCancel(CyberActionRequest request, Context context) {
				Log.i("TD_SDK", "结束查找沏茶器设备！");
			}
		});
		
		// Both ids are reset even when cancel was skipped, so the next
		// startSearchingForTeamanDevice sends both actions again.
		broadcastRequestId = -1;
		refreshDeviceListRequestId = -1;
	}
	
	/**
	 * 与沏茶器设备建立连接
	 * @param activity TeamanActivity对象
	 * @param device 沏茶器设备
	 * @param userId 用户ID
	 * @param phoneNum 手机号
	 * @param wifiPwd 密码
	 * @param callback 回调函数
	 */
	public void openSession(TeamanActivity activity, TeamanDeviceInfo device,
			String userId,String phoneNum,String wifiPwd, OpenTeamanSessionResult callback)
	{
		// The reply is handled by the connectDevice branch of refreshUI, which always calls the
		// callback once.
		activity.setRefreshUIDelegate(cyberRefreshUI);
		HashMap<String, Object> connectDeviceReq = new HashMap<String, Object>();
		connectDeviceReq.put("userId", userId);
		connectDeviceReq.put("phoneNum", phoneNum);
		// The device id is read from the wrapped TeamanDevice, so device and its TeamanDevice must
		// not be null.
		connectDeviceReq.put("deviceId", device.getTeamanDevice().getDeviceId());
		connectDeviceReq.put("passwd", wifiPwd);
		connectDeviceReq.put("callback", callback);
		// needValidate is always sent as 0 from this method.
		connectDeviceReq.put("needValidate", 0);
		// Stored before sending so the response branch can pair the new session with this device.
		this.currentDevice =  device;
		activity.sendAction("connectDevice", connectDeviceReq);
	}
	
	/**
	 * 查询我的沏茶器设备
	 * @param activity TeamanActivity对象
	 * @param userId 用户ID
	 * @param callback 回调函数
	 */
	public void qryMyDevices(TeamanActivity activity,String userId, QryMyDeviceListResult callback)
	{
		// The reply goes to the getDeviceConnectedBefore branch, which returns the userId from the
		// response together with the list.
		activity.setRefreshUIDelegate(cyberRefreshUI);
		HashMap<String, Object> getDeviceConnectedBeforeReq = new HashMap<String, Object>();
		getDeviceConnectedBeforeReq.put("userId", userId);
		getDeviceConnectedBeforeReq.put("isSameNetwork", false);
		getDeviceConnectedBeforeReq.put("callback", callback);
		activity.sendAction("getDeviceConnectedBefore",
				getDeviceConnectedBeforeReq);
	}
	
	/**
	 * 恢复沏茶器设备的出厂设置
	 * @param activity TeamanActivity对象
	 * @param deviceId 设备ID
	 * @param callback 回调函数
	 */
	public void resetDev(TeamanActivity activity, Integer deviceId, ReSetDevResult callback) {
		// In the reply, a missing result element is reported to the callback as state -1.
		activity.setRefreshUIDelegate(cyberRefreshUI);
		HashMap<String, Object> req = new HashMap<String, Object>();
		req.put("deviceId", deviceId);
		req.put("callback", callback);
		activity.sendAction("resetDev", req);
	}
	
	/**
	 * 发送短信验证码
	 * @param activity TeamanActivity对象
	 * @param phone 手机号
	 * @param smsCode 短信验证码
	 * @param callback 回调函数
	 */
	public void sendSmsCode(TeamanActivity activity,String phone,String smsCode,SendSmsCodeResult callback) {
		// The reply state is read from the STATE and STATE_INFO keys of the response map.
		activity.setRefreshUIDelegate(cyberRefreshUI);
		HashMap<String, Object> req = new HashMap<String, Object>();
		req.put("phone", phone);
		req.put("smsCode", smsCode);
		req.put("callback", callback);
		activity.sendAction("sendSmsCode", req);
	}
	
	/**
	 * 启动沏茶器设备搜索
	 * @param userId 用户ID
	 * @param activity TeamanActivity对象
	 * @param ssid WIFI名称
	 * @param isHidden WIFI是否隐藏
	 * @param wifiPwd WIFI密码
	 * @param longitude 经度
	 * @param latitude 纬度
	 * @param callback 回调函数
	 */
	public void startSearchingForTeamanDevice(String userId,TeamanActivity activity,String ssid,Boolean isHidden,String wifiPwd,double longitude,double latitude,SearchForDeviceResult callback)
	{
		// The Wi-Fi settings and activity are stored on every call, even when both searches are
		// already running, so a later saveWifi uses the latest values.
		activity.setRefreshUIDelegate(cyberRefreshUI);
		HashMap<String, Object> tmpSaveWifiReq = new HashMap<String, Object>();
		tmpSaveWifiReq.put("SSID", ssid);
		tmpSaveWifiReq.put("WIFI_PWD", wifiPwd);
		tmpSaveWifiReq.put("LONGITUDE", longitude);
		tmpSaveWifiReq.put("LATITUDE", latitude);
		saveWifiReq = tmpSaveWifiReq;
		this.currentActivity = activity;
		
		// Skipped while a broadcast is running; the id only returns to -1 through
		// endSearchingForTeamanDevice or a broadcast reply with a non-zero result code.
		if (broadcastRequestId == -1) {
			HashMap<String, Object> searchParams = new HashMap<String, Object>();
			searchParams.put("SSID", ssid);
			searchParams.put("IS_HIDDEN", isHidden);
			searchParams.put("WIFI_PWD", wifiPwd);
			searchParams.put("EXP_RESULT_CNT", 1); //期望搜索到1台沏茶器设备
			// Both requests carry the same callback: the broadcast reports MAC and IP through
			// onGetDeviceResp, and the same-network search reports a device list through
			// onGetDeviceResults.
			searchParams.put("callback", callback);
			// The password is masked in the log.
			Log.d("TD_SDK", "尝试对附近的沏茶器进行网络配置(ssid=" + ssid + ",pwd=***"
					+ ",long=" + longitude + ",lati=" + latitude + ")");
			CyberActionRequest broadcastActionRequest = new CyberActionRequest(
					"broadcastInWifi", activity.getCyberActivityId());
			// Both requests can be cancelled, which endSearchingForTeamanDevice relies on; only
			// the same-network search asks for progress refresh.
			broadcastActionRequest.setAllowOuterThreadPool(true);
			broadcastActionRequest.setCanCancel(true);
			broadcastActionRequest.setNeedRefreshProgress(false);
			broadcastActionRequest.setRequestData(searchParams);
			broadcastRequestId = activity.sendAction(broadcastActionRequest);
		}
		if (refreshDeviceListRequestId == -1) {
			HashMap<String, Object> req = new HashMap<String, Object>();
			req.put("USER_ID", userId);
			req.put("callback", callback);
			CyberActionRequest searchActionRequest = new CyberActionRequest(
					"searchDeviceInSameNetwork", activity.getCyberActivityId());
			searchActionRequest.setAllowOuterThreadPool(true);
			searchActionRequest.setCanCancel(true);
			searchActionRequest.setNeedRefreshProgress(true);
			searchActionRequest.setRequestData(req);
			refreshDeviceListRequestId = activity
					.sendAction(searchActionRequest);
		}
	}
	
	/**
	 * Activity from the last search call; refreshUI uses it to send saveWifi.
	 */
	private TeamanActivity currentActivity = null;
	
	/**
	 * Wi-Fi settings from the last search (SSID, WIFI_PWD, LONGITUDE, LATITUDE); refreshUI adds
	 * MAC to this same map before sending it as saveWifi.
	 */
	private Map<String, Object> saveWifiReq = null;
	
	/**
	 * Single delegate shared by every request method; it dispatches on the action name, and any
	 * name it does not match is ignored.
	 */
	private CyberRefreshUI cyberRefreshUI = new CyberRefreshUI() {

		@Override
		public void refreshUI(CyberActionResponse response) {
			if (response.getActionName().equals("broadcastInWifi")) {
				if (response.getResultCode() == 0) {// 正确返回
					// A successful broadcast reply is an array holding MAC, IP and callback, in
					// that order.
					Object[] resultObj = (Object[]) response.getResponseData();
					String mac = (String) resultObj[0];
					String ip = (String) resultObj[1];
					SearchForDeviceResult callback = (SearchForDeviceResult)resultObj[2];
					
					// 收到设备MAC后保存WIFI配置
					if (mac != null && mac.length() > 0) {
						if (currentActivity != null && saveWifiReq != null) {
							saveWifiReq.put("MAC", mac);
							
							currentActivity.sendAction("saveWifi",
									(Serializable)saveWifiReq);
						}
					}
					
					if (callback != null)
						callback.onGetDeviceResp(mac, ip);
				}else
				{
					// A failed broadcast frees the id so the next search call sends a new
					// broadcast; a successful one leaves the id set.
					broadcastRequestId = -1;
				}
			} else if (response.getActionName().equals(
					"searchDeviceInSameNetwork")
			) {
				// A non-zero result code falls through with no callback.
				if (response.getResultCode() == 0) {
					// 正确获取了搜索结果
					Log.d("TD_SDK", "### 找到附近的沏茶器设备 ###");
					Map<String,Object> reqObj = (Map<String,Object>)response.getResponseData();
					SearchForDeviceResult callback = (SearchForDeviceResult)reqObj.get("callback");
					List<Map<String, Object>> eleList = (List<Map<String, Object>>) reqObj.get("return");
					
					List<TeamanDeviceInfo> deviceList = new ArrayList<TeamanDeviceInfo>();
					
					for (Map<String, Object> e : eleList) {
						TeamanDevice device = new TeamanDevice();
						device.setDeviceId((Integer) e.get("deviceId"));
						device.setDeviceName((String) e.get("deviceName"));
						
						TeamanDeviceType dType = new TeamanDeviceType();
						dType.setDeviceType((Integer) e.get("deviceType"));
						dType.setDeviceTypeName((String) e.get("deviceTypeName"));
						
						device.setDeviceType(dType);
						
						TeamanDeviceInfo info = new TeamanDeviceInfo();
						// Devices found on the local network are marked online; coordinates are
						// only set when present, otherwise left as TeamanDeviceInfo has them.
						info.setOnline(true);
						info.setPrivateFlag((Integer)e.get("privateFlag"));
						info.setConnectFlag((Integer)e.get("connStatus"));
						if(e.get("longitude") != null)
							info.setLongitude((Double)e.get("longitude"));
						if(e.get("latitude") != null)
							info.setLatitude((Double)e.get("latitude"));
						
						info.setTeamanDevice(device);

						deviceList.add(info);
					}
					
					callback.onGetDeviceResults(deviceList);

				}
			}
			
			else if(response.getActionName().equals("connectDevice")){
				Map<String,Object> resMap = (Map<String,Object>) response.getResponseData();
				OpenTeamanSessionResult callback = (OpenTeamanSessionResult)resMap.get("callback");
				CyberAccResponseElement deviceSessionResp = (CyberAccResponseElement) resMap.get("return");
				
				MT123Session session = null;
				
				// A session is built only when a response exists and its state is 0.
				if(deviceSessionResp != null && deviceSessionResp.getState() == 0){
					Map<String,Object> elem = (Map<String, Object>) deviceSessionResp.getData();
					String sessionId = (String)elem.get("sessionId");
					String ip = (String)elem.get("ip");
					Integer port = (Integer)elem.get("port");
					elem.get("deviceId");
					
					session = new MT123Session(currentDevice, ip, port, sessionId);
				}
				
				int successState = 0;
				String stateInfo = "";
				
				// Three outcomes: session built gives state 0 and its info; no response gives -1
				// and a fixed message; a response with, say, state 3 gives callback(null, 3, its
				// info).
				if(session != null)
				{
					successState = deviceSessionResp.getState();
					stateInfo = deviceSessionResp.getStateInfo();
					callback.onOpenTeamanSessionResult(session,successState,stateInfo);
				}else
				if(deviceSessionResp == null)
				{
					successState = -1;
					stateInfo = "连接沏茶器设备失败，请稍后再试！";
					callback.onOpenTeamanSessionResult(session,successState,stateInfo);
				}else
				{
					successState = deviceSessionResp.getState();
					stateInfo = deviceSessionResp.getStateInfo();
					callback.onOpenTeamanSessionResult(session,successState,stateInfo);
				}
			}else if(response.getActionName().equals("getDeviceConnectedBefore"))
			{
				Map<String,Object> resMap = (Map<String,Object>) response.getResponseData();
				String userId = (String) resMap.get("userId");
				QryMyDeviceListResult callback = (QryMyDeviceListResult)resMap.get("callback");
				CyberAccResponseElement res = (CyberAccResponseElement) resMap.get("return");
				// No response element is treated as a server failure: the callback gets -1, a
				// fixed message and a null list, and the handler returns.
				if(res == null)
				{
					callback.onQryMyDeviceListResult(userId, -1, "亲，服务器出错了，请稍后再试！", null);
					return;
				}
				List<TeamanDeviceInfo> deviceList = new ArrayList<TeamanDeviceInfo>();
				// For a non-zero state the list stays empty rather than null and is passed along
				// with that state.
				if (res.getState() == 0) {
					List<Map<String,Object>> elem = (List<Map<String,Object>>) res.getElement("deviceInfo");
					if(elem != null && elem.size() > 0)
					{
						for(Map<String,Object> e : elem)
						{
							Integer did = (Integer)e.get("deviceId");
							Integer dType = (Integer)e.get("deviceType");
							String dTypeName = (String)e.get("deviceTypeName");
							String dName = (String)e.get("deviceName");
							Integer cStatus = (Integer)e.get("connStatus");
							Integer privateFlag = (Integer)e.get("privateFlag");
							Integer onlineStatus = (Integer)e.get("onlineStatus");
							Double longitude = (Double)e.get("longitude");
							Double latitude = (Double)e.get("latitude");
							Integer colorId = (Integer)e.get("colorId");
							String colorValue = (String)e.get("colorValue");
							String colorName = (String)e.get("colorName");
							String colorImgUrlS = (String)e.get("colorImgUrlS");
							String colorImgUrlL = (String)e.get("colorImgUrlL");
							
							TeamanDeviceInfo di = new TeamanDeviceInfo();
							// An onlineStatus of 0 means offline; any other value means online.
							di.setOnline(onlineStatus == 0 ? false:true);
							di.setPrivateFlag(privateFlag);
							di.setConnectFlag(cStatus);
							// Missing coordinates become 0 and a missing colorId becomes -1.
							di.setLatitude(latitude == null?0:latitude);
							di.setLongitude(longitude == null?0:longitude);
							
							di.setColorId(colorId == null?-1:colorId);
							di.setColorValue(colorValue);
							di.setColorName(colorName);
							di.setColorImgUrlL(colorImgUrlL);
							di.setColorImgUrlS(colorImgUrlS);
							
							TeamanDevice device = new TeamanDevice();
							device.setDeviceId(did);
							device.setDeviceName(dName);
							
							TeamanDeviceType dt = new TeamanDeviceType();
							dt.setDeviceType(dType);
							dt.setDeviceTypeName(dTypeName);
							
							device.setDeviceType(dt);
							di.setTeamanDevice(device);
							deviceList.add(di);
						}
					}
				}
				callback.onQryMyDeviceListResult(userId, res.getState(), res.getStateInfo(), deviceList);
				
			}else if(response.getActionName().equals("sendSmsCode")){
				Map<String,Object> reqMap = (Map<String,Object>)response.getResponseData();
				SendSmsCodeResult callback = (SendSmsCodeResult)reqMap.get("callback");
				// Unlike resetDev, the state is read straight from STATE and STATE_INFO in the
				// response map.
				Integer state = (Integer)reqMap.get("STATE");
				String stateinfo = (String)reqMap.get("STATE_INFO");
				if(callback != null)
					callback.onSendSmsCodeResult(new TeamanOprResp(state,stateinfo));
			}else if(response.getActionName().equals("resetDev")){
				Map<String,Object> reqMap = (Map<String,Object>)response.getResponseData();
				ReSetDevResult callback = (ReSetDevResult)reqMap.get("callback");
				CyberAccResponseElement result = (CyberAccResponseElement) reqMap.get("return");
				// A missing return element is reported as state -1 with a fixed server-error
				// message.
				Integer state = result == null ? -1 : result.getState();
				String stateinfo = result == null ? "亲，服务器出错了，请稍后再试！" : result.getStateInfo();
				// Exceptions thrown by the caller's callback are caught and printed, so they do
				// not leave refreshUI.
				try{
					if(callback != null)
						callback.onReSetDev(state, stateinfo);
				}catch(Exception e){
					e.printStackTrace();
				}
			}else if(response.getActionName().equals("delDevConnRecord")){
				Map<String,Object> reqMap = (Map<String,Object>)response.getResponseData();
				DelDevConnRecordDelegate callback = (DelDevConnRecordDelegate)reqMap.get("callback");
				// Read the same way as the sendSmsCode reply.
				Integer state = (Integer)reqMap.get("STATE");
				String stateinfo = (String)reqMap.get("STATE_INFO");
				try{
					if(callback != null)
						callback.onDelDevConnRecord(state, stateinfo);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
		}
	};
	
}

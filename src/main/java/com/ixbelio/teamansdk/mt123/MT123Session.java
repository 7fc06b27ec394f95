/*
 * Drives a device session over a named-action network layer. Each request method packs its
 * arguments, and its result delegate where one is given, into a Hashtable, registers this session
 * as the activity's refresh delegate and sends a named action. Replies come back through
 * refreshUI, which lets the parent session handle them first, then branches on the action name and
 * reads STATE, STATE_INFO and the delegate back out of the reply map. connect starts a status
 * query that sends itself again after each zero-state reply until closeSession(TeamanActivity)
 * clears the run flag; the first reply also answers the connect callback.
 */
package com.ixbelio.teamansdk.mt123;

import android.util.Log;

import com.ixbelio.teamansdk.ConnectTeamanDeviceResult;
import com.ixbelio.teamansdk.TeamanActivity;
import com.ixbelio.teamansdk.TeamanDeviceInfo;
import com.ixbelio.teamansdk.ct118.CT118RunningStatePDU;
import com.ixbelio.teamansdk.ct118.CT118Session;
import com.ixbelio.teamansdk.pdu.TeamanPDUConverter;
import com.nornetro.androidapp.action.CyberActionResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Adds chapu start and reservation, colour, password reset and warming commands to the parent
 * session; run and connectResult are the only state it adds, and only connect, closeSession and
 * the qryDevStatus branch of refreshUI touch them.
 */
public class MT123Session extends CT118Session implements MT123SesionSupport {
	/**
	 * True from connect until closeSession(TeamanActivity); while it is true, each zero-state
	 * status reply sends the next status query.
	 */
	private boolean run;
	/**
	 * Callback of the pending connect; it is cleared on the first status reply, so it fires at
	 * most once per connect.
	 */
	private ConnectTeamanDeviceResult connectResult;
	public MT123Session (TeamanDeviceInfo deviceInfo, String sessionId, int orderType, String orderKey) {
		super(deviceInfo, sessionId, orderType, orderKey);
		// A new session does not poll until connect is called.
		run = false;
	}
	@Override
	public void cancelChapu(TeamanActivity activityNetSupport,CancelChapuDelegate delegate) {
		// The delegate travels inside the request under callback, and refreshUI reads it back from
		// the reply under the same key; the session keeps no field for it.
		Hashtable<String, Object> sendData = new Hashtable<String, Object>();		
		sendData.put("sessionId", sessionId);
		sendData.put("callback", delegate);
		
		// Set before sendAction so that this session is the activity's refresh delegate when the
		// reply arrives; every request method here does the same.
		activityNetSupport.setRefreshUIDelegate(this);
		activityNetSupport.sendAction("cancelChapu", sendData);		
	}
	/**
	 * Only logs a warning: it neither stops the status poll nor disconnects, so callers must use
	 * the overload that takes the activity.
	 */
	@Override
	@Deprecated
	public void closeSession() {
		Log.w("TD_SDK", "当前方法无效，请使用 public void closeSession(TeamanActivity activity) 结束会话！");
	}
	/**
	 * Clears run first so that a status reply still in flight sends no further query, then runs
	 * the parent's close through super, which skips the logging-only override above, and sends
	 * disconnectDevice for this session id.
	 */
	public void closeSession(TeamanActivity activity) {
		run = false;
		super.closeSession();
		
		Hashtable<String, Object> sendData = new Hashtable<String, Object>();
		sendData.put("sessionId", sessionId);
		
		activity.setRefreshUIDelegate(this);
		activity.sendAction("disconnectDevice", sendData);	
	}
	

	@Override
	public void connect(TeamanActivity activityNetSupport, TeamanPDUConverter converter, ConnectTeamanDeviceResult resultNotify) {
		// run is set before sending so that the very first reply already continues the poll.
		run = true;
		connectResult = resultNotify;
		Hashtable<String, Object> sendData = new Hashtable<String, Object>();
		sendData.put("sessionId", sessionId);
		// The first query asks with waitToAsk 0; every later one sent from refreshUI uses 1000.
		sendData.put("waitToAsk", 0);
		// refreshUI receives no activity argument, so the activity rides along in the request and
		// the reply handler takes it back out to send the next query.
		sendData.put("TeamanActivity", activityNetSupport);
		
		activityNetSupport.setRefreshUIDelegate(this);
		activityNetSupport.sendAction("qryDevStatus", sendData);			
	}
	
	@Override
	public void modiReserveByChapu(TeamanActivity activityNetSupport,
			int reservNo, int caputherbno, Date startTime,
			ModiReserveByChapuDelegate delegate) {
		Hashtable<String, Object> sendData = new Hashtable<String, Object>();		
		sendData.put("sessionId", sessionId);		
		sendData.put("reservNo", reservNo);		
		sendData.put("chapuId", caputherbno);
		// startTime must not be null; it is sent as text in the pattern yyyy-MM-dd HH:mm:ss, using
		// a new SimpleDateFormat with the default time zone on each call.
		sendData.put("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(startTime));
		sendData.put("callback", delegate);
		
		activityNetSupport.setRefreshUIDelegate(this);	
		activityNetSupport.sendAction("modiReserveByChapu",sendData);
	}
	
	@Override
	public void qryDevColors(TeamanActivity activityNetSupport,
			int deviceType, QryDevColorsDelegate delegate) {
		Hashtable<String, Object> sendData = new Hashtable<String, Object>();		
		// Unlike most requests, this one carries no sessionId; the query is keyed only by
		// deviceType.
		sendData.put("deviceType", deviceType);
		sendData.put("callback", delegate);
		
		activityNetSupport.setRefreshUIDelegate(this);
		activityNetSupport.sendAction("qryDevColors", sendData);
	}
	

	
	@Override
	public void refreshUI(CyberActionResponse actionResponse) {
		// The parent handles its own action names first; the branches below then react to the
		// status query and the actions this class sends.
		super.refreshUI(actionResponse);
		
		if (actionResponse.getActionName().equals("qryDevStatus")) {
			Map<?,?> responseData = (Map<?,?>)actionResponse.getResponseData();
			// STATE is unboxed in the comparison below, so a qryDevStatus reply without it throws.
			Integer stateValue = (Integer)responseData.get("STATE");
			String stateInfo = (String)responseData.get("STATE_INFO");
		
			CT118RunningStatePDU  ct118RunningStatePDU = null;
			// Only a zero state builds a status snapshot and keeps the poll going; any other state
			// leaves the snapshot null and ends polling, because no next query is sent.
			if (stateValue== 0) {
				ct118RunningStatePDU = new CT118RunningStatePDU();
				// heat through total are narrowed with byteValue or shortValue, so these keys must
				// be present; values beyond the range wrap, for example 300 becomes 44 as a byte.
				Integer heat = (Integer)responseData.get("heat");
				Integer warm = (Integer)responseData.get("warm");
				Integer density = (Integer)responseData.get("density");
				Integer keep = (Integer)responseData.get("keep");
				Integer tea = (Integer)responseData.get("tea");
				Integer water = (Integer)responseData.get("water");
				Integer temp = (Integer)responseData.get("temp");
				Integer work = (Integer)responseData.get("work");
				Integer remain = (Integer)responseData.get("reamin");
				Integer total = (Integer)responseData.get("total");
				Integer chapuId = (Integer)responseData.get("chapuId");
				Integer index = (Integer)responseData.get("index");
				Integer reservLeftTime = (Integer)responseData.get("reservLeftTime");
				Integer makeTemp = (Integer)responseData.get("makeTemp");
				String chapuName = (String)responseData.get("chapuName");
				ct118RunningStatePDU.setHeatingState(heat.byteValue());								
				ct118RunningStatePDU.setWarmingDurationType(warm.byteValue());								
				ct118RunningStatePDU.setThicknessLevel(density.byteValue());								
				// The value is narrowed to a byte and then multiplied by five in int: keep 3 gives
				// 15.
				ct118RunningStatePDU.setSoakDuration(keep.byteValue()*5);								
				ct118RunningStatePDU.setShortOfTea(tea.byteValue());										
				ct118RunningStatePDU.setShortOfWater(water.byteValue());				
				ct118RunningStatePDU.setCurrentTemp(temp.byteValue());
				ct118RunningStatePDU.setWorkingState(work.byteValue());					
				ct118RunningStatePDU.setWaitToComplete(remain.shortValue());
				ct118RunningStatePDU.setTotalInteval(total.shortValue());
				ct118RunningStatePDU.setChapuId(chapuId);
				ct118RunningStatePDU.setIndexOfChapu(index);
				ct118RunningStatePDU.setReservLeftTime(reservLeftTime);
				ct118RunningStatePDU.setMakeTemp(makeTemp);
				ct118RunningStatePDU.setChapuName(chapuName);
				// Stamped with the local receive time, not with a time from the device.
				ct118RunningStatePDU.setUpdateTime(new Date());
				
				// keep polling the device status while the session is running
				if(run==true){
					Hashtable<String, Object> sendData = new Hashtable<String, Object>();
					sendData.put("sessionId", sessionId);
					sendData.put("waitToAsk", 1000);
					// remove moves the activity out of this reply's map into the next request, so
					// each query hands it on to the one after it.
					TeamanActivity activityNetSupport = (TeamanActivity) responseData.remove("TeamanActivity");
					sendData.put("TeamanActivity", activityNetSupport);
					activityNetSupport.setRefreshUIDelegate(this);
					activityNetSupport.sendAction("qryDevStatus", sendData);	
				}
			}
		
			// the first state answers the connect
			ConnectTeamanDeviceResult result = connectResult;
			// Cleared before the callback runs, so later polls never repeat it and a connect made
			// from inside the callback keeps its own new result; the first reply reaches it
			// whatever its state.
			connectResult = null;
			if (result != null) {
				result.onConnectedTeamanDeviceResult(stateValue, stateInfo, this);
			}
			// listener is inherited; it receives every status reply, with a null snapshot when the
			// state is not zero.
			if (listener!= null) {
				listener.recvRunningState(this, stateValue, stateInfo, ct118RunningStatePDU);
			}
		}else if(actionResponse.getActionName().equals("startByChapu")){
			Map<?,?> responseData = (Map<?,?>)actionResponse.getResponseData();
			// Each command branch reads its delegate back under callback and skips the call when
			// none was sent.
			StartByChapuDelegate startByChapuDelegate = (StartByChapuDelegate) responseData.get("callback");
			Integer stateValue = (Integer)responseData.get("STATE");
			String stateInfo = (String)responseData.get("STATE_INFO");
			if(startByChapuDelegate!=null){
				startByChapuDelegate.onStartByChapu(stateValue,stateInfo);
			}		
		}else if(actionResponse.getActionName().equals("cancelChapu")){
			Map<?,?> responseData = (Map<?,?>)actionResponse.getResponseData();
			CancelChapuDelegate cancelChapuDelegate = (CancelChapuDelegate) responseData.get("callback");
			Integer stateValue = (Integer)responseData.get("STATE");
			String stateInfo = (String)responseData.get("STATE_INFO");
			if(cancelChapuDelegate!=null){
				cancelChapuDelegate.onCancelChapu(stateValue, stateInfo);
			}
		}else if(actionResponse.getActionName().equals("qryDevColors")){			
			Map<?,?> responseData = (Map<?,?>)actionResponse.getResponseData();
			QryDevColorsDelegate delegate = (QryDevColorsDelegate)responseData.get("callback");
			Integer stateValue = (Integer) responseData.get("STATE");
			String stateInfo = (String) responseData.get("STATE_INFO");
			// count is unboxed into an int parameter, so a reply lacking it throws when a delegate
			// is present; the same holds for reservNo below.
			Integer count = (Integer) responseData.get("count");
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> colorInfoList = (List<Map<String, Object>>) responseData.get("colorInfo");
			if (delegate != null){
				delegate.onQryDevColors(stateValue, stateInfo, count, colorInfoList);
			}				
		}else if(actionResponse.getActionName().equals("setDevColor")){			
			Map<?,?> responseData = (Map<?,?>)actionResponse.getResponseData();
			SetDevColorDelegate delegate = (SetDevColorDelegate)responseData.get("callback");
			Integer stateValue = (Integer) responseData.get("STATE");
			String stateInfo = (String) responseData.get("STATE_INFO");
			if (delegate != null){
				delegate.onSetDevColor(stateValue, stateInfo);
			}				
		}else if(actionResponse.getActionName().equals("reserveByChapu")){
			@SuppressWarnings("unchecked")
			Map<String,Object> responseData = (Map<String,Object>)actionResponse.getResponseData();
			ReserveByChapuDelegate delegate = (ReserveByChapuDelegate)responseData.get("callback");
			Integer stateValue = (Integer) responseData.get("STATE");
			String stateInfo = (String) responseData.get("STATE_INFO");
			// The reply key matches the reservNo key that modiReserveByChapu sends.
			Integer reservNo = (Integer) responseData.get("reservNo");
			if(delegate !=null){
				delegate.onReserveByChapu(stateValue, stateInfo, reservNo);
			}
		}else if(actionResponse.getActionName().equals("modiReserveByChapu")){
			@SuppressWarnings("unchecked")
			Map<String,Object> responseData = (Map<String,Object>)actionResponse.getResponseData();
			ModiReserveByChapuDelegate delegate = (ModiReserveByChapuDelegate)responseData.get("callback");
			Integer stateValue = (Integer) responseData.get("STATE");
			String stateInfo = (String) responseData.get("STATE_INFO");
			if(delegate !=null){
				delegate.onModiReserveByChapu(stateValue, stateInfo);
			}
		}
		else if(actionResponse.getActionName().equals("resetDevPwdReq")){
			@SuppressWarnings("unchecked")
			Map<String,Object> responseData = (Map<String,Object>)actionResponse.getResponseData();
			ResetDevPwdReqDelegate delegate = (ResetDevPwdReqDelegate)responseData.get("callback");
			Integer stateValue = (Integer) responseData.get("STATE");
			String stateInfo = (String) responseData.get("STATE_INFO");
			if(delegate !=null){
				delegate.onResetDevPwdReq(stateValue, stateInfo);
			}
		}
		else if(actionResponse.getActionName().equals("resetDevPwdValidate")){
			@SuppressWarnings("unchecked")
			Map<String,Object> responseData = (Map<String,Object>)actionResponse.getResponseData();
			ResetDevPwdValidateDelegate delegate = (ResetDevPwdValidateDelegate)responseData.get("callback");
			Integer stateValue = (Integer) responseData.get("STATE");
			String stateInfo = (String) responseData.get("STATE_INFO");
			if(delegate !=null){
				delegate.onResetDevPwdValidate(stateValue, stateInfo);
			}
		}else if(actionResponse.getActionName().equals("setWarmState")){
			@SuppressWarnings("unchecked")
			Map<String,Object> responseData = (Map<String,Object>)actionResponse.getResponseData();
			SetWarmStateDelegate delegate = (SetWarmStateDelegate)responseData.get("callback");
			Integer stateValue = (Integer) responseData.get("STATE");
			String stateInfo = (String) responseData.get("STATE_INFO");
			if(delegate !=null){
				delegate.onSetWarmState(stateValue, stateInfo);
			}
		}	
	}
	@Override
	public void reserveByChapu(TeamanActivity activityNetSupport,
			int caputherbno, Date startTime, ReserveByChapuDelegate delegate) {
		Hashtable<String, Object> sendData = new Hashtable<String, Object>();		
		sendData.put("sessionId", sessionId);
		sendData.put("chapuId", caputherbno);
		sendData.put("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(startTime));
		sendData.put("callback", delegate);	
		
		activityNetSupport.setRefreshUIDelegate(this);
		activityNetSupport.sendAction("reserveByChapu", sendData);
	}	
	@Override
	public void resetDevPwdReq(TeamanActivity activityNetSupport,String userId,String userMobile,ResetDevPwdReqDelegate delegate) {
		Hashtable<String, Object> sendData = new Hashtable<String, Object>();		
		// Identifies the device by the deviceId from deviceInfo rather than by sessionId.
		sendData.put("deviceId", deviceInfo.getTeamanDevice().getDeviceId());
		sendData.put("userId", userId);
		sendData.put("phone", userMobile);
		sendData.put("callback", delegate);	
		
		activityNetSupport.setRefreshUIDelegate(this);
		activityNetSupport.sendAction("resetDevPwdReq", sendData);
	}
	@Override
	public void resetDevPwdValidate(TeamanActivity activityNetSupport,String userId,String userMobile,String verifyCode,ResetDevPwdValidateDelegate delegate) {
		Hashtable<String, Object> sendData = new Hashtable<String, Object>();		
		// Carries neither sessionId nor deviceId, only the verification code, user id and phone.
		sendData.put("verifyCode", verifyCode);
		sendData.put("userId", userId);
		sendData.put("phone", userMobile);
		sendData.put("callback", delegate);	
		
		activityNetSupport.setRefreshUIDelegate(this);
		activityNetSupport.sendAction("resetDevPwdValidate", sendData);
	}
	@Override
	public void setDevColor(TeamanActivity activityNetSupport, int colorId,
			SetDevColorDelegate delegate) {
		Hashtable<String, Object> sendData = new Hashtable<String, Object>();		
		sendData.put("sessionId", sessionId);
		sendData.put("colorId", colorId);
		sendData.put("callback", delegate);
		
		activityNetSupport.setRefreshUIDelegate(this);
		activityNetSupport.sendAction("setDevColor", sendData);
	}
	@Override
	public void setWarmState(TeamanActivity activityNetSupport, int flag,
			SetWarmStateDelegate delegate) {
		Hashtable<String, Object> sendData = new Hashtable<String, Object>();		
		sendData.put("sessionId", sessionId);
		// flag is passed through unchanged under the key operFlag.
		sendData.put("operFlag", flag);
		sendData.put("callback", delegate);
		
		activityNetSupport.setRefreshUIDelegate(this);
		activityNetSupport.sendAction("setWarmState", sendData);
		
	}
	@Override
	public void startByChapu(TeamanActivity activityNetSupport,
			int caputherbno, int index, StartByChapuDelegate delegate) {
		
		Hashtable<String, Object> sendData = new Hashtable<String, Object>();		
		sendData.put("sessionId", sessionId);
		sendData.put("chapuId", caputherbno);
		// index is sent next to chapuId to pick the entry within that chapu.
		sendData.put("index", index);
		sendData.put("callback", delegate);
		
		activityNetSupport.setRefreshUIDelegate(this);
		activityNetSupport.sendAction("startByChapu",sendData);
	}	
}

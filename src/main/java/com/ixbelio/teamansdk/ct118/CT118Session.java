/*
 * Client-side session for the CT118 tea maker, linking the device connection with app actions.
 * Each request method registers the session as the activity's refresh-UI delegate. It then packs a
 * HashMap with the session id and the caller's callback and hands it to sendAction under an action
 * name. refreshUI later picks a branch by that name, turns the returned state into a TeamanOprResp
 * and calls the callback found under "callback". On the connection side, onConnected starts a loop
 * that sends a fixed frame every second while the run flag is set, and onReceived forwards
 * running-state PDUs to the listener.
 */
package com.ixbelio.teamansdk.ct118;

import android.util.Log;

import com.ixbelio.teamansdk.CancelTeamanDeviceOrderResult;
import com.ixbelio.teamansdk.EndWashTeaResult;
import com.ixbelio.teamansdk.QryTeamanOrderInfoResult;
import com.ixbelio.teamansdk.SetDevicePrivacyResult;
import com.ixbelio.teamansdk.SetTeamanDeviceNameResult;
import com.ixbelio.teamansdk.SetTeamanDevicePasswordResult;
import com.ixbelio.teamansdk.StartWashTeaResult;
import com.ixbelio.teamansdk.StopTeamanDeviceWorkingResult;
import com.ixbelio.teamansdk.TeamanActivity;
import com.ixbelio.teamansdk.TeamanConnector;
import com.ixbelio.teamansdk.TeamanDevice;
import com.ixbelio.teamansdk.TeamanDeviceInfo;
import com.ixbelio.teamansdk.TeamanDeviceStartWorkingResult;
import com.ixbelio.teamansdk.TeamanDeviceType;
import com.ixbelio.teamansdk.TeamanOprResp;
import com.ixbelio.teamansdk.TeamanSession;
import com.ixbelio.teamansdk.UpdateTeamanDeviceRunningStateResult;
import com.ixbelio.teamansdk.pdu.TeamanPDU;
import com.nornetro.acc.protocol.CyberAccResponseElement;
import com.nornetro.androidapp.CyberRefreshUI;
import com.nornetro.androidapp.action.CyberActionResponse;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CT118Session extends TeamanSession implements Runnable, CT118SessionSupport, CyberRefreshUI {
	/**
	 * Receives running-state updates and connection errors. It is null until
	 * setTeamanSessionListener is called, and every use checks it for null first.
	 */
	protected CT118SessionListener listener;
	/**
	 * Polling flag shared by the connector callbacks and the loop in run. onConnected sets it,
	 * onDisconneced clears it, and the loop checks it before each send and each sleep.
	 */
	private boolean run;
	/**
	 * Parses the reservTime and startTime strings in queryReservation replies, which use the form
	 * yyyy-MM-dd HH:mm:ss.
	 */
	private SimpleDateFormat sdf;

	public CT118Session(TeamanDeviceInfo deviceInfo, String sessionId, int sessionTimeout_in_seconds,
			String deviceVersion) {
		super(deviceInfo, sessionId, sessionTimeout_in_seconds, deviceVersion);
		this.listener = null;
		// Replies use this dashed pattern, unlike the compact yyyyMMddHHmmss string that
		// startWorking builds for requests.
		this.sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		this.run = false;
	}

	@Override
	public void cancelOrder(TeamanActivity activity, Integer reservNo, CancelTeamanDeviceOrderResult callback) {
		// Registers this session before sending so its refreshUI gets the reply. The
		// cancelReservation branch there reads STATE and STATE_INFO and uses state -1 when STATE
		// is missing.
		activity.setRefreshUIDelegate(this);
		HashMap<String, Object> dict = new HashMap<String, Object>();
		dict.put("sessionId", getSessionId());
		dict.put("reservNo", reservNo);
		dict.put("callback", callback);
		activity.sendAction("cancelReservation", dict);
	}

	@Override
	public void endWashTea(TeamanActivity activity, EndWashTeaResult callback) {
		activity.setRefreshUIDelegate(this);
		HashMap<String, Object> dict = new HashMap<String, Object>();
		dict.put("callback", callback);
		dict.put("sessionId", getSessionId());
		// Action 0 selects the end case of the shared washTea handling in refreshUI, which casts
		// the callback to EndWashTeaResult. startWashTea sends 1 instead.
		dict.put("action", 0);
		activity.sendAction("washTea", dict);
	}

	@Override
	public void onConnected(TeamanConnector conn) {
		Log.d("TD_SDK", "onConnected has been invoked ");
		// The flag check stops repeated connect events from starting a second polling thread while
		// one is running. The new thread runs this object's run method.
		if (!run) {
			run = true;
			new Thread(this).start();
		}
	}

	@Override
	public void onDisconneced(TeamanConnector conn) {
		// Only clears the flag. The polling thread leaves its loop at its next check, which can
		// come up to one 1000 ms sleep later.
		this.run = false;
	}

	@Override
	public void onError(TeamanConnector conn, String args, Exception e) {
		// Reports the error as status -1 with the connector's message and no PDU. An exception
		// thrown by the listener is caught, so it does not reach the connector.
		if (this.listener != null) {
			try {
				this.listener.recvRunningState(this, -1, args, null);
			} catch (Exception e2) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onReceived(TeamanConnector conn, TeamanPDU pdu) {
		// Only running-state PDUs are forwarded, and other PDU types are dropped here.
		if (pdu instanceof CT118RunningStatePDU) {
			if (this.listener != null)
				try {
					this.listener.recvRunningState(this, 0, "OK", (CT118RunningStatePDU) pdu);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	@Override
	public void qryOrderInfo(TeamanActivity activity, QryTeamanOrderInfoResult callback) {
		// The reply becomes a list of CT118OrderInfo in the queryReservation branch of refreshUI.
		activity.setRefreshUIDelegate(this);
		HashMap<String, Object> dict = new HashMap<String, Object>();
		dict.put("sessionId", getSessionId());
		dict.put("callback", callback);
		activity.sendAction("queryReservation", dict);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refreshUI(CyberActionResponse response) {
		// Responses whose result code is not 1 are ignored, so no callback runs for them. Action
		// names that match no branch also pass through without effect.
		if (response.getResultCode() == 1) {
			if (response.getActionName().equals("startWorking")) {
				Map<String, Object> outerData = (Map<String, Object>) response.getResponseData();
				// 获取输出参数
				TeamanDeviceStartWorkingResult callback = (TeamanDeviceStartWorkingResult) outerData.get("callback"); // 获取出入参数对象中callback对象
				// The "return" entry holds the remote reply. A null reply is reported as state -1
				// with reservation number -1.
				CyberAccResponseElement resp = (CyberAccResponseElement) outerData.get("return");
				// The data is read only when the state is 0. A failed reply therefore still
				// reaches the callback with its own state and info, but with reservation -1.
				Map<String, Object> data = resp == null ? null : resp.getState() == 0 ? (Map<String, Object>) resp.getData() : null;
				if (resp != null) {
					if (callback != null) {
						// Stays -1 unless the data holds an Integer reservNo. For example, a reply
						// with the Integer 12 yields 12, while the String "12" yields -1.
						Integer reservNo = -1;
						if (data != null && data.get("reservNo") != null
								&& data.get("reservNo") instanceof Integer) {
							reservNo = (Integer) data.get("reservNo");
						}
						callback.onStartWorkingResult(
								new TeamanOprResp(resp.getState(), resp.getStateInfo()),
								reservNo);
					}
				} else {
					if (callback != null) {
						callback.onStartWorkingResult(new TeamanOprResp(-1, "网络连接异常，请稍后再试！"), -1);
					}
				}
			} else if (response.getActionName().equals("queryReservation")) {
				Map<String, Object> outerData = (Map<String, Object>) response.getResponseData();
				// 获取输出参数
				QryTeamanOrderInfoResult callback = (QryTeamanOrderInfoResult) outerData.get("callback"); // 获取出入参数对象中callback对象
				CyberAccResponseElement resp = (CyberAccResponseElement) outerData.get("return");
				if (resp != null) {
					// Built before the state check, so a non-zero state still passes an empty
					// list, not null. Only a missing reply passes null.
					List<CT118OrderInfo> list = new ArrayList<CT118OrderInfo>();
					if (resp.getState() == 0) {
						Map<String, Object> data = (Map<String, Object>) resp.getData();
						// 获取远程返回结果
						List<Map<String, Object>> reservList = (List<Map<String, Object>>) data.get("reservInfo");
						// A null or empty reservInfo list also leaves the list empty.
						if (reservList != null && reservList.size() > 0) {
							// CT118预约参数列表
							for (Map<String, Object> m : reservList) {
								CT118OrderInfo info = new CT118OrderInfo();
								TeamanDevice device = new TeamanDevice();
								device.setDeviceId((Integer) m.get("deviceId"));
								device.setDeviceName((String) m.get("deviceName"));
								// A type object is attached only when deviceType is present. Its
								// numeric code is parsed only from a String, so an Integer value
								// is not copied, and the type name is taken from deviceName.
								if (m.get("deviceType") != null) {
									TeamanDeviceType type = new TeamanDeviceType();
									if (m.get("deviceType") instanceof String) {
										type.setDeviceType(Integer
												.parseInt((String) m.get("deviceType")));
									}
									if (m.get("deviceName") != null) {
										type.setDeviceTypeName((String) m.get("deviceName"));
									}
									device.setDeviceType(type);
								}
								info.setDevice(device);
								info.setOrderId((Integer) m.get("reservNo"));
								// The two times are parsed separately, so a malformed reservTime
								// does not stop startTime from being set. A failed parse leaves
								// that time unset, and the entry is still added.
								try {
									info.setSubmitTime(sdf.parse((String) m.get("reservTime")));
								} catch (ParseException e) {
									e.printStackTrace();
								}
								try {
									info.setOrderTime(sdf.parse((String) m.get("startTime")));
								} catch (ParseException e) {
									e.printStackTrace();
								}
								// These casts expect Integer and String values and copy them
								// unchanged.
								info.setChapuId((Integer) m.get("chapuId"));
								info.setChapuName((String) m.get("chapuName"));
								info.setValid((Integer) m.get("valid"));
								list.add(info);
							}
						}
					}
					if (callback != null) {
						callback.onGetTeamanOrderInfo(
								new TeamanOprResp(resp.getState(), resp.getStateInfo()), list);
					}
				} else {
					if (callback != null) {
						callback.onGetTeamanOrderInfo(new TeamanOprResp(-1, "查询预约信息失败，请稍后再试！"), null);
					}
				}
			} else if (response.getActionName().equals("updateRunningState")) {
				Map<String, Object> outerData = (Map<String, Object>) response.getResponseData();
				UpdateTeamanDeviceRunningStateResult callback = (UpdateTeamanDeviceRunningStateResult) outerData.get("callback");
				// Unlike the other branches, the return entry is already a TeamanOprResp and is
				// passed on as it is. Any exception from the callback is caught and printed.
				TeamanOprResp resp = (TeamanOprResp) outerData.get("return");
				try {
					callback.OnUpdateRunningStateResult(resp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (response.getActionName().equals("stopWorking")) {
				Map<String, Object> outerData = (Map<String, Object>) response.getResponseData();
				// 获取输出参数
				StopTeamanDeviceWorkingResult callback = (StopTeamanDeviceWorkingResult) outerData.get("callback"); // 获取出入参数对象中callback对象
				CyberAccResponseElement resp = (CyberAccResponseElement) outerData.get("return");
				// stopWorking, setDeviceName and setDevicePassword share this shape. A present
				// reply maps its state and info directly, and a missing one becomes state -1 with
				// a fixed message.
				TeamanOprResp result = null;
				if (resp != null) {
					result = new TeamanOprResp(resp.getState(), resp.getStateInfo());
				} else {
					result = new TeamanOprResp(-1, "向沏茶器发送停止请求失败，请稍后再试！");
				}
				if (callback != null)
					try {
						callback.onStopTeamanDeviceWorkingResult(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
			} else if (response.getActionName().equals("setDeviceName")) {
				Map<String, Object> outerData = (Map<String, Object>) response.getResponseData();
				// 获取输出参数
				SetTeamanDeviceNameResult callback = (SetTeamanDeviceNameResult) outerData.get("callback"); // 获取出入参数对象中callback对象
				CyberAccResponseElement resp = (CyberAccResponseElement) outerData.get("return");
				TeamanOprResp result = null;
				if (resp != null) {
					result = new TeamanOprResp(resp.getState(), resp.getStateInfo());
				} else {
					result = new TeamanOprResp(-1, "向沏茶器发送设置设备名称请求失败，请稍后再试！");
				}
				if (callback != null)
					try {
						callback.onSetDeviceNameResult(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
			} else if (response.getActionName().equals("setDevicePassword")) {
				Map<String, Object> outerData = (Map<String, Object>) response.getResponseData();
				// 获取输出参数
				SetTeamanDevicePasswordResult callback = (SetTeamanDevicePasswordResult) outerData
						.get("callback");
				CyberAccResponseElement resp = (CyberAccResponseElement) outerData.get("return");
				TeamanOprResp result = null;
				if (resp != null) {
					result = new TeamanOprResp(resp.getState(), resp.getStateInfo());
				} else {
					result = new TeamanOprResp(-1, "向沏茶器发送设置设备密码请求失败，请稍后再试！");
				}
				if (callback != null)
					try {
						callback.onSetDevicePasswordResult(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
			} else if (response.getActionName().equals("washTea")) {
				Map<String, Object> outerData = (Map<String, Object>) response.getResponseData();
				// Both wash requests use this action name. The action value, 1 from startWashTea
				// or 0 from endWashTea, decides which callback type is cast and called. Exceptions
				// from either callback are swallowed without printing.
				Integer action = (Integer) outerData.get("action");
				Integer state = (Integer) outerData.get("STATE");
				String stateInfo = (String) outerData.get("STATE_INFO");
				if (action == 1) {
					StartWashTeaResult callback = (StartWashTeaResult) outerData.get("callback");
					try {
						callback.onStartWashTea(state, stateInfo);
					} catch (Exception e) {
					}
				} else if (action == 0) {
					EndWashTeaResult callback = (EndWashTeaResult) outerData.get("callback");

					try {
						callback.onEndWashTea(state, stateInfo);
					} catch (Exception e) {
					}
				}
			} else if (response.getActionName().equals("setDevicePrivacy")) {
				Map<String, Object> outerData = (Map<String, Object>) response.getResponseData();
				// 获取输出参数
				SetDevicePrivacyResult callback = (SetDevicePrivacyResult) outerData.get("callback");
				// This branch and cancelReservation read STATE and STATE_INFO straight from the
				// response data rather than from a return element.
				Integer state = (Integer) outerData.get("STATE");
				String stateInfo = (String) outerData.get("STATE_INFO");
				TeamanOprResp result = null;
				if (state != null) {
					result = new TeamanOprResp(state, stateInfo);
				} else {
					result = new TeamanOprResp(-1, "向沏茶器发送设置设备隐私状态请求失败，请稍后再试！");
				}
				if (callback != null)
					try {
						callback.onSetDevicePrivacyResult(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
			} else if (response.getActionName().equals("cancelReservation")) {
				Map<String, Object> outerData = (Map<String, Object>) response.getResponseData();
				// 获取输出参数
				CancelTeamanDeviceOrderResult callback = (CancelTeamanDeviceOrderResult) outerData
						.get("callback"); // 获取出入参数对象中callback对象
				Integer state = (Integer) outerData.get("STATE");
				String stateInfo = (String) outerData.get("STATE_INFO");
				TeamanOprResp result = null;
				if (state != null) {
					result = new TeamanOprResp(state, stateInfo);
				} else {
					result = new TeamanOprResp(-1, "向沏茶器发送停止请求失败，请稍后再试！");
				}
				if (callback != null)
					try {
						callback.onCancelTeamanDeviceOrderResult(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		}
	}

	@Override
	public void run() {
		Log.d("TD_SDK", "启动定期查询沏茶器状态...");
		// Sends a fixed four-byte frame through the inherited connection, then sleeps one second,
		// and repeats. A failed send or an interrupted sleep is printed and the loop goes on, so
		// only clearing the flag stops it.
		while (this.run) {
			// Rechecking the flag before each step avoids a send or a sleep after a disconnect has
			// cleared it during an iteration.
			if (this.run)
				try {
					conn.send(new byte[] { (byte) 0xff, (byte) 0x04, (byte) 0x02, (byte) 0xcc });
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (run)
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		}
		Log.d("TD_SDK", "定期查询沏茶器状态操作停止！");
	}


	@Override
	public void setDeviceName(TeamanActivity activity, String deviceName, SetTeamanDeviceNameResult callback) {
		activity.setRefreshUIDelegate(this);
		HashMap<String, Object> dict = new HashMap<String, Object>();
		dict.put("callback", callback);
		dict.put("sessionId", getSessionId());
		dict.put("deviceName", deviceName);
		activity.sendAction("setDeviceName", dict);
	}

	@Override
	public void setDevicePassword(TeamanActivity activity, String oldPassword, String newPassword,
			SetTeamanDevicePasswordResult callback) {
		activity.setRefreshUIDelegate(this);
		HashMap<String, Object> dict = new HashMap<String, Object>();
		dict.put("callback", callback);
		dict.put("sessionId", getSessionId());
		dict.put("oldPwd", oldPassword);
		dict.put("newPwd", newPassword);
		activity.sendAction("setDevicePassword", dict);
	}

	@Override
	public void setDevicePrivacy(TeamanActivity activity, boolean isPrivacy, SetDevicePrivacyResult callback) {
		activity.setRefreshUIDelegate(this);
		HashMap<String, Object> dict = new HashMap<String, Object>();
		dict.put("callback", callback);
		dict.put("sessionId", getSessionId());
		// The boolean is sent as 1 for private and 0 otherwise.
		if (!isPrivacy) {
			dict.put("privacy", 0);
		} else {
			dict.put("privacy", 1);
		}
		activity.sendAction("setDevicePrivacy", dict);
	}

	/**
	 * Replaces any earlier listener. Passing null stops delivery of running states and errors.
	 */
	public void setTeamanSessionListener(CT118SessionListener listener) {
		this.listener = listener;
	}

	@Override
	public void startWashTea(TeamanActivity activity, StartWashTeaResult callback) {
		activity.setRefreshUIDelegate(this);
		HashMap<String, Object> dict = new HashMap<String, Object>();
		dict.put("callback", callback);
		dict.put("sessionId", getSessionId());
		dict.put("action", 1);
		activity.sendAction("washTea", dict);
	}

	@Override
	public void startWorking(TeamanActivity activity, CT118MakeTeaParam makeTeaParam, CT118WarmTeaParam warmTeaParam, Date orderTime, TeamanDeviceStartWorkingResult callback) {
		activity.setRefreshUIDelegate(this);
		HashMap<String, Object> dict = new HashMap<String, Object>();
		dict.put("sessionId", getSessionId());
		// A null orderTime still puts a startTime key, with a null value. Otherwise the time is
		// written as yyyyMMddHHmmss by a new formatter on each call.
		if (orderTime != null) {
			dict.put("startTime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(orderTime));
		} else {
			dict.put("startTime", null);
		}
		if (makeTeaParam != null) {
			// The byte temperature widens to an int and keeps its sign. The soak uses integer
			// division, so 60 seconds is sent as 12 and 7 seconds as 1.
			dict.put("temperature", (int) makeTeaParam.getTempToMakeTea());
			// 泡茶时间按5秒为单位发送
			dict.put("soak", makeTeaParam.getSoak() / 5);
		} else {
			// Without brew settings, both temperature and soak are sent as 0.
			dict.put("temperature", 0);
			dict.put("soak", 0);
		}

		if (warmTeaParam != null) {
			// The keep-warm duration type is sent as an int, or as 0 when no keep-warm parameter
			// is given.
			dict.put("warm", (int) warmTeaParam.getDurationType());
		} else {
			dict.put("warm", 0);
		}
		// Every start request carries this fixed version string.
		dict.put("ver", "1.0.0");
		dict.put("callback", callback);
		activity.sendAction("startWorking", dict);
	}

	@Override
	public void stopWorking(TeamanActivity activity, StopTeamanDeviceWorkingResult callback) {
		activity.setRefreshUIDelegate(this);
		HashMap<String, Object> dict = new HashMap<String, Object>();
		dict.put("callback", callback);
		dict.put("sessionId", getSessionId());
		activity.sendAction("stopWorking", dict);
	}

	@Override
	public void stopWorking(TeamanActivity activity, boolean stopHeatTea, boolean stopForWarmTea, StopTeamanDeviceWorkingResult callback) {
		activity.setRefreshUIDelegate(this);
		HashMap<String, Object> dict = new HashMap<String, Object>();
		dict.put("sessionId", getSessionId());
		dict.put("callback", callback);
		dict.put("stopHeat", stopHeatTea);
		dict.put("stopWarm", stopForWarmTea);
		activity.sendAction("stopWorking", dict);
	}

	@Override
	public void updateRunningState(TeamanActivity activity, UpdateTeamanDeviceRunningStateResult callback) {
		activity.setRefreshUIDelegate(this);
		HashMap<String, Object> dict = new HashMap<>();
		// Passes the connection object itself instead of a session id. refreshUI expects this
		// reply's return entry to already be a TeamanOprResp.
		dict.put("conn", conn);
		dict.put("callback", callback);
		activity.sendAction("updateRunningState", dict);
	}
}

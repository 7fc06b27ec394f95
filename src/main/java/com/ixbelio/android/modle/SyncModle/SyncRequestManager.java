/*
 * Sends a batch of tagged requests over one shared CyberAccConn and reports each tag's result to a
 * RequestListener. send starts a worker thread that calls syncSend. syncSend builds one header and
 * one base parameter table, adds one request element per SyncReqBean and sends them in a single
 * call. It then classifies each tag's reply with CodeConstant and posts a success or failure
 * callback through ThreadUtil.runOnUiThread. A re-login status also clears the cached login and
 * signs the user out of chat and analytics before the callback.
 */
package com.ixbelio.android.modle.SyncModle;

import android.text.TextUtils;
import android.util.Log;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.Configurator;
import com.ixbelio.android.modle.RequestListener;
import com.ixbelio.android.ui.chat.EaseHelper;
import com.ixbelio.android.ui.util.DeviceUtil;
import com.ixbelio.android.ui.util.EncryptUtils;
import com.ixbelio.teaman.R;
import com.nornetro.acc.protocol.ClientInfo;
import com.nornetro.acc.protocol.CyberAccConn;
import com.nornetro.acc.protocol.CyberAccHeaderInfo;
import com.nornetro.acc.protocol.CyberAccRequest;
import com.nornetro.acc.protocol.CyberAccRequestElement;
import com.nornetro.acc.protocol.CyberAccResponse;
import com.nornetro.acc.protocol.DeviceInfo;
import com.nornetro.acc.protocol.UserInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.Hashtable;

import org.json.JSONObject;

public class SyncRequestManager {

	// -------------- init
	private static SyncRequestManager mInstance = null;
	private final static String TAG = "SyncRequestManager";

	Exception excption;

	/**
	 * Creates the instance on first call, and later calls return the same one, so accConn is
	 * shared by every sender.
	 */
	public static SyncRequestManager getInstance() {
		if (mInstance == null) {
			mInstance = new SyncRequestManager();
		}
		return mInstance;
	}

	/**
	 * Returns at once. Each call runs on its own new thread, and every listener call inside
	 * syncSend goes through ThreadUtil.runOnUiThread.
	 */
	public void send(final RequestListener listener, final BaseReq baseReq) {
		new Thread(new Runnable() {

			@Override
			public void run() {
					syncSend(listener, baseReq);
			}
		}).start();

	}

	/**
	 * Builds the connection once against the sync address and reuses it for every later batch.
	 */
	public CyberAccConn getAccConnection(){
		if (accConn==null) {
			accConn =new CyberAccConn(Configurator.sync_HOST_PORT);
		}
		
		return accConn;	
	}

	private void syncSend(final RequestListener listener, final BaseReq baseReq) {
	android.util.Log.e(TAG, "syncSend");

		// The header and base parameters are built once per batch and shared by every element.
		CyberAccHeaderInfo cyberHeaderInfo = getBaseHeader();
		Hashtable<String, Object> reqData = getBasePostParams();


		CyberAccRequest reqq = new CyberAccRequest(
				Configurator.sync_HOST_PORT);
		android.util.Log.e(TAG, "====>target:"+Configurator.sync_HOST_PORT);

		// 头部信息
		reqq.setCyberHeaderInfo(cyberHeaderInfo);// 请求头部(CyberAccHeaderInfo)

		//请求Tag集合数量
		int  size=baseReq.getSyncParams().size();
		// getSyncParams must be non-null. Its size is read before the try, so a null list throws
		// on the worker thread and no callback is made.
		for (int i = 0; i < size; i++) {
			final SyncReqBean syncReqBean=baseReq.getSyncParams().get(i);
			android.util.Log.e(TAG, "tag:"+syncReqBean.getReqTag());
			CyberAccRequestElement reqDE = new CyberAccRequestElement(syncReqBean.getReqTag());
			// Each element gets its own copy of the base table, so adding msg to one element
			// leaves the base table and the other elements unchanged.
			Hashtable<String, Object> elemData = new Hashtable<String, Object>(reqData);
			// Hashtable rejects null values, so msg is added only when the bean has parameters.
			if(syncReqBean.getReqparm()!=null){
				elemData.put("msg", syncReqBean.getReqparm());
			}
			reqDE.setRequestData(elemData);
			reqq.append(reqDE);// 添加请求单元
		}
		
		try{
			for (int u = 0; u < size; u++)
			{
		        CyberAccRequestElement elem = reqq.getRequestDataElement().get(u);			
				android.util.Log.e(TAG, "请求:"+elem.getRequestData());
		     }
			// One network call carries every element. Any exception from here on, including a
			// missing response element for a tag, goes to the outer catch, which reports one
			// generic error and skips the remaining tags.
			final CyberAccResponse resp=getAccConnection().send(reqq);
			for (int i = 0; i < size; i++) {
				final SyncReqBean syncReqBean=baseReq.getSyncParams().get(i);
				// Replies are looked up by the same tag used to build each element. Every result
				// still takes its reqtag from baseReq, so all callbacks in one batch carry the
				// same reqtag.
				Hashtable<String, Object> data = resp.getResponseElement(syncReqBean.getReqTag()).getData();
				String json=GsonParser.toJson(data);
				android.util.Log.e(TAG, "结果:"+syncReqBean.getReqTag()+":"+json);
				if (json != null &&!TextUtils.isEmpty(json)) {
					int status= CodeConstant.RetrunStatus(json);
					android.util.Log.e(TAG, "status:"+status);
					// 本条结果处理中出现的异常
					Exception error = null;
						if (status == CodeConstant.CODE_SUCCESS) {
							try{
							// The whole reply JSON is decoded into the subclass's response type,
							// and retn is then forced to 0. A decode failure becomes a generic
							// error.
							final BaseRes res = GsonParser.fromJson(json, baseReq.getResClass());
							res.setRetn(status);
							res.setReqtag(baseReq.getReqtag());
						
								ThreadUtil.getInstance().runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										android.util.Log.e(TAG, "handleRequestResponse"+"   tag:"+res.getReqtag());
										listener.handleRequestResponse(res);
									}
								});
							
							}catch(Exception e)
							{
								error=e;
							}
						} else {
							try{
							// Reading desc throws if the key is absent, which routes to the
							// generic error. Otherwise the callback passes an empty message.
							if(CodeConstant.CODE_invalid==status){
								//参数非法:1
								String desc=	(String) new JSONObject(json).get("desc");
								final BaseRes res1 = new BaseRes();
							res1.setReqtag(baseReq.getReqtag());
								ThreadUtil.getInstance().runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										listener.handleExceptionResponse(res1,"");
									}
								});
							
								
							}else if(CodeConstant.CODE_RELOGIN==status||CodeConstant.CODE_RELOGIN2==status){
								//需要重新登录:3
								String desc=	(String) new JSONObject(json).get("desc");
								// Clearing the cache, chat logout and analytics sign-off happen on
								// the worker thread before the callback is posted. A missing desc
								// throws first and skips all of them.
								final BaseRes res2 = new BaseRes();
								res2.setReqtag(baseReq.getReqtag());
								res2.setAction("teaman://login");
								//清除缓存用户信息
								UserCache.getInstance().setUserLoginInfo(null);
								UserCache.getInstance().clearLoginUserInfoCache();
								EaseHelper.getInstance().logout(false,null);
								MobclickAgent.onProfileSignOff();
							
								ThreadUtil.getInstance().runOnUiThread(new Runnable() {
									
									@Override
									public void run() {	
										android.util.Log.e(TAG, "handleExceptionResponse"+"   tag:"+res2.getReqtag());
										listener.handleExceptionResponse(res2,MyApplication.getInstance().getBaseContext()
												.getString(R.string.please_login_again));
									}
								});
							
								
							}else{

                                    // Any other status, including CODE_FAIL from an unreadable
                                    // retn, reports the server's desc as the message.
                                    final String desc=	(String)new JSONObject(json).get("desc");
								    final BaseRes res3 = new BaseRes();
									res3.setReqtag(baseReq.getReqtag());
									ThreadUtil.getInstance().runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											listener.handleExceptionResponse(res3,desc);
										}
									});
									
								
							}
							}catch(Exception e)
							{
								error=e;
							}
							
							
						}
					// Gives at most one generic-error callback per tag and keeps the exception in
					// excption.
					if(error!=null){
						excption=error;
						final BaseRes res5 = new BaseRes();
						res5.setReqtag(baseReq.getReqtag());
						ThreadUtil.getInstance().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								listener.handleExceptionResponse(res5,MyApplication.getInstance().getBaseContext()
										.getString(R.string.generic_error));
							}
						});
					error.printStackTrace();
						android.util.Log.e(TAG, "错误");
					}
				}else {
					// Reached when serializing the response data gave an empty string.
					final BaseRes res4 = new BaseRes();
					res4.setReqtag(baseReq.getReqtag());
					ThreadUtil.getInstance().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							listener.handleExceptionResponse(res4,MyApplication.getInstance().getBaseContext()
									.getString(R.string.generic_error));
						}
					});
				}
			}
		} catch (final Exception e)
		{
			// Callbacks already posted for earlier tags still run, so a listener may see successes
			// followed by a single generic error.
			excption=e;
			final BaseRes res6 = new BaseRes();
			res6.setReqtag(baseReq.getReqtag());
			ThreadUtil.getInstance().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					listener.handleExceptionResponse(res6,MyApplication.getInstance().getBaseContext()
							.getString(R.string.generic_error));
				}
			});
			e.printStackTrace();
			android.util.Log.e(TAG, "错误2");
		}
	}


    /**
     * With no logged-in user the table holds only src, timestamp and md5. A user with id 42 and a
     * token adds userId and token. The md5 is taken over "2" + timestamp + a fixed salt, while src
     * is stored as the integer 2.
     */
    private  Hashtable<String, Object> getBasePostParams()
	{
		String src = "2";
		Hashtable<String, Object> postParams = new Hashtable<String, Object>();
		String timestamp = EncryptUtils.getCurrentDate();
		String md5 = EncryptUtils.GetMD5Code(src + timestamp+ "YOUR_API_SALT");
		postParams.put("src", 2);
		postParams.put("timestamp", timestamp);
		postParams.put("md5", md5);
		int userId=0;
		if(UserCache.getInstance().getUserLoginInfo()!=null){
			userId=UserCache.getInstance().getUserLoginInfo().getUserId();
		}
		// A userId of 0 or below counts as not logged in and is left out.
		if (userId>0) {
			postParams.put("userId", userId);
		}
		//token
		String token="";
		if(UserCache.getInstance().getUserLoginInfo()!=null){
			token=UserCache.getInstance().getUserLoginInfo().getToken();
		}
		// A null or empty token is left out; Hashtable would also reject a null value.
		if(token!=null && !token.equals("")){
            postParams.put("token", token);
        }
		return postParams;
	}

	private CyberAccConn accConn=null;
	/**
	 * Built fresh for each batch. Client info holds the app version code and name plus two fixed
	 * "0" fields. Device info holds "android", the screen size, "touch" and the OS version. User
	 * info holds two empty strings.
	 */
	private CyberAccHeaderInfo getBaseHeader() {
		
		CyberAccHeaderInfo cyberHeaderInfo = new CyberAccHeaderInfo();  
		//客户端信息
		String appVer = DeviceUtil.getAppVersionCode(MyApplication.getInstance().getBaseContext());
		String appReleaseTime = DeviceUtil.getAppVersionName(MyApplication.getInstance().getBaseContext());
		//TODO 应用ID和应用版本号暂时没写
		ClientInfo clientInfo = new ClientInfo(appVer, appReleaseTime, "0", "0");
		cyberHeaderInfo.setClientInfo(clientInfo);
		//设备信息
		// 安卓版本
		String androidVersion = DeviceUtil.getSystemVersion(MyApplication.getInstance().getBaseContext());
		String screenResolution =DeviceUtil.getSreenSize(
				MyApplication.getInstance().getBaseContext());
		
		DeviceInfo deviceInfo = new DeviceInfo("android", screenResolution, "touch", androidVersion);
		cyberHeaderInfo.setDeviceInfo(deviceInfo);
		//用户信息
		UserInfo userInfo = new UserInfo("", "");
		cyberHeaderInfo.setUserInfo(userInfo);

		return cyberHeaderInfo;
	}	
	
	
}

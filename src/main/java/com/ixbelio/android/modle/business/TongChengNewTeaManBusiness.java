/*
 * Submits one new entry built from a MakeNewTeaManMessage (title, description, start time, address
 * and member count). The logged-in user's id and the cached GPS position and region are added, and
 * everything is sent as a single "rest_activity_start" call through SyncRequestManager. The reply
 * returns through the two handlers, which react only to this class's request tag and forward
 * success or failure to the one registered callback.
 */
package com.ixbelio.android.modle.business;

import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.bean.MakeNewTeaManMessage;
import com.ixbelio.android.modle.request.MakeANewTeamanReq;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class TongChengNewTeaManBusiness extends BaseBusiness {

	/**
	 * Created on the first getInstance call and shared afterwards, so the listener is common to
	 * all callers.
	 */
	private static TongChengNewTeaManBusiness mInstance;
	/**
	 * Starts as null, so replies that arrive before a listener is set are dropped by the null
	 * checks.
	 */
	private OnTongChengNewTeaManCallBack mOnTongChengNewTeaManCallBack = null;
	private static final String REQ_TongChengNewTeaMan_TAG = "TongChengNewTeaMan";

	public static TongChengNewTeaManBusiness getInstance() {
		if (mInstance == null) {
			mInstance = new TongChengNewTeaManBusiness();
		}
		return mInstance;
	}

	public OnTongChengNewTeaManCallBack getmOnTongChengNewTeaManCallBack() {
		return mOnTongChengNewTeaManCallBack;
	}

	@Override
	public void handleExceptionResponse(BaseRes res, String str) {
		String reqtag = res.getReqtag();
		String action = res.getAction();
		// Only replies carrying this class's tag reach the listener, and the message str is passed
		// on unchanged.
		if (reqtag.equals(REQ_TongChengNewTeaMan_TAG)) {
			if (mOnTongChengNewTeaManCallBack != null) {
				mOnTongChengNewTeaManCallBack.onTongChengNewTeaManFailed(action, str);
			}
		}
	}

	@Override
	public void handleRequestResponse(BaseRes res) {
		String reqtag = res.getReqtag();
		String action = res.getAction();
		if (reqtag.equals(REQ_TongChengNewTeaMan_TAG)) {
			if (mOnTongChengNewTeaManCallBack != null) {
				// Success reports only the action and hands no data from the response body to the
				// listener.
				mOnTongChengNewTeaManCallBack.onTongChengNewTeaManSucceed(action);
			}
		}
	}

	public void setmOnTongChengNewTeaManCallBack(OnTongChengNewTeaManCallBack mOnTongChengNewTeaManCallBack) {
		this.mOnTongChengNewTeaManCallBack = mOnTongChengNewTeaManCallBack;
	}

	/**
	 * getUserLoginInfo() and getUserGps() are dereferenced directly, so the user cache must hold
	 * both before this is called, or it throws before anything is sent.
	 */
	public void sumbitNewTeaman(MakeNewTeaManMessage makeNewTeaManMessage) {
		MakeANewTeamanReq req = new MakeANewTeamanReq();
		req.setReqtag(REQ_TongChengNewTeaMan_TAG);
		List<SyncReqBean> list = new ArrayList<SyncReqBean>();
		SyncReqBean bean = new SyncReqBean();
		bean.setReqTag("rest_activity_start");
		Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
		hashtable.put("title", makeNewTeaManMessage.getTitle());
		hashtable.put("userId", UserCache.getInstance().getUserLoginInfo().getUserId());
		hashtable.put("desc", makeNewTeaManMessage.getDesc());
		hashtable.put("startTime", makeNewTeaManMessage.getStartTime());
		hashtable.put("addr", makeNewTeaManMessage.getAddr());
		hashtable.put("memberNum", makeNewTeaManMessage.getMemberNum());
		hashtable.put("longitude", UserCache.getInstance().getUserGps().getLongitude());
		hashtable.put("latitude", UserCache.getInstance().getUserGps().getLatitude());
		hashtable.put("province", UserCache.getInstance().getUserGps().getProvince());
		hashtable.put("city", UserCache.getInstance().getUserGps().getCity());
		hashtable.put("district", UserCache.getInstance().getUserGps().getDistrict());
		bean.setReqparm(hashtable);
		list.add(bean);
		req.setSyncParams(list);
		SyncRequestManager.getInstance().send(this, req);
	}

	/**
	 * The success method carries only the action, so a listener learns that the submission went
	 * through but gets no content back.
	 */
	public static interface OnTongChengNewTeaManCallBack {
		public void onTongChengNewTeaManSucceed(String action);

		public void onTongChengNewTeaManFailed(String action, String str);
	}

}

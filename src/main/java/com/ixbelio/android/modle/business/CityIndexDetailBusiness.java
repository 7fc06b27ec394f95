/*
 * Fetches one detail record by id through SyncRequestManager and forwards the outcome to a single
 * CityIndexDetailCallBack held on the shared instance. Both handlers log the incoming request tag
 * and act only when it matches this class's tag. On success the callback gets the action and the
 * reply cast to CityIndexDetailRes. On failure it gets only the message.
 */
package com.ixbelio.android.modle.business;

import android.util.Log;

import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.request.CityIndexDetailReq;
import com.ixbelio.android.modle.response.CityIndexDetailRes;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class CityIndexDetailBusiness extends BaseBusiness {

	/**
	 * Public, and also reachable through its getter and setter. Whatever is stored here when a
	 * reply arrives is the object that receives it.
	 */
	public CityIndexDetailCallBack mCityIndexDetailCallBack;
	private static CityIndexDetailBusiness mInstance;
	private static final String REQ_GetCITYINDEXDETAIL_TAG = "CityIndexDetail";

	public static CityIndexDetailBusiness getInstance() {
		if (mInstance == null) {
			mInstance = new CityIndexDetailBusiness();
		}
		return mInstance;
	}


	/**
	 * Sends a CityIndexDetailReq holding one "rest_activity_detail" bean whose only parameter is
	 * the id.
	 */
	public void getDetail(int id) {
		CityIndexDetailReq mCityIndexDetailReq = new CityIndexDetailReq();
		mCityIndexDetailReq.setReqtag(REQ_GetCITYINDEXDETAIL_TAG);
		List<SyncReqBean> sync_list = new ArrayList<SyncReqBean>();
		SyncReqBean sync_bean = new SyncReqBean();
		sync_bean.setReqTag("rest_activity_detail");
		Hashtable<String, Object> reqParams = new Hashtable<String, Object>();
		reqParams.put("id", id);
		sync_bean.setReqparm(reqParams);
		sync_list.add(sync_bean);
		mCityIndexDetailReq.setSyncParams(sync_list);
		SyncRequestManager.getInstance().send(this, mCityIndexDetailReq);
	}

	@Override
	public void handleExceptionResponse(BaseRes mBaseRes, String msg) {
		String reqTag = mBaseRes.getReqtag();
		String action = mBaseRes.getAction();
		android.util.Log.println(android.util.Log.DEBUG, "###xl dubg###", "++"+reqTag);
		// Failures with any other tag are dropped without notice.
		if (reqTag.equals(REQ_GetCITYINDEXDETAIL_TAG)) {
			if (mCityIndexDetailCallBack != null) {
				mCityIndexDetailCallBack.onCityIndexDetailCallBackFaild(msg);
			}
		}
	}

	@Override
	public void handleRequestResponse(BaseRes basRes) {
		String reqTag = basRes.getReqtag();
		String action = basRes.getAction();
		android.util.Log.println(android.util.Log.DEBUG, "###xl dubg###", "++"+reqTag);
		if (reqTag.equals(REQ_GetCITYINDEXDETAIL_TAG)) {
			if (mCityIndexDetailCallBack != null) {
				// The cast runs only after the tag matches and a callback is present. A reply with
				// this tag but of another class would throw ClassCastException here.
				CityIndexDetailRes mCityIndexDetailRes = (CityIndexDetailRes) basRes;
				mCityIndexDetailCallBack.onCityIndexDetailCallBackSuccessd(action,mCityIndexDetailRes);
			}
		}	
	}
	public interface CityIndexDetailCallBack {
		void onCityIndexDetailCallBackSuccessd(String action,CityIndexDetailRes mCityIndexDetailRes);

		void onCityIndexDetailCallBackFaild(String msg);
	}
	public void setmCityIndexDetailCallBack(CityIndexDetailCallBack l) {
		mCityIndexDetailCallBack = l;
	}
	public CityIndexDetailCallBack getmCityIndexDetailCallBack() {
		return mCityIndexDetailCallBack;
	}
}

/*
 * Sends a user's feedback text to the server and reports the outcome to one listener. feedback
 * tags a FeedbackReq with "feedback", wraps userId and suggest in one SyncReqBean, and hands it
 * with this instance to SyncRequestManager. The two handlers match a result's tag to that constant
 * and call onFeedbackSucceed or onFeedbackFailed.
 */
package com.ixbelio.android.modle.business;

import android.util.Log;

import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.request.FeedbackReq;
import com.ixbelio.android.modle.response.FeedbackRes;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class FeedbackBusiness extends BaseBusiness {
	private static final String TAG = "FeedbackBusiness";
	private static final String REQ_feedback_TAG = "feedback";

	private static FeedbackBusiness mInstance;
	private OnFeedbackCallBack mOnFeedbackCallBack;

	/**
	 * Creates the shared instance on the first call and returns it afterwards, so the listener set
	 * on it is the one every caller's results reach.
	 */
	public static FeedbackBusiness getInstance() {
		if (mInstance == null) {
			mInstance = new FeedbackBusiness();
		}
		return mInstance;
	}

	@Override
	public void handleExceptionResponse(BaseRes res, String result) {
		String reqtag = res.getReqtag();
		String action = res.getAction();

		if (reqtag.equals(REQ_feedback_TAG)) {
			if (mOnFeedbackCallBack != null)
				mOnFeedbackCallBack.onFeedbackFailed(action, result);

		}
	}

	@Override
	public void handleRequestResponse(BaseRes res) {
		if (res instanceof FeedbackRes) {
			FeedbackRes mFeedbackRes = (FeedbackRes) res;
			String reqtag = mFeedbackRes.getReqtag();
			String action = mFeedbackRes.getAction();

			Log.e(TAG, "Reqtag=" + reqtag);
			if (reqtag.equals(REQ_feedback_TAG)) {
				if (mOnFeedbackCallBack != null)
					mOnFeedbackCallBack.onFeedbackSucceed(action);
			}
		}
	}

	/**
	 * suggest must not be null, since Hashtable rejects null values; the inner tag on the
	 * SyncReqBean is separate from the outer tag the handlers compare against.
	 */
	public void feedback(int userId, String suggest) {
		FeedbackReq mFeedbackReq = new FeedbackReq();
		mFeedbackReq.setReqtag(REQ_feedback_TAG);

		List<SyncReqBean> syncParams = new ArrayList<SyncReqBean>();
		SyncReqBean params = new SyncReqBean();
		params.setReqTag("rest_option_feedback");
		Hashtable<String, Object> feedback_Params = new Hashtable<String, Object>();
		feedback_Params.put("userId", userId);
		feedback_Params.put("suggest", suggest);
		params.setReqparm(feedback_Params);
		syncParams.add(params);
		mFeedbackReq.setSyncParams(syncParams);
		SyncRequestManager.getInstance().send(this, mFeedbackReq);
	}

	/**
	 * Replaces any earlier listener; null stops callbacks, as both handlers check for null first.
	 */
	public void setOnFeedbackCallBack(OnFeedbackCallBack mOnFeedbackCallBack) {
		this.mOnFeedbackCallBack = mOnFeedbackCallBack;
	}

	public interface OnFeedbackCallBack {
		void onFeedbackSucceed(String action);

		void onFeedbackFailed(String action, String message);
	}

}

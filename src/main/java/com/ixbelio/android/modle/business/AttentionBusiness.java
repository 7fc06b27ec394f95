/*
 * Sends follow and unfollow requests through the shared SyncRequestManager and turns their replies
 * into calls on one registered OnAttentionStateCallBack. Each outgoing request carries a request
 * tag. When a reply comes back, the response class and that tag decide whether the callback gets
 * followMode or unfollowMode. The callback lives on the single shared instance, so setting a new
 * one replaces the old, and it must be set before the reply arrives to be told. Every failure that
 * reaches this class is also shown as a short toast.
 */
package com.ixbelio.android.modle.business;

import android.util.Log;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.request.FollowReq;
import com.ixbelio.android.modle.request.UnfollowReq;
import com.ixbelio.android.modle.response.FollowRes;
import com.ixbelio.android.modle.response.UnfollowRes;
import com.zenrodor.aloha.android.ui.util.ToastHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class AttentionBusiness extends BaseBusiness {
    private static final String TAG = "AttentionBusiness";

	/**
	 * Created on first use by getInstance and then shared by every caller.
	 */
	private static AttentionBusiness mInstance;
	private OnAttentionStateCallBack mOnAttentionStateCallBack;

	/**
	 * Mode codes handed to the callback so one listener can tell the operations apart: 1 for a
	 * follow result, 2 for an unfollow result.
	 */
	private static final int followMode = 1;
	private static final int unfollowMode = 2;

	/**
	 * Set on each outgoing request and read back from BaseRes in both handlers to route the reply.
	 */
	private static final String REQ_followPeople_TAG = "followPeople";
	private static final String REQ_unfollowPeople_TAG = "unfollowPeople";

	public static AttentionBusiness getInstance() {
		if (mInstance == null) {
			mInstance = new AttentionBusiness();
		}
		return mInstance;
	}

	/**
	 * Wraps one SyncReqBean tagged "rest_user_follow", holding userId and followedUserId, in a
	 * FollowReq and passes it to SyncRequestManager with this object as listener. The outcome
	 * arrives later in handleRequestResponse or handleExceptionResponse.
	 */
	public void followPeople(int userId, int followedUserId) {
		FollowReq followReq = new FollowReq();
		followReq.setReqtag(REQ_followPeople_TAG);
		List<SyncReqBean> sync_list = new ArrayList<>();
		SyncReqBean sync_bean = new SyncReqBean();
		sync_bean.setReqTag("rest_user_follow");
		Hashtable<String, Object> reqParams = new Hashtable<String, Object>();
		reqParams.put("userId", userId);
		reqParams.put("followedUserId", followedUserId);
		sync_bean.setReqparm(reqParams);
		sync_list.add(sync_bean);
		followReq.setSyncParams(sync_list);
		SyncRequestManager.getInstance().send(this, followReq);
	}

	@Override
	public void handleExceptionResponse(BaseRes mBaseRes, String msg) {
		String reqTag = mBaseRes.getReqtag();
		String mAction = mBaseRes.getAction();
		// The reply must carry a request tag, since equals is called on it. A tag other than the
		// two known ones skips the callback but still reaches the toast below.
		if (reqTag.equals(REQ_followPeople_TAG)) {
			if (mOnAttentionStateCallBack != null) {
				mOnAttentionStateCallBack.onAttentionFailed(followMode,
						mAction, msg);
			}
		} else if (reqTag.equals(REQ_unfollowPeople_TAG)) {
			if (mOnAttentionStateCallBack != null) {
				mOnAttentionStateCallBack.onAttentionFailed(unfollowMode,
						mAction, msg);
			}
		}
		// Runs for every failure routed here, whether or not a callback is set.
		ToastHelper.toastShort(MyApplication.getInstance().getBaseContext(), msg);
	}

	@Override
	public void handleRequestResponse(BaseRes mBaseRes) {
		// Routed by response class first and by tag second, so a FollowRes carrying any other tag
		// notifies no one.
		if (mBaseRes instanceof FollowRes) {
			FollowRes mFollowRes = (FollowRes) mBaseRes;
			String reqTag = mFollowRes.getReqtag();
			String mAction = mBaseRes.getAction();

			{
				Log.e(TAG, "Reqtag=" + reqTag);
				if (reqTag.equals(REQ_followPeople_TAG)) {
					if (mOnAttentionStateCallBack != null) {
						mOnAttentionStateCallBack.onAttentionSucceed(
								followMode, mAction);
					}
				}
			}
		} else if (mBaseRes instanceof UnfollowRes) {
			UnfollowRes mUnfollowRes = (UnfollowRes) mBaseRes;
			String reqTag = mUnfollowRes.getReqtag();
			String mAction = mBaseRes.getAction();

			{
				Log.e(TAG, "Reqtag=" + reqTag);
				if (reqTag.equals(REQ_unfollowPeople_TAG)) {
					if (mOnAttentionStateCallBack != null) {
						mOnAttentionStateCallBack.onAttentionSucceed(
								unfollowMode, mAction);
					}
				}
			}
		}
	}

	public void setOnAttentionStateCallBack(OnAttentionStateCallBack l) {
		mOnAttentionStateCallBack = l;
	}

	/**
	 * Mirrors followPeople with the "rest_user_unfollow" bean, and its reply is reported with
	 * unfollowMode.
	 */
	public void unfollowPeople(int userId, int followedUserId) {
		UnfollowReq unfollowReq = new UnfollowReq();
		unfollowReq.setReqtag(REQ_unfollowPeople_TAG);
		List<SyncReqBean> sync_list = new ArrayList<>();
		SyncReqBean sync_bean = new SyncReqBean();
		sync_bean.setReqTag("rest_user_unfollow");
		Hashtable<String, Object> reqParams = new Hashtable<String, Object>();
		reqParams.put("userId", userId);
		reqParams.put("followedUserId", followedUserId);
		sync_bean.setReqparm(reqParams);
		sync_list.add(sync_bean);
		unfollowReq.setSyncParams(sync_list);
		SyncRequestManager.getInstance().send(this, unfollowReq);
	}

	public interface OnAttentionStateCallBack {
		void onAttentionSucceed(int mode, String action);

		void onAttentionFailed(int mode, String action, String msg);
	}
}

/*
 * Sends four kinds of requests about one item, keyed by an int id: fetch its detail, add a like,
 * remove a like and post a comment. Each public send method wraps one parameter table in a request
 * object tagged with one of the class constants. It then hands that request to SyncRequestManager,
 * with this object as the handler. When a reply or error comes back, the two handle methods match
 * its tag against the same constants and pass the outcome to the listener registered for that kind
 * of request.
 */
package com.ixbelio.android.modle.business;

import android.util.Log;

import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.request.YouPinDelLikeReq;
import com.ixbelio.android.modle.request.YouPinLikeReq;
import com.ixbelio.android.modle.request.YouPinListDetailReq;
import com.ixbelio.android.modle.request.YouPinPlReq;
import com.ixbelio.android.modle.response.YouPinLikeRes;
import com.ixbelio.android.modle.response.YouPinListDetailRes;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Holds one listener per request kind inside a single shared instance, so a later setter call
 * replaces the earlier listener for every caller.
 */
public class YouPinListDetailBusiness extends BaseBusiness {

	/**
	 * Created on the first getInstance call and never reset, so registered listeners stay
	 * referenced until they are set back to null.
	 */
	private static YouPinListDetailBusiness mInstance;
	private OnYouPinListDetailCallBack mOnYouPinListDetailCallBack;
	private OnYouPinListLikeCallBack mOnYouPinListLikeCallBack;
	private OnYouPinListDelLikeCallBack mOnYouPinListDelLikeCallBack;
	private OnYouPinPlCallBack mOnYouPinPlCallBack;
	/**
	 * Outer request tags: each is set on the outgoing request and compared with resp.getReqtag()
	 * in both handlers, so the four values must stay distinct.
	 */
	private static final String REQ_YouPinList_Detail_TAG = "youpinuplist";
	private static final String REQ_YouPinLike_TAG = "youpinuplike";
	private static final String REQ_YouPinDelLike_TAG = "youpinupDellike";
	private static final String REQ_YouPinPl_TAG = "youpinupl";

	public interface OnYouPinListDetailCallBack {
		public void onYouPinListDetailSucceed(String action,
				YouPinListDetailRes res);

		public void onYouPinListDetailFailed(String action, String msg);
	}
	public interface OnYouPinListLikeCallBack {
		public void onYouPinListLikeSucceed(String action);

		public void onYouPinListLikeFailed(String action, String msg);
	}
	public interface OnYouPinListDelLikeCallBack {
		public void onYouPinListDelLikeSucceed(String action);

		public void onYouPinListDelLikeFailed(String action, String msg);
	}
	public interface OnYouPinPlCallBack {
		public void onYouPinPlSucceed(String action);

		public void onYouPinPlFailed(String action, String msg);
	}

	public static YouPinListDetailBusiness getInstance() {
		if (mInstance == null) {
			mInstance = new YouPinListDetailBusiness();
		}
		return mInstance;
	}

	/**
	 * Builds a request holding one sub-request, whose own tag names the server operation and whose
	 * parameters carry the item id; the outer tag routes the reply to the detail listener.
	 */
	public void getNewYouPinListDetail(int mid) {
		YouPinListDetailReq mYouPinListDetailReq = new YouPinListDetailReq();
		mYouPinListDetailReq.setReqtag(REQ_YouPinList_Detail_TAG);
		List<SyncReqBean> mSyncReqBeanList = new ArrayList<SyncReqBean>();
		
		SyncReqBean mSyncReqBean0 = new SyncReqBean();
		mSyncReqBean0.setReqTag("rest_youpin_detail");
		Hashtable<String, Object> reqParam = new Hashtable<>();
		// The int is autoboxed, so this value is never null, which matters because Hashtable
		// rejects null values.
		reqParam.put("id",mid);
		mSyncReqBean0.setReqparm(reqParam);
		
		mSyncReqBeanList.add(mSyncReqBean0);

		mYouPinListDetailReq.setSyncParams(mSyncReqBeanList);

		// Passing this makes the instance the handler whose overridden handle methods receive the
		// outcome.
		SyncRequestManager.getInstance().send(this, mYouPinListDetailReq);
	}
	
	/**
	 * Same shape as the detail request, but also adds the current user's id taken from UserCache.
	 */
	public void getNewYouPinLike(int mid) {
		YouPinLikeReq mYouPinLikeReq = new YouPinLikeReq();
		mYouPinLikeReq.setReqtag(REQ_YouPinLike_TAG);
		List<SyncReqBean> mSyncReqBeanList = new ArrayList<SyncReqBean>();
		
		SyncReqBean mSyncReqBean0 = new SyncReqBean();
		mSyncReqBean0.setReqTag("rest_youpin_like");
		Hashtable<String, Object> reqParam = new Hashtable<>();
		reqParam.put("id",mid);
		// Requires cached login info: if getUserLoginInfo() returns null, this line throws
		// NullPointerException before anything is sent.
		reqParam.put("userId",UserCache.getInstance().getUserLoginInfo().getUserId());
		mSyncReqBean0.setReqparm(reqParam);
		
		mSyncReqBeanList.add(mSyncReqBean0);
		
		mYouPinLikeReq.setSyncParams(mSyncReqBeanList);
		
		SyncRequestManager.getInstance().send(this, mYouPinLikeReq);
	}
	
	/**
	 * Mirrors getNewYouPinLike with a different sub-request tag and the del-like outer tag, so its
	 * outcome reaches the del-like listener.
	 */
	public void getNewYouPinDelLike(int mid) {
		YouPinDelLikeReq mYouPinDelLikeReq = new YouPinDelLikeReq();
		mYouPinDelLikeReq.setReqtag(REQ_YouPinDelLike_TAG);
		List<SyncReqBean> mSyncReqBeanList = new ArrayList<SyncReqBean>();
		
		SyncReqBean mSyncReqBean0 = new SyncReqBean();
		mSyncReqBean0.setReqTag("rest_youpin_dellike");
		Hashtable<String, Object> reqParam = new Hashtable<>();
		reqParam.put("id",mid);
		reqParam.put("userId",UserCache.getInstance().getUserLoginInfo().getUserId());
		mSyncReqBean0.setReqparm(reqParam);
		
		mSyncReqBeanList.add(mSyncReqBean0);
		
		mYouPinDelLikeReq.setSyncParams(mSyncReqBeanList);
		
		SyncRequestManager.getInstance().send(this, mYouPinDelLikeReq);
	}
	
	/**
	 * Sends the id, the user id and the comment text, routed by REQ_YouPinPl_TAG to
	 * mOnYouPinPlCallBack.
	 */
	public void getNewYouPinPl(int mid,String comments) {
		YouPinPlReq mYouPinPlReq = new YouPinPlReq();
		mYouPinPlReq.setReqtag(REQ_YouPinPl_TAG);
		List<SyncReqBean> mSyncReqBeanList = new ArrayList<SyncReqBean>();
		
		SyncReqBean mSyncReqBean0 = new SyncReqBean();
		mSyncReqBean0.setReqTag("rest_youpin_comment");
		Hashtable<String, Object> reqParam = new Hashtable<>();
		reqParam.put("id",mid);
		reqParam.put("userId",UserCache.getInstance().getUserLoginInfo().getUserId());
		// A null comments argument makes Hashtable.put throw NullPointerException; an empty string
		// is passed through unchanged.
		reqParam.put("comment",comments);
		mSyncReqBean0.setReqparm(reqParam);
		
		mSyncReqBeanList.add(mSyncReqBean0);
		
		mYouPinPlReq.setSyncParams(mSyncReqBeanList);
		
		SyncRequestManager.getInstance().send(this, mYouPinPlReq);
	}

	public OnYouPinListDetailCallBack getmOnYouPinListDetailCallBack() {
		return mOnYouPinListDetailCallBack;
	}

	/**
	 * Setting null silences this kind of result, because both handlers check for null and then
	 * drop the outcome.
	 */
	public void setmOnYouPinListDetailCallBack(
			OnYouPinListDetailCallBack mOnYouPinListDetailCallBack) {
		this.mOnYouPinListDetailCallBack = mOnYouPinListDetailCallBack;
	}
	
	public OnYouPinListLikeCallBack getmOnYouPinListLikeCallBack() {
		return mOnYouPinListLikeCallBack;
	}

	public void setmOnYouPinListLikeCallBack(
			OnYouPinListLikeCallBack mOnYouPinListLikeCallBack) {
		this.mOnYouPinListLikeCallBack = mOnYouPinListLikeCallBack;
	}
	
	public OnYouPinListDelLikeCallBack getmOnYouPinListDelLikeCallBack() {
		return mOnYouPinListDelLikeCallBack;
	}

	public void setmOnYouPinListDelLikeCallBack(
			OnYouPinListDelLikeCallBack mOnYouPinListDelLikeCallBack) {
		this.mOnYouPinListDelLikeCallBack = mOnYouPinListDelLikeCallBack;
	}
	
	public OnYouPinPlCallBack getmOnYouPinPlCallBack() {
		return mOnYouPinPlCallBack;
	}

	public void setmOnYouPinPlCallBack(
			OnYouPinPlCallBack mOnYouPinPlCallBack) {
		this.mOnYouPinPlCallBack = mOnYouPinPlCallBack;
	}

	/**
	 * Dispatches a successful reply by its tag, which must be non-null since equals is called on
	 * it. Tags matching none of the constants, and replies whose listener is null, are dropped.
	 * Only the detail listener receives the response object; the other three get just the action
	 * string.
	 */
	@Override
	public void handleRequestResponse(BaseRes resp) {

		String reqTag = resp.getReqtag();
		String action = resp.getAction();
		// Logs every incoming tag before dispatch, so unmatched tags still appear in the debug
		// log.
		Log.println(Log.DEBUG, "###xl dubg###", "++" + reqTag);
		if (reqTag.equals(REQ_YouPinList_Detail_TAG)) {
			YouPinListDetailRes mYouPinListDetailRes = (YouPinListDetailRes) resp;
			if (mOnYouPinListDetailCallBack != null) {
				mOnYouPinListDetailCallBack.onYouPinListDetailSucceed(action, mYouPinListDetailRes);	
			}
		}
		else if (reqTag.equals(REQ_YouPinLike_TAG)) {
			YouPinLikeRes mYouPinLikeRes = (YouPinLikeRes) resp;
			if (mOnYouPinListLikeCallBack != null) {
				mOnYouPinListLikeCallBack.onYouPinListLikeSucceed(action);	
			}
		}
		else if (reqTag.equals(REQ_YouPinPl_TAG)) {
			YouPinLikeRes mYouPinPlRes = (YouPinLikeRes) resp;
			if (mOnYouPinPlCallBack != null) {
				mOnYouPinPlCallBack.onYouPinPlSucceed(action);	
			}
		}
		else if (reqTag.equals(REQ_YouPinDelLike_TAG)) {
			YouPinLikeRes mYouPinDelLikeRes = (YouPinLikeRes) resp;
			if (mOnYouPinListDelLikeCallBack != null) {
				mOnYouPinListDelLikeCallBack.onYouPinListDelLikeSucceed(action);	
			}
		}
	}

	/**
	 * Error path mirroring handleRequestResponse: the same tag chain picks the listener, which
	 * receives the action and the error message.
	 */
	@Override
	public void handleExceptionResponse(BaseRes resp, String errorMsg) {
		String reqTag = resp.getReqtag();
		String action = resp.getAction();
		if (reqTag.equals(REQ_YouPinList_Detail_TAG)) {
			if (mOnYouPinListDetailCallBack != null) {
				mOnYouPinListDetailCallBack.onYouPinListDetailFailed(action,
						errorMsg);
			}
		}
		else if (reqTag.equals(REQ_YouPinLike_TAG)) {
			if (mOnYouPinListLikeCallBack != null) {
				mOnYouPinListLikeCallBack.onYouPinListLikeFailed(action,
						errorMsg);
			}
		}
		else if (reqTag.equals(REQ_YouPinPl_TAG)) {
			if (mOnYouPinPlCallBack != null) {
				mOnYouPinPlCallBack.onYouPinPlFailed(action,
						errorMsg);
			}
		}
		else if (reqTag.equals(REQ_YouPinDelLike_TAG)) {
			if (mOnYouPinListDelLikeCallBack != null) {
				mOnYouPinListDelLikeCallBack.onYouPinListDelLikeFailed(action,
						errorMsg);
			}
		}
	}
}

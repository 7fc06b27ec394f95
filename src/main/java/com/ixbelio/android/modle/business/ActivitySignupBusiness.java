/*
 * Sends three activity operations (signing up, cancelling a sign-up and cancelling an activity)
 * and reports each outcome to a listener registered for that operation. Each request method wraps
 * a userId and id in a one-element SyncReqBean list and passes it, with this object, to
 * SyncRequestManager. The handlers later pick a listener by the reqtag set on the outgoing
 * request. One shared instance from getInstance holds the three listener fields, so a listener set
 * by one screen replaces the previous one and receives every later result of that kind.
 */
package com.ixbelio.android.modle.business;

import android.util.Log;

import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.request.ActivityCancelReq;
import com.ixbelio.android.modle.request.ActivityCancelsignReq;
import com.ixbelio.android.modle.request.ActivitySignupReq;
import com.ixbelio.android.modle.response.LikeRes;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ActivitySignupBusiness extends BaseBusiness {
	private static final String TAG = "LikeBusiness";
	
	/**
	 * Each tag is set as the reqtag of one request type and compared in both handlers, so editing
	 * a value here keeps sending and routing in step.
	 */
	private static final String REQ_ActivityC_TAG = "activityc";
	private static final String REQ_AddActivitySignup_TAG = "addeArticle";
	private static final String REQ_DellActivitySignup_TAG = "delArticle";
	
	
	private OnActivityCancelsignCallBack mOnActivityCancelsignCallBack = null;
	private OnActivitySignUpCallBack mOnActivitySignUpCallBack = null;
	private OnActivityCancleCallBack mOnActivityCancleCallBack = null;
	/**
	 * Created on the first getInstance call and reused afterwards, so listener fields persist
	 * between screens.
	 */
	private static ActivitySignupBusiness mInstance;
	
	public static ActivitySignupBusiness getInstance() {
		if (mInstance == null) {
			mInstance = new ActivitySignupBusiness();
		}
		return mInstance;
	}
	
	/**
	 * 取消活动
	 * @param userId
	 * @param id
	 */
	public void activityC(int userId,int id){
		ActivityCancelReq mReq=new ActivityCancelReq();
		// The handlers match on this reqtag; the SyncReqBean below carries its own separate tag
		// together with the parameters.
		mReq.setReqtag(REQ_ActivityC_TAG);
		
		List<SyncReqBean> reqList=new ArrayList<SyncReqBean>();
		SyncReqBean syncReq=new SyncReqBean();
		// This inner tag belongs to the bean in the list and is never compared by the handlers in
		// this class.
		syncReq.setReqTag("rest_activity_cancel");
		
		Hashtable<String, Object> firstPage = new Hashtable<String, Object>();
		
		// Both ints are boxed to Integer on put; Hashtable would throw on a null value, which
		// cannot occur with primitives here.
		firstPage.put("userId",userId);
		firstPage.put("id",id);
		syncReq.setReqparm(firstPage);
		reqList.add(syncReq);
		
		mReq.setSyncParams(reqList);
		SyncRequestManager.getInstance().send(this, mReq);
	}

	/**
	 * 活动报名
	 * @param userId
	 * @param id
	 */
	public void addActivity(int userId,int id){
		// Built the same way as activityC; only the request class, the reqtag and the inner tag
		// differ.
		ActivitySignupReq mReq=new ActivitySignupReq();
		mReq.setReqtag(REQ_AddActivitySignup_TAG);
		
		List<SyncReqBean> reqList=new ArrayList<SyncReqBean>();
		SyncReqBean syncReq=new SyncReqBean();
		syncReq.setReqTag("rest_activity_signup");
		
		Hashtable<String, Object> firstPage = new Hashtable<String, Object>();
		
		firstPage.put("userId",userId);
		firstPage.put("id",id);
		syncReq.setReqparm(firstPage);
		reqList.add(syncReq);
		
		
		mReq.setSyncParams(reqList);
		SyncRequestManager.getInstance().send(this, mReq);
	}
	
	/**
	 * 取消报名
	 * @param userId
	 * @param id
	 */
	public void delActivity(int userId,int id){
		// Built the same way as activityC; only the request class, the reqtag and the inner tag
		// differ.
		ActivityCancelsignReq mReq=new ActivityCancelsignReq();
		mReq.setReqtag(REQ_DellActivitySignup_TAG);
		
		List<SyncReqBean> reqList=new ArrayList<SyncReqBean>();
		SyncReqBean syncReq=new SyncReqBean();
		syncReq.setReqTag("rest_activity_cancelsign");
		
		Hashtable<String, Object> firstPage = new Hashtable<String, Object>();
		
		firstPage.put("userId",userId);
		firstPage.put("id",id);
		syncReq.setReqparm(firstPage);
		reqList.add(syncReq);
		
		mReq.setSyncParams(reqList);
		SyncRequestManager.getInstance().send(this, mReq);
	}
	
	/**
	 * Passes the response action and the error text to the listener matching the reqtag; an
	 * unknown tag or an unset listener drops the failure without notice.
	 */
	@Override
	public void handleExceptionResponse(BaseRes res, String errorInfo) {
		String reqTag = res.getReqtag();
		String statue = res.getAction();
		if (reqTag.equals(REQ_AddActivitySignup_TAG)) {
			if (mOnActivitySignUpCallBack != null) {
				mOnActivitySignUpCallBack.onActivitySignUpFailed(statue,errorInfo);
			}
		}else if (reqTag.equals(REQ_DellActivitySignup_TAG)) {
			if (mOnActivityCancelsignCallBack != null) {
				mOnActivityCancelsignCallBack.onActivityCancelsignFailed(statue,errorInfo);
			}
		}else if (reqTag.equals(REQ_ActivityC_TAG)) {
			if (mOnActivityCancleCallBack != null) {
				mOnActivityCancleCallBack.onActivityCancleFailed(statue,errorInfo);
			}
		}
	}

	/**
	 * Success is reported only for responses that are LikeRes instances; any other response type
	 * reaches no listener, whatever its reqtag.
	 */
	@Override
	public void handleRequestResponse(BaseRes res) {
		if (res instanceof LikeRes) {
			LikeRes mRes = (LikeRes) res;
			String reqTag = mRes.getReqtag();
			String statue = res.getAction();
			
			// Logs every incoming reqtag at error level, before it is matched against the three
			// tags.
			Log.e(TAG,"Reqtag="+reqTag);
			if (reqTag.equals(REQ_AddActivitySignup_TAG)) {
				if (mOnActivitySignUpCallBack != null) {
					mOnActivitySignUpCallBack.onActivitySignUpSucceed(statue);
				}
			}else if (reqTag.equals(REQ_DellActivitySignup_TAG)) {
				if (mOnActivityCancelsignCallBack != null) {
					mOnActivityCancelsignCallBack.onActivityCancelsignSucceed(statue);
				}
			}else if (reqTag.equals(REQ_ActivityC_TAG)) {
				if (mOnActivityCancleCallBack != null) {
					mOnActivityCancleCallBack.onActivityCancleSucceed(statue);
				}
			}
		}
	}
	
	/**
	 * The status argument in both methods is the response's action string.
	 */
	public interface OnActivitySignUpCallBack {// 报名
		public void onActivitySignUpSucceed(String status);

		public void onActivitySignUpFailed(String status, String errorInfo);
	}
	
	public interface OnActivityCancelsignCallBack {// 取消报名
		public void onActivityCancelsignSucceed(String status);
		
		public void onActivityCancelsignFailed(String status, String errorInfo);
	}
	
	public interface OnActivityCancleCallBack {// 取消活动
		public void onActivityCancleSucceed(String status);
		
		public void onActivityCancleFailed(String status, String errorInfo);
	}

	public OnActivityCancelsignCallBack getmOnActivityCancelsignCallBack() {
		return mOnActivityCancelsignCallBack;
	}

	/**
	 * Passing null unregisters the listener; results arriving afterwards are dropped.
	 */
	public void setmOnActivityCancelsignCallBack(
			OnActivityCancelsignCallBack mOnActivityCancelsignCallBack) {
		this.mOnActivityCancelsignCallBack = mOnActivityCancelsignCallBack;
	}

	public OnActivityCancleCallBack getmOnActivityCancleCallBack() {
		return mOnActivityCancleCallBack;
	}

	public void setmOnActivityCancleCallBack(
			OnActivityCancleCallBack mOnActivityCancleCallBack) {
		this.mOnActivityCancleCallBack = mOnActivityCancleCallBack;
	}

	public OnActivitySignUpCallBack getmOnActivitySignUpCallBack() {
		return mOnActivitySignUpCallBack;
	}

	public void setmOnActivitySignUpCallBack(
			OnActivitySignUpCallBack mOnActivitySignUpCallBack) {
		this.mOnActivitySignUpCallBack = mOnActivitySignUpCallBack;
	}

	
}

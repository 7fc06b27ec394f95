/*
 * Loads a user's new-fans list in pages: a pull-down refresh always asks for page 1, a pull-up
 * asks for the page held in a counter, and SyncRequestManager later hands the reply back to the
 * response handlers here. The request tag travels with the reply and decides whether the counter
 * is reset to 2 or advanced, and which listener call fires. Each successful list reply also stores
 * the server's snapshot in the "NewFans" shared preferences.
 */
package com.ixbelio.android.modle.business;

import android.util.Log;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.bean.NewFanslistMessage;
import com.ixbelio.android.modle.request.NewFanslistReq;
import com.ixbelio.android.modle.response.NewFanslistRes;
import com.framework.a.a.MySharedPreferences;
import com.ixbelio.android.modle.SyncModle.GsonParser;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Desription: new fans page network request & process callback
 * 
 */
public class NewFansPageBusiness extends BaseBusiness {

	private static final String TAG = "NewFansPageBusiness";

	/**
	 * The handlers compare replies against these tags to tell a refresh from a next-page load, so
	 * the two values must differ.
	 */
	private static final String REQ_getnewfans_Pullup_TAG = "Pullup_getnewfans";
	private static final String REQ_getnewfans_Pulldown_TAG = "Pulldown_getnewfans";


	private static NewFansPageBusiness mInstance;

	/**
	 * Next page for a pull-up: 1 until the first successful refresh sets it to 2, then one more
	 * after each successful pull-up.
	 */
	private int mNewfansListPage = 1;

	/**
	 * Single lazily created instance, so the counter and listener are shared by every caller.
	 */
	public static NewFansPageBusiness getInstance() {
		if (mInstance == null) {
			mInstance = new NewFansPageBusiness();
		}
		return mInstance;
	}

	public interface OnGetNewFanslistCallBack {
		public void onGetNewFanslistSucceed(String action,
				List<NewFanslistMessage> list);

		public void onGetNewFanslistFailed(String action, String errorMsg);
	}

	/**
	 * Only one listener is held; setting another replaces it, and null stops delivery since each
	 * dispatch checks for it.
	 */
	private OnGetNewFanslistCallBack mOnGetNewFanslistCallBack;


	// pull down to refresh: request the first page of new fans
	private void getNewNewFansList(int userId, String snapshot) {

		NewFanslistReq req = new NewFanslistReq();
		req.setReqtag(REQ_getnewfans_Pulldown_TAG);

		List<SyncReqBean> lstReqBean = new ArrayList<SyncReqBean>();
		SyncReqBean reqBean = new SyncReqBean();
		reqBean.setReqTag("rest_user_getnewfans");

		Hashtable<String, Object> reqparm = new Hashtable<String, Object>();
		reqparm.put("userId", userId);
		// The snapshot is sent only when non-null and non-empty, since Hashtable cannot store a
		// null value.
		if ((snapshot != null) && !snapshot.equals("")) {
			reqparm.put("snapshot", snapshot);
		}
		reqparm.put("page", 1);
		reqparm.put("num", 10);

		reqBean.setReqparm(reqparm);

		lstReqBean.add(reqBean);
		req.setSyncParams(lstReqBean);

		SyncRequestManager.getInstance().send(this, req);

	}

	// pull up: request the next page of new fans
	private void getNextPageNewFansList(int userId, String snapshot) {
		NewFanslistReq req = new NewFanslistReq();
		req.setReqtag(REQ_getnewfans_Pullup_TAG);

		List<SyncReqBean> lstReqBean = new ArrayList<SyncReqBean>();
		SyncReqBean reqBean = new SyncReqBean();
		reqBean.setReqTag("rest_user_getnewfans");

		Hashtable<String, Object> reqparm = new Hashtable<String, Object>();
		reqparm.put("userId", userId);
		if ((snapshot != null) && !snapshot.equals("")) {
			reqparm.put("snapshot", snapshot);
		}
		// The counter is read here but only advanced on a successful reply, so a failed load
		// retries the same page.
		reqparm.put("page", mNewfansListPage);
		reqparm.put("num", 10);

		reqBean.setReqparm(reqparm);

		lstReqBean.add(reqBean);
		req.setSyncParams(lstReqBean);

		SyncRequestManager.getInstance().send(this, req);

	}

	public void getNewFansList(boolean ispulldowntorefresh, int userId,
			String snapshot) {
		if (ispulldowntorefresh) {
			getNewNewFansList(userId, snapshot);
		} else {
			getNextPageNewFansList(userId, snapshot);
		}

	}

	@Override
	public void handleExceptionResponse(BaseRes msg, String exeptionMsg) {
		String reqTag = msg.getReqtag();
		String action = msg.getAction();
		// Both tags go to the same failure callback; replies with other tags are dropped.
		if (reqTag.equals(REQ_getnewfans_Pulldown_TAG)) {
			if (mOnGetNewFanslistCallBack != null) {
				mOnGetNewFanslistCallBack.onGetNewFanslistFailed(action,
						exeptionMsg);
			}
		} else if (reqTag.equals(REQ_getnewfans_Pullup_TAG)) {
			if (mOnGetNewFanslistCallBack != null) {
				mOnGetNewFanslistCallBack.onGetNewFanslistFailed(action,
						exeptionMsg);
			}
		}

	}

	@Override
	public void handleRequestResponse(BaseRes msg) {


		if (msg instanceof NewFanslistRes) {
			NewFanslistRes res = (NewFanslistRes) msg;

			String reqTag = res.getReqtag();
			String action = res.getAction();

			List<NewFanslistMessage> list = ((NewFanslistRes) res)
					.getMsg().getRows();
			// Serialized back to JSON and saved under "snapshot" on every list reply, before the
			// tag is examined.
			String snapshot = GsonParser.toJson(((NewFanslistRes) res)
					.getMsg().getSnapshot());
			Log.e("SyncRequestManager", "snapshot:"+snapshot);
			MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "NewFans")
					.put("snapshot", snapshot);

			Log.e(TAG, "Reqtag=" + reqTag);
			// Example: after a refresh the counter is 2; a successful pull-up that asked for page
			// 2 moves it to 3.
			if (reqTag.equals(REQ_getnewfans_Pulldown_TAG)) {
				mNewfansListPage = 2;
				if (mOnGetNewFanslistCallBack != null) {
					mOnGetNewFanslistCallBack.onGetNewFanslistSucceed(
							action, list);
				}
			} else if (reqTag.equals(REQ_getnewfans_Pullup_TAG)) {
				mNewfansListPage++;
				if (mOnGetNewFanslistCallBack != null) {
					mOnGetNewFanslistCallBack.onGetNewFanslistSucceed(
							action, list);
				}
			}
		}

	}


	public void setOnGetNewFanslistCallBack(
			OnGetNewFanslistCallBack callback) {
		mOnGetNewFanslistCallBack = callback;
	}
}

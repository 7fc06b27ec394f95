/*
 * Loads a user's latest-likes list in pages of 10: a pull-down refresh always asks for page 1, a
 * pull-up asks for the page held in a counter, and SyncRequestManager later delivers the reply to
 * the handlers here. The tag set on each request comes back on the reply and decides whether the
 * counter is reset to 2 or advanced, and which listener call fires. Each successful list reply
 * also stores the server's snapshot in the "NewFav" shared preferences.
 */
package com.ixbelio.android.modle.business;

import android.util.Log;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.bean.NewFavlistMessage;
import com.ixbelio.android.modle.request.NewFavlistReq;
import com.ixbelio.android.modle.response.NewFavlistRes;
import com.framework.a.a.MySharedPreferences;
import com.ixbelio.android.modle.SyncModle.GsonParser;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Desription: new favorite page network request & process callback
 * 
 */
public class NewFavPageBusiness extends BaseBusiness {

	private static final String TAG = "NewFavPageBusiness";

	/**
	 * Replies are matched to their mode by comparing against these two tags, so the values must
	 * stay distinct.
	 */
	private static final String REQ_getnewfav_Pullup_TAG = "Pullup_getnewfav";
	private static final String REQ_getnewfav_Pulldown_TAG = "Pulldown_getnewfav";


	private static NewFavPageBusiness mInstance;

	/**
	 * Next page for a pull-up: 1 until a successful refresh sets it to 2, then one more for each
	 * successful pull-up.
	 */
	private int mNewfavListPage = 1;

	/**
	 * Lazily created single instance; the counter and listener are shared by all callers.
	 */
	public static NewFavPageBusiness getInstance() {
		if (mInstance == null) {
			mInstance = new NewFavPageBusiness();
		}
		return mInstance;
	}

	public interface OnGetNewFavlistCallBack {
		public void onGetNewFavlistSucceed(String action,
				List<NewFavlistMessage> list);

		public void onGetNewFavlistFailed(String action, String errorMsg);
	}
	
	/**
	 * One listener at a time; a new one replaces the old, and null turns delivery off because
	 * dispatches check for it.
	 */
	private OnGetNewFavlistCallBack mOnGetNewFavlistCallBack;

	// pull down to refresh: request the first page of new likes
	private void getNewNewFavList(int userId, String snapshot) {

		NewFavlistReq req = new NewFavlistReq();
		req.setReqtag(REQ_getnewfav_Pulldown_TAG);

		List<SyncReqBean> lstReqBean = new ArrayList<SyncReqBean>();
		SyncReqBean reqBean = new SyncReqBean();
		reqBean.setReqTag("rest_article_latestlikelist");

		Hashtable<String, Object> reqparm = new Hashtable<String, Object>();
		reqparm.put("userId", userId);
		// Hashtable cannot hold null, so the snapshot key is added only for a non-null, non-empty
		// value.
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

	// pull up: request the next page of new likes
	private void getNextPageNewFavList(int userId, String snapshot) {
		NewFavlistReq req = new NewFavlistReq();
		req.setReqtag(REQ_getnewfav_Pullup_TAG);

		List<SyncReqBean> lstReqBean = new ArrayList<SyncReqBean>();
		SyncReqBean reqBean = new SyncReqBean();
		reqBean.setReqTag("rest_article_latestlikelist");

		Hashtable<String, Object> reqparm = new Hashtable<String, Object>();
		reqparm.put("userId", userId);
		if ((snapshot != null) && !snapshot.equals("")) {
			reqparm.put("snapshot", snapshot);
		}
		// Read without being changed; it advances only when a reply succeeds, so a failed pull-up
		// asks for the same page again.
		reqparm.put("page", mNewfavListPage);
		reqparm.put("num", 10);

		reqBean.setReqparm(reqparm);

		lstReqBean.add(reqBean);
		req.setSyncParams(lstReqBean);

		SyncRequestManager.getInstance().send(this, req);

	}

	public void getNewFavList(boolean ispulldowntorefresh, int userId,
			String snapshot) {
		if (ispulldowntorefresh) {
			getNewNewFavList(userId, snapshot);
		} else {
			getNextPageNewFavList(userId, snapshot);
		}

	}

	@Override
	public void handleExceptionResponse(BaseRes msg, String exeptionMsg) {
		String reqTag = msg.getReqtag();
		String action = msg.getAction();
		// Failures for either tag go to the same callback; other tags are ignored.
		if (reqTag.equals(REQ_getnewfav_Pulldown_TAG)) {
			if (mOnGetNewFavlistCallBack != null) {
				mOnGetNewFavlistCallBack.onGetNewFavlistFailed(action,
						exeptionMsg);
			}
		} else if (reqTag.equals(REQ_getnewfav_Pullup_TAG)) {
			if (mOnGetNewFavlistCallBack != null) {
				mOnGetNewFavlistCallBack.onGetNewFavlistFailed(action,
						exeptionMsg);
			}
		}

	}

	@Override
	public void handleRequestResponse(BaseRes msg) {

		if (msg instanceof NewFavlistRes) {
			NewFavlistRes res = (NewFavlistRes) msg;

			String reqTag = res.getReqtag();
			String action = res.getAction();

			List<NewFavlistMessage> list = ((NewFavlistRes) res)
					.getMsg().getRows();
			// Every list reply writes its snapshot, re-encoded as JSON, under "snapshot", before
			// the tag is checked.
			String snapshot = GsonParser.toJson(((NewFavlistRes) res)
					.getMsg().getSnapshot());
			Log.e("SyncRequestManager", "snapshot:"+snapshot);
			MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "NewFav")
					.put("snapshot", snapshot);

			Log.e(TAG, "Reqtag=" + reqTag);
			// Example: a refresh succeeds and the counter becomes 2; a pull-up for page 2 succeeds
			// and it becomes 3.
			if (reqTag.equals(REQ_getnewfav_Pulldown_TAG)) {
				mNewfavListPage = 2;
				if (mOnGetNewFavlistCallBack != null) {
					mOnGetNewFavlistCallBack.onGetNewFavlistSucceed(
							action, list);
				}
			} else if (reqTag.equals(REQ_getnewfav_Pullup_TAG)) {
				mNewfavListPage++;
				if (mOnGetNewFavlistCallBack != null) {
					mOnGetNewFavlistCallBack.onGetNewFavlistSucceed(
							action, list);
				}
			}
		}

	}


	public void setOnGetNewFavlistCallBack(
			OnGetNewFavlistCallBack callback) {
		mOnGetNewFavlistCallBack = callback;
	}

	
}

/*
 * Pages through the comments of one item identified by id: a refresh clears the cached comment
 * list in UserCache and asks for page 1, while a next-page load asks for the page held in a shared
 * counter. Replies come back through handleRequestResponse, which picks the branch by request tag,
 * updates the counter and passes the rows to the single registered listener. Failures for either
 * tag go to the same failure callback.
 */
package com.ixbelio.android.modle.business;

import android.util.Log;

import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.bean.QryCommentsMessage;
import com.ixbelio.android.modle.request.QryCommentsReq;
import com.ixbelio.android.modle.response.QryCommentsRes;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class QryCommentsBusiness extends BaseBusiness {

	/**
	 * The constant names, not the string values, decide the mode: REQ_YouPinList_Pullup_TAG marks
	 * next-page loads and REQ_YouPinList_Pulldown_TAG marks refreshes.
	 */
	private static final String REQ_YouPinList_Pullup_TAG = "youpinuplist";
	private static final String REQ_YouPinList_Pulldown_TAG = "youpindownnextlist";

	private static QryCommentsBusiness mInstance;

	/**
	 * Holds the next page number to request, while rows per page stay fixed at 10. It starts at 1,
	 * becomes 2 after a successful refresh and rises by one after each successful next-page load.
	 */
	private int pageSize = 1;

	private OnPullToRefreshQryCommentsBusinessCallBack mOnPullToRefreshQryCommentsBusinessCallBack;

	/**
	 * Lazily created single instance, so the page counter and listener are shared by every caller.
	 */
	public static QryCommentsBusiness getInstance() {
		if (mInstance == null) {
			mInstance = new QryCommentsBusiness();
		}
		return mInstance;
	}

	public interface OnPullToRefreshQryCommentsBusinessCallBack {
		public void onPullToRefreshQryCommentsBusinessSucceed(String action,
				List<QryCommentsMessage> list);

		public void onPullToRefreshQryCommentsBusinessFailed(String action,
				String errorMsg);
	}

	/**
	 * These accessors read and write the comments listener; setting null stops delivery, since
	 * each dispatch checks for it.
	 */
	public OnPullToRefreshQryCommentsBusinessCallBack getmOnPullToRefreshYouPinListCallBack() {
		return mOnPullToRefreshQryCommentsBusinessCallBack;
	}

	public void setmOnPullToRefreshYouPinListCallBack(
			OnPullToRefreshQryCommentsBusinessCallBack callback) {
		this.mOnPullToRefreshQryCommentsBusinessCallBack = callback;
	}

	/**
	 * Being public, this can be called directly, which skips the cache clear that getYouPinList
	 * does before a refresh.
	 */
	public void getNewYouPinList(int id) {

		QryCommentsReq req = new QryCommentsReq();
		req.setReqtag(REQ_YouPinList_Pulldown_TAG);

		List<SyncReqBean> lstReqBean = new ArrayList<SyncReqBean>();
		SyncReqBean reqBean = new SyncReqBean();
		reqBean.setReqTag("rest_youpin_qrycomments");

		Hashtable<String, Object> reqparm = new Hashtable<String, Object>();
		reqparm.put("page", 1);
		reqparm.put("num", 10);
		reqparm.put("id", id);

		reqBean.setReqparm(reqparm);

		lstReqBean.add(reqBean);
		req.setSyncParams(lstReqBean);

		SyncRequestManager.getInstance().send(this, req);
	}

	public void getNextPageYouPinList(int id) {
		QryCommentsReq req = new QryCommentsReq();
		req.setReqtag(REQ_YouPinList_Pullup_TAG);

		List<SyncReqBean> lstReqBean = new ArrayList<SyncReqBean>();
		SyncReqBean reqBean = new SyncReqBean();
		reqBean.setReqTag("rest_youpin_qrycomments");

		Hashtable<String, Object> reqparm = new Hashtable<String, Object>();
		// The counter is read but not changed; it only moves on a successful reply, so a failed
		// load retries the same page.
		reqparm.put("page", pageSize);
		reqparm.put("num", 10);
		reqparm.put("id", id);

		reqBean.setReqparm(reqparm);

		lstReqBean.add(reqBean);
		req.setSyncParams(lstReqBean);

		SyncRequestManager.getInstance().send(this, req);
	}

	public void getYouPinList(boolean ispulldowntorefresh, int id) {

		if (ispulldowntorefresh) {

			// 下拉刷新前清除缓存
			UserCache.getInstance().clearmQryCommentsListCache();

			getNewYouPinList(id);
		} else {
			getNextPageYouPinList(id);
		}

	}

	@Override
	public void handleExceptionResponse(BaseRes msg, String exeptionMsg) {
		String reqTag = msg.getReqtag();
		String action = msg.getAction();

		// Both tags share one failure callback; any other tag is ignored.
		if (reqTag.equals(REQ_YouPinList_Pullup_TAG)
				|| reqTag.equals(REQ_YouPinList_Pulldown_TAG)) {
			if (mOnPullToRefreshQryCommentsBusinessCallBack != null) {
				mOnPullToRefreshQryCommentsBusinessCallBack
						.onPullToRefreshQryCommentsBusinessFailed(action,
								exeptionMsg);
			}
		}

	}

	@Override
	public void handleRequestResponse(BaseRes msg) {

		// The tag is read before any cast, so a reply with an unknown tag falls through both
		// branches and nothing happens.
		String reqTag = msg.getReqtag();
		String action = msg.getAction();

		List<QryCommentsMessage> list;

		Log.println(Log.DEBUG, "###xl dubg###", "++" + reqTag);

		// Example: a refresh succeeds and the counter becomes 2; a next-page load asks for page 2
		// and on success the counter becomes 3.
		if (reqTag.equals(REQ_YouPinList_Pulldown_TAG)) {
			list = ((QryCommentsRes) msg).getMsg().getRows();
			pageSize = 2;
			if (mOnPullToRefreshQryCommentsBusinessCallBack != null) {
				mOnPullToRefreshQryCommentsBusinessCallBack
						.onPullToRefreshQryCommentsBusinessSucceed(action, list);
			}
		} else if (reqTag.equals(REQ_YouPinList_Pullup_TAG)) {
			// Raising the counter before reading the rows is harmless, since the counter is next
			// used only when another request is built.
			pageSize++;
			list = ((QryCommentsRes) msg).getMsg().getRows();

			if (mOnPullToRefreshQryCommentsBusinessCallBack != null) {
				mOnPullToRefreshQryCommentsBusinessCallBack
						.onPullToRefreshQryCommentsBusinessSucceed(action, list);
			}

		}
	}

}

/*
 * Pages through nearby activity articles for a list that is refreshed by pulling down and extended
 * by pulling up. getAcList picks one of two request builders. Each builder sends a single
 * "rest_activity_nearbyarticle" call through SyncRequestManager, carrying the user's cached GPS
 * position and region. The reply comes back into handleRequestResponse or handleExceptionResponse,
 * which tell the two requests apart only by the echoed request tag. The pageSize field is the
 * state shared across these steps, and results go to the one registered callback.
 */
package com.ixbelio.android.modle.business;

import android.util.Log;

import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.bean.ArticleMessage;
import com.ixbelio.android.modle.request.TongChengArticleActivityReq;
import com.ixbelio.android.modle.response.TongChengArticleActivityRes;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class TongChengActivityArticleListBusiness extends BaseBusiness {

	/**
	 * Holds the page number the next pull-up asks for, not a count of items. It starts at 1,
	 * becomes 2 after a successful refresh and grows by one after each successful pull-up.
	 */
	private int pageSize = 1;
	private OnTongChengGetActivityArticleListCallBack mOnTongChengGetActivityArticleListCallBack;
	/**
	 * Created on the first getInstance call and shared afterwards, so pageSize and the listener
	 * are common to every caller.
	 */
	private static TongChengActivityArticleListBusiness mInstance;
	/**
	 * Set on the outgoing request and read back from the response, this tag is how the handlers
	 * know which kind of request a reply belongs to.
	 */
	private static final String REQ_TongChengGetActivityArticle_Pullup_TAG = "TongChengArticleActivityup";

	private static final String REQ_TongChengGetActivityArticle_Pulldown_TAG = "TongChengArticleActivitydown";

	public static TongChengActivityArticleListBusiness getInstance() {
		if (mInstance == null) {
			mInstance = new TongChengActivityArticleListBusiness();
		}
		return mInstance;
	}

	public void getAcList(boolean isRefresh, double lng, double lat) {
		if (isRefresh) {
			// 下拉
			getArticleActivityList(lng, lat);
		} else {
			// 上拉
			getNextArticleActivityList(lng, lat);
		}
	}

	public void getArticleActivityList(double lng, double lat) {
		TongChengArticleActivityReq req = new TongChengArticleActivityReq();
		req.setReqtag(REQ_TongChengGetActivityArticle_Pulldown_TAG);
		List<SyncReqBean> list = new ArrayList<SyncReqBean>();
		SyncReqBean bean = new SyncReqBean();
		bean.setReqTag("rest_activity_nearbyarticle");
		Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
		// A refresh always asks for page 1 with 10 rows, whatever pageSize holds at the time.
		hashtable.put("page", 1);
		hashtable.put("num", 10);
		// Position and region are read from the cached user GPS entry each time a request is
		// built.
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

	public void getNextArticleActivityList(double lng, double lat) {
		TongChengArticleActivityReq req = new TongChengArticleActivityReq();
		req.setReqtag(REQ_TongChengGetActivityArticle_Pullup_TAG);
		List<SyncReqBean> list = new ArrayList<SyncReqBean>();
		SyncReqBean bean = new SyncReqBean();
		bean.setReqTag("rest_activity_nearbyarticle");
		Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
		// If no refresh has succeeded yet, pageSize is still 1, so the first pull-up asks for page
		// 1. After a successful refresh it asks for page 2.
		hashtable.put("page", pageSize);
		hashtable.put("num", 10);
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

	public OnTongChengGetActivityArticleListCallBack getmOnTongChengGetActivityArticleListCallBack() {
		return mOnTongChengGetActivityArticleListCallBack;
	}

	@Override
	public void handleExceptionResponse(BaseRes res, String str) {
		String reqtag = res.getReqtag();
		String action = res.getAction();
		// pageSize is left unchanged on failure, so retrying a failed pull-up asks for the same
		// page again. Replies with other tags are ignored.
		if (reqtag.equals(REQ_TongChengGetActivityArticle_Pullup_TAG) || reqtag.equals(REQ_TongChengGetActivityArticle_Pulldown_TAG)) {
			if (mOnTongChengGetActivityArticleListCallBack != null) {
				mOnTongChengGetActivityArticleListCallBack.onTongChengGetActivityArticleListFailed(action, str);
			}
		}
	}

	@Override
	public void handleRequestResponse(BaseRes res) {
		String reqtag = res.getReqtag();
		String action = res.getAction();
		Log.println(Log.DEBUG, "###xl dubg###", "++" + reqtag);
		if (reqtag.equals(REQ_TongChengGetActivityArticle_Pullup_TAG)) {// 上拉
			List<ArticleMessage> list = ((TongChengArticleActivityRes) res).getMsg().getRows();
			// The counter advances only after the rows arrive. For example, a successful reply for
			// page 2 moves pageSize to 3 for the next pull-up.
			pageSize++;
			if (mOnTongChengGetActivityArticleListCallBack != null) {
				mOnTongChengGetActivityArticleListCallBack.onTongChengGetActivityArticleListCallBackListSucceed(action, list);
			}
		} else if (reqtag.equals(REQ_TongChengGetActivityArticle_Pulldown_TAG)) {// 下拉
			// Page 1 has just been loaded, so the next pull-up must ask for page 2. The article
			// list kept in UserCache is cleared before the fresh rows are handed to the listener.
			pageSize = 2;
			UserCache.getInstance().clearmTongChengActivityArticleList();
			List<ArticleMessage> list = ((TongChengArticleActivityRes) res).getMsg().getRows();

			if (mOnTongChengGetActivityArticleListCallBack != null) {
				mOnTongChengGetActivityArticleListCallBack.onTongChengGetActivityArticleListCallBackListSucceed(action, list);
			}
		}
	}

	/**
	 * Only one listener is kept, so setting a new one replaces the previous one. Passing null
	 * stops delivery, since both handlers check for null.
	 */
	public void setmOnTongChengGetActivityArticleListCallBack(OnTongChengGetActivityArticleListCallBack mOnTongChengGetActivityArticleListCallBack) {
		this.mOnTongChengGetActivityArticleListCallBack = mOnTongChengGetActivityArticleListCallBack;
	}

	/**
	 * Refresh and pull-up replies both arrive through the same success method, with only the
	 * action and the rows of one page.
	 */
	public static interface OnTongChengGetActivityArticleListCallBack {
		public void onTongChengGetActivityArticleListCallBackListSucceed(String action, List<ArticleMessage> list);

		public void onTongChengGetActivityArticleListFailed(String action, String str);
	}

}

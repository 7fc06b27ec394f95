/*
 * Pages through nearby activities for a list that is refreshed by pulling down and extended by
 * pulling up. getAcList chooses between a page-1 request and a next-page request. Each sends one
 * "rest_activity_nearbyactivities" call through SyncRequestManager with the cached user GPS
 * position and region. Replies are routed by request tag in handleRequestResponse and
 * handleExceptionResponse, which update pageSize and the activity list in UserCache and then
 * notify the single registered callback.
 */
package com.ixbelio.android.modle.business;

import android.util.Log;

import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.bean.TongChengActivityMessage;
import com.ixbelio.android.modle.request.TongChengActivityListReq;
import com.ixbelio.android.modle.response.TongChengActivityLisRes;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class TongChengActivityListBusiness extends BaseBusiness {

	/**
	 * Holds the page number the next pull-up will request. It is 1 initially, 2 after a successful
	 * refresh, and plus one after each successful pull-up.
	 */
	private int pageSize = 1;
	private OnTongChengGetActivityListCallBack mOnTongChengGetActivityListCallBack;
	/**
	 * Created on the first getInstance call and reused afterwards, so every caller shares pageSize
	 * and the listener.
	 */
	private static TongChengActivityListBusiness mInstance;
	/**
	 * The handlers match echoed response tags against these two values to decide how a reply
	 * updates the paging state.
	 */
	private static final String REQ_TongChengGetActivity_Pullup_TAG = "TongChengActivityup";

	private static final String REQ_TongChengGetActivity_Pulldown_TAG = "TongChengActivitydown";

	public static TongChengActivityListBusiness getInstance() {
		if (mInstance == null) {
			mInstance = new TongChengActivityListBusiness();
		}
		return mInstance;
	}

	/**
	 * On refresh the cached activity list in UserCache is cleared as the request is sent. It is
	 * cleared again when a successful reply arrives.
	 */
	public void getAcList(boolean isRefresh, double lng, double lat) {
		if (isRefresh) {
			// 下拉
			UserCache.getInstance().clearTongChengActivityList();
			getActivityList(lng, lat);
		} else {
			// 上拉
			getNextActivityList(lng, lat);
		}
	}

	public void getActivityList(double lng, double lat) {
		TongChengActivityListReq req = new TongChengActivityListReq();
		req.setReqtag(REQ_TongChengGetActivity_Pulldown_TAG);
		List<SyncReqBean> list = new ArrayList<SyncReqBean>();
		SyncReqBean bean = new SyncReqBean();
		bean.setReqTag("rest_activity_nearbyactivities");
		Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
		// A refresh always requests page 1 with 10 rows and ignores pageSize.
		hashtable.put("page", 1);
		hashtable.put("num", 10);
		// Location and region come from the cached user GPS entry at the moment the request is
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

	public void getNextActivityList(double lng, double lat) {
		TongChengActivityListReq req = new TongChengActivityListReq();
		req.setReqtag(REQ_TongChengGetActivity_Pullup_TAG);
		List<SyncReqBean> list = new ArrayList<SyncReqBean>();
		SyncReqBean bean = new SyncReqBean();
		bean.setReqTag("rest_activity_nearbyactivities");
		Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
		// With pageSize at 2 after a refresh, this asks for page 2. Before any refresh has
		// succeeded it asks for page 1.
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

	public OnTongChengGetActivityListCallBack getmOnTongChengGetActivityListCallBack() {
		return mOnTongChengGetActivityListCallBack;
	}

	@Override
	public void handleExceptionResponse(BaseRes res, String str) {
		String reqtag = res.getReqtag();
		String action = res.getAction();
		// A failed request of either kind leaves pageSize untouched, so the same page is asked for
		// on retry. Other tags are ignored.
		if (reqtag.equals(REQ_TongChengGetActivity_Pulldown_TAG) || reqtag.equals(REQ_TongChengGetActivity_Pullup_TAG)) {
			if (mOnTongChengGetActivityListCallBack != null) {
				mOnTongChengGetActivityListCallBack.onTongChengGetActivityListFailed(action, str);
			}
		}
	}

	@Override
	public void handleRequestResponse(BaseRes res) {
		String reqtag = res.getReqtag();
		String action = res.getAction();
		Log.println(Log.DEBUG, "###xl dubg###", "++" + reqtag);
		if (reqtag.equals(REQ_TongChengGetActivity_Pullup_TAG)) {// 上拉
			List<TongChengActivityMessage> list = ((TongChengActivityLisRes) res).getMsg().getRows();
			// The counter advances only once rows have arrived. For example, loading page 3 leaves
			// pageSize at 4.
			pageSize++;
			if (mOnTongChengGetActivityListCallBack != null) {
				mOnTongChengGetActivityListCallBack.onTongChengGetActivityListCallBackListSucceed(action, list);
			}
		} else if (reqtag.equals(REQ_TongChengGetActivity_Pulldown_TAG)) {// 下拉
			// A successful refresh empties the cached list and sets the next pull-up to page 2,
			// since page 1 has just been loaded.
			UserCache.getInstance().clearTongChengActivityList();
			pageSize = 2;
			List<TongChengActivityMessage> list = ((TongChengActivityLisRes) res).getMsg().getRows();
			if (mOnTongChengGetActivityListCallBack != null) {
				mOnTongChengGetActivityListCallBack.onTongChengGetActivityListCallBackListSucceed(action, list);
			}
		}
	}

	/**
	 * Only one listener is held, and a new one replaces the old one. With null, results are
	 * dropped because both handlers check for it.
	 */
	public void setmOnTongChengGetActivityListCallBack(OnTongChengGetActivityListCallBack mOnTongChengGetActivityListCallBack) {
		this.mOnTongChengGetActivityListCallBack = mOnTongChengGetActivityListCallBack;
	}

	/**
	 * Refresh and pull-up results share one success method that carries only the action and that
	 * page's rows.
	 */
	public static interface OnTongChengGetActivityListCallBack {
		public void onTongChengGetActivityListCallBackListSucceed(String action, List<TongChengActivityMessage> list);

		public void onTongChengGetActivityListFailed(String action, String str);
	}

}

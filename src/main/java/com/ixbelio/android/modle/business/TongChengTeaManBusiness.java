/*
 * Pages through nearby TeaMan entries for a list refreshed by pulling down and extended by pulling
 * up. getTeaManList picks either a page-1 request or a next-page request. Each sends one
 * "rest_activity_nearbyteaman" call through SyncRequestManager with the cached user GPS position
 * and region. Replies return into handleRequestResponse or handleExceptionResponse, which
 * recognise them only by request tag, update pageSize and pass rows or errors to the single
 * registered callback.
 */
package com.ixbelio.android.modle.business;

import android.util.Log;

import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.bean.TongChengTeaManMessage;
import com.ixbelio.android.modle.request.TongChengTeaManReq;
import com.ixbelio.android.modle.response.TongChengTeaManRes;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class TongChengTeaManBusiness extends BaseBusiness {

	/**
	 * Holds the page number the next pull-up asks for. It starts at 1, is set to 2 by a successful
	 * refresh and grows by one after each successful pull-up.
	 */
	private int pageSize = 1;
	private OnTongChengTeaManCallBack mOnTongChengTeaManCallBack;
	/**
	 * Created lazily by getInstance and shared afterwards, so the page counter and listener are
	 * common to every caller.
	 */
	private static TongChengTeaManBusiness mInstance;
	/**
	 * Replies are matched against these values alone, so any response carrying one of these tags
	 * is treated as a TeaMan page.
	 */
	private static final String REQ_TongChengTeaMan_Pullup_TAG = "TongChengActivityup";

	private static final String REQ_TongChengTeaMan_Pulldown_TAG = "TongChengActivitydown";

	public static TongChengTeaManBusiness getInstance() {
		if (mInstance == null) {
			mInstance = new TongChengTeaManBusiness();
		}
		return mInstance;
	}

	public void getActivityList(double lng, double lat) {
		TongChengTeaManReq req = new TongChengTeaManReq();
		req.setReqtag(REQ_TongChengTeaMan_Pulldown_TAG);
		List<SyncReqBean> list = new ArrayList<SyncReqBean>();
		SyncReqBean bean = new SyncReqBean();
		bean.setReqTag("rest_activity_nearbyteaman");
		Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
		// A refresh always asks for page 1 with 10 rows, whatever pageSize holds.
		hashtable.put("page", 1);
		hashtable.put("num", 10);
		// Position and region are taken from the cached user GPS entry each time a request is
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
		TongChengTeaManReq req = new TongChengTeaManReq();
		req.setReqtag(REQ_TongChengTeaMan_Pullup_TAG);
		List<SyncReqBean> list = new ArrayList<SyncReqBean>();
		SyncReqBean bean = new SyncReqBean();
		bean.setReqTag("rest_activity_nearbyteaman");
		Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
		// After a successful refresh pageSize is 2, so this asks for page 2. Before any refresh
		// has succeeded it asks for page 1.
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

	/**
	 * The refresh branch leaves the cache alone when sending. Clearing and resetting the counter
	 * happen only once a refresh reply succeeds.
	 */
	public void getTeaManList(boolean isRefresh, double lng, double lat) {
		if (isRefresh) {
			// 下拉
			getActivityList(lng, lat);
		} else {
			// 上拉
			getNextActivityList(lng, lat);
		}
	}

	public OnTongChengTeaManCallBack getmOnTongChengTeaManCallBack() {
		return mOnTongChengTeaManCallBack;
	}

	@Override
	public void handleExceptionResponse(BaseRes res, String str) {
		String reqtag = res.getReqtag();
		String action = res.getAction();
		// A failure leaves pageSize as it was, so retrying a pull-up requests the same page.
		if (reqtag.equals(REQ_TongChengTeaMan_Pulldown_TAG) || reqtag.equals(REQ_TongChengTeaMan_Pullup_TAG)) {
			if (mOnTongChengTeaManCallBack != null) {
				mOnTongChengTeaManCallBack.onTongChengTeaManFailed(action, str);
			}
		}
	}

	@Override
	public void handleRequestResponse(BaseRes res) {
		String reqtag = res.getReqtag();
		String action = res.getAction();
		Log.println(Log.DEBUG, "###xl dubg###", "++" + reqtag);
		if (reqtag.equals(REQ_TongChengTeaMan_Pullup_TAG)) {// 上拉
			// The reply is cast to TongChengTeaManRes, so a response of another type with a
			// matching tag would throw here.
			List<TongChengTeaManMessage> list = ((TongChengTeaManRes) res).getMsg().getRows();
			// The counter moves on only after rows arrive. For example, loading page 2 makes the
			// next pull-up ask for page 3.
			pageSize++;
			if (mOnTongChengTeaManCallBack != null) {
				mOnTongChengTeaManCallBack.onTongChengTeaMantCallBackListSucceed(action, list);
			}
		} else if (reqtag.equals(REQ_TongChengTeaMan_Pulldown_TAG)) {// 下拉
			// A successful refresh clears the activity list held in UserCache and sets the next
			// pull-up to page 2, since page 1 has just been loaded.
			UserCache.getInstance().clearTongChengActivityList();
			pageSize = 2;
			List<TongChengTeaManMessage> list = ((TongChengTeaManRes) res).getMsg().getRows();
			if (mOnTongChengTeaManCallBack != null) {
				mOnTongChengTeaManCallBack.onTongChengTeaMantCallBackListSucceed(action, list);
			}
		}
	}

	/**
	 * One listener is held, and setting another replaces it. With null, both handlers skip
	 * delivery.
	 */
	public void setmOnTongChengTeaManCallBack(OnTongChengTeaManCallBack mOnTongChengTeaManCallBack) {
		this.mOnTongChengTeaManCallBack = mOnTongChengTeaManCallBack;
	}

	/**
	 * Refresh and pull-up results both come through the same success method, carrying only the
	 * action and that page's rows.
	 */
	public static interface OnTongChengTeaManCallBack {
		public void onTongChengTeaMantCallBackListSucceed(String action, List<TongChengTeaManMessage> list);

		public void onTongChengTeaManFailed(String action, String str);
	}

}

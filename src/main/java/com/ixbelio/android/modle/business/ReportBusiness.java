/*
 * Builds two article actions as requests for SyncRequestManager: recommending an article to a
 * user's followers, and reporting it with a reason code. Each method wraps one SyncReqBean and its
 * parameter table in a list on a typed request with its own reqtag, then sends it with this
 * singleton as the receiver. Both response handlers have empty bodies, so nothing here reacts to
 * results or errors.
 */
package com.ixbelio.android.modle.business;

import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.request.Recommand2fansReq;
import com.ixbelio.android.modle.request.ReportReq;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ReportBusiness extends BaseBusiness {
	private static final String TAG = "ReportBusiness";

	private static ReportBusiness mInstance;

	private static final String REQ_recommand2fans_TAG = "recommand2fans";
	private static final String REQ_report_TAG = "report";

	/**
	 * Creates the single instance on the first call and returns that same one afterwards, so every
	 * request shares one receiver.
	 */
	public static ReportBusiness getInstance() {
		if (mInstance == null)
			mInstance = new ReportBusiness();
		return mInstance;
	}

	@Override
	public void handleExceptionResponse(BaseRes response, String errmsg) {

	}

	@Override
	public void handleRequestResponse(BaseRes response) {

	}

	/*-----------------------------Report服务接口-----------------------------------*/

	/**
	 * 推荐给粉丝
	 * 
	 * @param userId
	 *            用户ID
	 * @param articleId
	 *            文章ID
	 */
	public void recommand2fans(int userId, int articleId) {
		Recommand2fansReq recommand2fansReq = new Recommand2fansReq(); // 业务请求

		recommand2fansReq.setReqtag(REQ_recommand2fans_TAG);

		// The sync layer takes a list of interface requests; here it always holds exactly one
		// entry.
		List<SyncReqBean> syncReqList = new ArrayList<SyncReqBean>(); // 数据接口请求列表
		SyncReqBean syncReqBean = new SyncReqBean(); // 数据接口请求
		syncReqBean.setReqTag("rest_article_recommand2fans");
		// Hashtable rejects null keys and values, but the int arguments are boxed, so none of
		// these puts can be null.
		Hashtable<String, Object> params = new Hashtable<String, Object>(); // 请求参数
		params.put("userId", userId);
		params.put("articleId", articleId);
		syncReqBean.setReqparm(params);
		syncReqList.add(syncReqBean);
		recommand2fansReq.setSyncParams(syncReqList);

		SyncRequestManager.getInstance().send(this, recommand2fansReq);
	}

	/**
	 * 作品举报
	 * 
	 * @param userId
	 *            用户ID
	 * @param articleId
	 *            文章ID
	 * @param reason
	 *            举报原因
	 */
	public void report(int userId, int articleId, int reason) {
		ReportReq reportReq = new ReportReq(); // 业务请求

		reportReq.setReqtag(REQ_report_TAG);

		List<SyncReqBean> syncReqList = new ArrayList<SyncReqBean>(); // 数据接口请求列表
		SyncReqBean syncReqBean = new SyncReqBean(); // 数据接口请求
		syncReqBean.setReqTag("rest_article_report");
		Hashtable<String, Object> params = new Hashtable<String, Object>(); // 请求参数
		params.put("userId", userId);
		params.put("articleId", articleId);
		params.put("reason", reason);
		syncReqBean.setReqparm(params);
		syncReqList.add(syncReqBean);
		reportReq.setSyncParams(syncReqList);

		SyncRequestManager.getInstance().send(this, reportReq);
	}
}

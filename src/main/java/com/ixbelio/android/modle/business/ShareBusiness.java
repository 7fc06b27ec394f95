/*
 * Sends an article-share request through SyncRequestManager, with this singleton as the receiver.
 * It carries the user, the article, the share link and a destination code, in the same one-entry
 * request list the other business classes use. The result and error handlers are empty, so the
 * outcome is not acted on here.
 */
package com.ixbelio.android.modle.business;

import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.request.ShareReq;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ShareBusiness extends BaseBusiness {
	private static final String TAG = "ShareBusiness";

	private static ShareBusiness mInstance;

	private static final String REQ_share_TAG = "share";

	/**
	 * Creates one shared instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static ShareBusiness getInstance() {
		if (mInstance == null)
			mInstance = new ShareBusiness();
		return mInstance;
	}

	@Override
	public void handleExceptionResponse(BaseRes response, String errmsg) {

	}

	@Override
	public void handleRequestResponse(BaseRes response) {

	}

	/*-----------------------------Share服务接口-----------------------------------*/

	/**
	 * 作品分享
	 * 
	 * @param userId
	 *            用户ID
	 * @param shareUrl
	 *            分享链接
	 * @param articleId
	 *            文章ID
	 * @param dest
	 *            分享目的地
	 */
	public void share(int userId, String shareUrl, int articleId, int dest) {
		ShareReq shareReq = new ShareReq(); // 业务请求

		shareReq.setReqtag(REQ_share_TAG);

		List<SyncReqBean> syncReqList = new ArrayList<SyncReqBean>(); // 数据接口请求列表
		SyncReqBean syncReqBean = new SyncReqBean(); // 数据接口请求
		syncReqBean.setReqTag("rest_article_share");
		// Hashtable throws NullPointerException on a null value, so a null shareUrl fails here
		// before anything is sent.
		Hashtable<String, Object> params = new Hashtable<String, Object>(); // 请求参数
		params.put("userId", userId);
		params.put("shareUrl", shareUrl);
		params.put("articleId", articleId);
		params.put("dest", dest);
		syncReqBean.setReqparm(params);
		syncReqList.add(syncReqBean);
		shareReq.setSyncParams(syncReqList);

		SyncRequestManager.getInstance().send(this, shareReq);
	}
}

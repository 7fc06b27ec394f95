/*
 * Fetches one article's detail by id and hands the response's DetailMessage to a registered
 * listener, or the action and error text on failure. getArticleDetail sends a single-entry
 * SyncReqBean list tagged with the reqtag that both handlers check before calling the listener.
 * The listener sits on one shared instance, so setting it from a new screen replaces the earlier
 * one.
 */
package com.ixbelio.android.modle.business;

import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.bean.DetailMessage;
import com.ixbelio.android.modle.request.ArticleDetailReq;
import com.ixbelio.android.modle.response.ArticleDetailRes;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ArticleContentPageBusiness extends BaseBusiness {
	private static final String TAG = "ArticleContentPageBusiness";

	/**
	 * Only this tag is matched by the handlers; any other reqtag reaching this object is ignored.
	 */
	private static final String REQ_getArticleDetail_TAG = "getArticleDetail";

	private OnArticleDetailCallBack mOnArticleDetailCallBack;

	private static ArticleContentPageBusiness mInstance;

	public static ArticleContentPageBusiness getInstance() {
		if (mInstance == null) {
			mInstance = new ArticleContentPageBusiness();
		}
		return mInstance;
	}
	/**
	 * Sends only the id, with no paging, so each call fetches the whole detail again.
	 */
	public void getArticleDetail(int id){
		ArticleDetailReq mReq = new ArticleDetailReq();
		mReq.setReqtag(REQ_getArticleDetail_TAG);
		
		List<SyncReqBean> reqList = new ArrayList<SyncReqBean>();
		SyncReqBean syncReq = new SyncReqBean();
		syncReq.setReqTag("rest_article_detail");
		
		Hashtable<String, Object> firstPage = new Hashtable<String, Object>();
		
		firstPage.put("id", id);
		syncReq.setReqparm(firstPage);
		reqList.add(syncReq);
		
		mReq.setSyncParams(reqList);
		SyncRequestManager.getInstance().send(this, mReq);
	}

	/**
	 * Without a registered listener the failure is dropped without notice.
	 */
	@Override
	public void handleExceptionResponse(BaseRes res, String errorInfo) {
		String reqTag = res.getReqtag();
		String statue = res.getAction();
		if (reqTag.equals(REQ_getArticleDetail_TAG)) {
			if (mOnArticleDetailCallBack != null) {
				mOnArticleDetailCallBack.onGetArticleDetailFailed(statue, errorInfo);
			}
		}
	}

	@Override
	public void handleRequestResponse(BaseRes res) {
		// Responses that are not ArticleDetailRes instances are ignored, even when they carry this
		// class's tag.
		if (res instanceof ArticleDetailRes) {
			ArticleDetailRes mRes = (ArticleDetailRes) res;
			String reqTag = mRes.getReqtag();
			String statue = mRes.getAction();
			DetailMessage msg = mRes.getMsg();

			if (reqTag.equals(REQ_getArticleDetail_TAG)) {
				if (mOnArticleDetailCallBack != null) {
					mOnArticleDetailCallBack.onGetArticleDetailSucceed(statue, msg);
				}
			}
		}
	}

	/**
	 * Passing null unregisters the listener, and later results are dropped.
	 */
	public void setOnArticleDetailCallBack(OnArticleDetailCallBack mOnArticleDetailCallBack) {
		this.mOnArticleDetailCallBack = mOnArticleDetailCallBack;
	}

	public interface OnArticleDetailCallBack {//文章详情
		public void onGetArticleDetailSucceed(String status, DetailMessage msg);
		
		public void onGetArticleDetailFailed(String status, String errorInfo);
	}
}

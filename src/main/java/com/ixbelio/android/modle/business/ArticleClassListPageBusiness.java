/*
 * Loads paged lists of hot and new articles for a typeId, with a first-page (pull-down) path and a
 * next-page (pull-up) path for each. The public getters choose the path by isFirstPage, and
 * private senders build a one-element SyncReqBean list with typeId, page and a fixed size of 10.
 * handleRequestResponse advances a per-list page counter on success and passes the rows to the
 * registered listener. handleExceptionResponse reports failures and leaves the counters unchanged.
 * The counters and listeners live on one shared instance.
 */
package com.ixbelio.android.modle.business;

import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.bean.ArticleMessage;
import com.ixbelio.android.modle.request.HotArticlelistReq;
import com.ixbelio.android.modle.request.NewArticlelistReq;
import com.ixbelio.android.modle.response.HotArticlelistRes;
import com.ixbelio.android.modle.response.NewArticlelistRes;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ArticleClassListPageBusiness extends BaseBusiness {
	private static final String TAG = "ArticleClassListPageBusiness";

	/**
	 * Each list has two tags so the handlers can tell a refresh from a load-more. A pull-down
	 * success resets the page counter, and a pull-up success increments it.
	 */
	private static final String REQ_getHotArticleList_Pulldown_TAG = "Pulldown_getHotArticleList";
	private static final String REQ_getHotArticleList_Pullup_TAG = "Pullup_getHotArticleList";
	private static final String REQ_getNewArticleList_Pulldown_TAG = "Pulldown_getNewArticleList";
	private static final String REQ_getNewArticleList_Pullup_TAG = "Pullup_getNewArticleList";

	/**
	 * Holds the next page a pull-up will request. It is set to 2 after a first page arrives and
	 * incremented after each further page. It is not keyed by typeId, so a pull-up continues from
	 * whichever list of this kind loaded last.
	 */
	private int mNewArticleListPage = 1;
	private int mHotArticleListPage = 1;

	private OnGetNewArticlelistCallBack mOnGetNewArticlelistCallBack;
	private OnGetHotArticlelistCallBack mOnGetHotArticlelistCallBack;

	private static ArticleClassListPageBusiness mInstance;

	public static ArticleClassListPageBusiness getInstance() {
		if (mInstance == null) {
			mInstance = new ArticleClassListPageBusiness();
		}
		return mInstance;
	}

	/**
	 * Always requests page 1 and leaves mHotArticleListPage untouched; the counter is reset only
	 * when the response arrives.
	 */
	private void getNewHotArticleList(int typeId) {
		HotArticlelistReq mReq = new HotArticlelistReq();
		mReq.setReqtag(REQ_getHotArticleList_Pulldown_TAG);
		int page = 1;
		int num = 10;

		List<SyncReqBean> reqList = new ArrayList<SyncReqBean>();
		SyncReqBean syncReq = new SyncReqBean();
		syncReq.setReqTag("rest_article_gethot");

		Hashtable<String, Object> firstPage = new Hashtable<String, Object>();

		firstPage.put("typeId", typeId);
		firstPage.put("page", page);
		firstPage.put("num", num);
		syncReq.setReqparm(firstPage);
		reqList.add(syncReq);

		mReq.setSyncParams(reqList);
		SyncRequestManager.getInstance().send(this, mReq);
	}
	/**
	 * Always requests page 1 and leaves mNewArticleListPage untouched; the counter is reset only
	 * when the response arrives.
	 */
	private void getNewNewArticleList(int typeId) {
		NewArticlelistReq mReq = new NewArticlelistReq();
		mReq.setReqtag(REQ_getNewArticleList_Pulldown_TAG);
		int page = 1;
		int num = 10;
		
		List<SyncReqBean> reqList = new ArrayList<SyncReqBean>();
		SyncReqBean syncReq = new SyncReqBean();
		syncReq.setReqTag("rest_article_getnew");
		
		Hashtable<String, Object> firstPage = new Hashtable<String, Object>();
		
		firstPage.put("typeId", typeId);
		firstPage.put("page", page);
		firstPage.put("num", num);
		syncReq.setReqparm(firstPage);
		reqList.add(syncReq);
		
		mReq.setSyncParams(reqList);
		SyncRequestManager.getInstance().send(this, mReq);
	}
	
	/**
	 * Sends the current counter without changing it, so two pull-ups sent before either response
	 * returns both ask for the same page.
	 */
	private void getNextPageHotArticleList(int typeId) {
		HotArticlelistReq mReq = new HotArticlelistReq();
		mReq.setReqtag(REQ_getHotArticleList_Pullup_TAG);
		int num = 10;

		List<SyncReqBean> reqList = new ArrayList<SyncReqBean>();
		SyncReqBean syncReq = new SyncReqBean();
		syncReq.setReqTag("rest_article_gethot");

		Hashtable<String, Object> firstPage = new Hashtable<String, Object>();

		firstPage.put("typeId", typeId);
		firstPage.put("page", mHotArticleListPage);
		firstPage.put("num", num);
		syncReq.setReqparm(firstPage);
		reqList.add(syncReq);

		mReq.setSyncParams(reqList);
		SyncRequestManager.getInstance().send(this, mReq);
	}
	/**
	 * Sends mNewArticleListPage as it stands; it moves only when a pull-up response succeeds.
	 */
	private void getNextPageNewArticleList(int typeId) {
		NewArticlelistReq mReq = new NewArticlelistReq();
		mReq.setReqtag(REQ_getNewArticleList_Pullup_TAG);
		int num = 10;
		
		List<SyncReqBean> reqList = new ArrayList<SyncReqBean>();
		SyncReqBean syncReq = new SyncReqBean();
		syncReq.setReqTag("rest_article_getnew");
		
		Hashtable<String, Object> firstPage = new Hashtable<String, Object>();
		
		firstPage.put("typeId", typeId);
		firstPage.put("page", mNewArticleListPage);
		firstPage.put("num", num);
		syncReq.setReqparm(firstPage);
		reqList.add(syncReq);
		
		mReq.setSyncParams(reqList);
		SyncRequestManager.getInstance().send(this, mReq);
	}

	/**
	 * Example: true sends page 1 and, on success, the counter becomes 2. False then sends page 2
	 * and, on success, the counter becomes 3.
	 */
	public void getHotArticleList(boolean isFirstPage, int typeId) {
		if (isFirstPage) {
			getNewHotArticleList(typeId);
		} else {
			getNextPageHotArticleList(typeId);
		}
	}
	
	public void getNewArticleList(boolean isFirstPage, int typeId) {
		if (isFirstPage) {
			getNewNewArticleList(typeId);
		} else {
			getNextPageNewArticleList(typeId);
		}
	}
	
	/**
	 * Pull-down and pull-up failures reach the same failed callback, so the listener cannot tell
	 * them apart. Because no counter changes, the next pull-up asks for the same page again.
	 */
	@Override
	public void handleExceptionResponse(BaseRes res, String errorInfo) {
		String reqTag = res.getReqtag();
		String statue = res.getAction();
		if (reqTag.equals(REQ_getNewArticleList_Pulldown_TAG)) {
			if (mOnGetNewArticlelistCallBack != null) {
				mOnGetNewArticlelistCallBack.onGetNewArticlelistFailed(statue, errorInfo);
			}
		}else if (reqTag.equals(REQ_getNewArticleList_Pullup_TAG)) {
			if (mOnGetNewArticlelistCallBack != null) {
				mOnGetNewArticlelistCallBack.onGetNewArticlelistFailed(statue, errorInfo);
			}
		}else if (reqTag.equals(REQ_getHotArticleList_Pulldown_TAG)) {
			if (mOnGetHotArticlelistCallBack != null) {
				mOnGetHotArticlelistCallBack.onGetHotArticlelistFailed(statue, errorInfo);
			}
		}else if (reqTag.equals(REQ_getHotArticleList_Pullup_TAG)) {
			if (mOnGetHotArticlelistCallBack != null) {
				mOnGetHotArticlelistCallBack.onGetHotArticlelistFailed(statue, errorInfo);
			}
		}
	}

	@Override
	public void handleRequestResponse(BaseRes res) {
		if (res instanceof NewArticlelistRes) {
			NewArticlelistRes mRes = (NewArticlelistRes) res;
			String reqTag = mRes.getReqtag();
			String statue = res.getAction();
			// The rows are passed on as returned, and the counter below advances even when the
			// list is empty.
			List<ArticleMessage> dataList = mRes.getMsg().getRows();

			if (reqTag.equals(REQ_getNewArticleList_Pulldown_TAG)) {
				// Assigned rather than incremented, so a refresh restarts paging after page 1
				// whatever the counter held before.
				mNewArticleListPage = 2;
				if (mOnGetNewArticlelistCallBack != null) {
					mOnGetNewArticlelistCallBack.onGetNewArticlelistSucceed(statue, dataList);
				}
			}else if (reqTag.equals(REQ_getNewArticleList_Pullup_TAG)) {
				
				mNewArticleListPage++;
				
				if (mOnGetNewArticlelistCallBack != null) {
					mOnGetNewArticlelistCallBack.onGetNewArticlelistSucceed(statue, dataList);
				}
			}
		}else if(res instanceof HotArticlelistRes){
			// Mirrors the new-article branch above, with mHotArticleListPage and the hot listener.
			HotArticlelistRes mRes = (HotArticlelistRes) res;
			String reqTag = mRes.getReqtag();
			String statue = res.getAction();
			List<ArticleMessage> dataList = mRes.getMsg().getRows();
			
			if (reqTag.equals(REQ_getHotArticleList_Pulldown_TAG)) {
				mHotArticleListPage = 2;
				if (mOnGetHotArticlelistCallBack != null) {
					mOnGetHotArticlelistCallBack.onGetHotArticlelistSucceed(statue, dataList);
				}
			}else if (reqTag.equals(REQ_getHotArticleList_Pullup_TAG)) {
				
				mHotArticleListPage++;
				
				if (mOnGetHotArticlelistCallBack != null) {
					mOnGetHotArticlelistCallBack.onGetHotArticlelistSucceed(statue, dataList);
				}
			}
		}
	}

	/**
	 * Replaces any earlier listener on the shared instance; null stops result delivery.
	 */
	public void setOnGetHotArticlelistCallBack(OnGetHotArticlelistCallBack mOnGetHotArticlelistCallBack) {
		this.mOnGetHotArticlelistCallBack = mOnGetHotArticlelistCallBack;
	}

	public void setOnGetNewArticlelistCallBack(OnGetNewArticlelistCallBack mOnGetNewArticlelistCallBack) {
		this.mOnGetNewArticlelistCallBack = mOnGetNewArticlelistCallBack;
	}

	/**
	 * Both methods receive the response's action string as status.
	 */
	public interface OnGetNewArticlelistCallBack {//最新文章列表
		public void onGetNewArticlelistSucceed(String status, List<ArticleMessage> dataList);

		public void onGetNewArticlelistFailed(String status, String errorInfo);
	}
	
	public interface OnGetHotArticlelistCallBack {//热门文章列表
		public void onGetHotArticlelistSucceed(String status, List<ArticleMessage> dataList);
		
		public void onGetHotArticlelistFailed(String status, String errorInfo);
	}
}

/*
 * Loads an article's comments page by page and posts new comments or replies, reporting each
 * result to one of two registered listeners. getArticleCommentList sends page 1 or the stored next
 * page, 10 rows at a time, tagged as pull-down or pull-up. On success the handler resets or
 * advances mArticleCommentListPage and passes the rows on. sendArticleComment posts a comment, and
 * its result is routed by its own reqtag. The page counter and listeners sit on one shared
 * instance.
 */
package com.ixbelio.android.modle.business;

import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.bean.CommentlistMessage;
import com.ixbelio.android.modle.request.ArticleCommentlistReq;
import com.ixbelio.android.modle.request.CommentReq;
import com.ixbelio.android.modle.response.ArticleCommentlistRes;
import com.ixbelio.android.modle.response.CommentRes;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ArticleCommentPageBusiness extends BaseBusiness {
	private static final String TAG = "ArticleCommentPageBusiness";

	private static final String REQ_getArticleCommentList_Pulldown_TAG = "Pulldown_getArticleCommentList";
	private static final String REQ_getArticleCommentList_Pullup_TAG = "Pullup_getArticleCommentList";
	private static final String REQ_sendArticleComment_TAG = "sendArticleComment";

	/**
	 * Holds the next page a pull-up will request. It is not keyed by articleId, so switching
	 * articles without a pull-down continues from the previous article's page.
	 */
	private int mArticleCommentListPage = 1;

	private OnGetArticleCommentlistCallBack mOnGetArticleCommentlistCallBack;
	private OnSendArticleCommentCallBack mOnSendArticleCommentCallBack;

	private static ArticleCommentPageBusiness mInstance;

	public static ArticleCommentPageBusiness getInstance() {
		if (mInstance == null) {
			mInstance = new ArticleCommentPageBusiness();
		}
		return mInstance;
	}

	/**
	 * Requests page 1 without touching the counter; the counter becomes 2 only when this response
	 * succeeds.
	 */
	private void getNewTalentArticleCommentList(int articleId) {
		ArticleCommentlistReq mReq = new ArticleCommentlistReq();
		mReq.setReqtag(REQ_getArticleCommentList_Pulldown_TAG);
		int page = 1;
		int num = 10;

		List<SyncReqBean> reqList = new ArrayList<SyncReqBean>();
		SyncReqBean syncReq = new SyncReqBean();
		syncReq.setReqTag("rest_article_commentlist");

		Hashtable<String, Object> firstPage = new Hashtable<String, Object>();

		firstPage.put("articleId", articleId);
		firstPage.put("page", page);
		firstPage.put("num", num);
		syncReq.setReqparm(firstPage);
		reqList.add(syncReq);

		mReq.setSyncParams(reqList);
		SyncRequestManager.getInstance().send(this, mReq);
	}

	/**
	 * Sends the counter as it stands. Example: after a first page arrives the counter is 2, so
	 * this requests page 2 and, on success, the counter becomes 3.
	 */
	private void getNextPageArticleCommentList(int articleId) {
		ArticleCommentlistReq mReq = new ArticleCommentlistReq();
		mReq.setReqtag(REQ_getArticleCommentList_Pullup_TAG);
		int num = 10;

		List<SyncReqBean> reqList = new ArrayList<SyncReqBean>();
		SyncReqBean syncReq = new SyncReqBean();
		syncReq.setReqTag("rest_article_commentlist");

		Hashtable<String, Object> firstPage = new Hashtable<String, Object>();

		firstPage.put("articleId", articleId);
		firstPage.put("page", mArticleCommentListPage);
		firstPage.put("num", num);
		syncReq.setReqparm(firstPage);
		reqList.add(syncReq);

		mReq.setSyncParams(reqList);
		SyncRequestManager.getInstance().send(this, mReq);
	}

	public void getArticleCommentList(boolean isFirstPage, int articleId) {
		if (isFirstPage) {
			getNewTalentArticleCommentList(articleId);
		} else {
			getNextPageArticleCommentList(articleId);
		}
	}

	/**
	 * A send failure goes to the send listener, and both list failures go to the same list
	 * listener. No page counter changes on failure.
	 */
	@Override
	public void handleExceptionResponse(BaseRes res, String errorInfo) {
		String reqTag = res.getReqtag();
		String statue = res.getAction();
		if (reqTag.equals(REQ_sendArticleComment_TAG)) {
			if (mOnSendArticleCommentCallBack != null) {
				mOnSendArticleCommentCallBack.onSendArticleCommentFailed(statue,errorInfo);
			}
		}else if (reqTag.equals(REQ_getArticleCommentList_Pulldown_TAG)) {
			if (mOnGetArticleCommentlistCallBack != null) {
				mOnGetArticleCommentlistCallBack.onGetArticleCommentlistFailed(statue, errorInfo);
			}
		}else if (reqTag.equals(REQ_getArticleCommentList_Pullup_TAG)) {
			if (mOnGetArticleCommentlistCallBack != null) {
				mOnGetArticleCommentlistCallBack.onGetArticleCommentlistFailed(statue, errorInfo);
			}
		}
	}

	@Override
	public void handleRequestResponse(BaseRes res) {
		if (res instanceof ArticleCommentlistRes) {
			ArticleCommentlistRes mRes = (ArticleCommentlistRes) res;
			String reqTag = mRes.getReqtag();
			String statue = mRes.getAction();
			// Rows are read before the tag check and passed on as returned; the counter still
			// advances when they are empty.
			List<CommentlistMessage> dataList = mRes.getMsg().getRows();

			if (reqTag.equals(REQ_getArticleCommentList_Pulldown_TAG)) {
				// Assigned rather than incremented, so a refresh restarts paging after page 1.
				mArticleCommentListPage = 2;
				if (mOnGetArticleCommentlistCallBack != null) {
					mOnGetArticleCommentlistCallBack.onGetArticleCommentlistSucceed(statue, dataList);
				}
			} else if (reqTag.equals(REQ_getArticleCommentList_Pullup_TAG)) {
				mArticleCommentListPage++;
				if (mOnGetArticleCommentlistCallBack != null) {
					mOnGetArticleCommentlistCallBack.onGetArticleCommentlistSucceed(statue, dataList);
				}
			}
		}else if(res instanceof CommentRes){
			// A send success passes an empty string as the second argument, which the interface
			// names userId.
			CommentRes mRes = (CommentRes) res;
			String reqTag = mRes.getReqtag();
			String statue = mRes.getAction();
			
			if (reqTag.equals(REQ_sendArticleComment_TAG)) {
				if (mOnSendArticleCommentCallBack != null) {
					mOnSendArticleCommentCallBack.onSendArticleCommentSucceed(statue,"");
				}
			} 
		}
	}

	/**
	 * The text goes into a Hashtable, which throws NullPointerException on a null value, so text
	 * must not be null.
	 */
	public void sendArticleComment(int userId, int articleId, int commentId, String text) {
		CommentReq mReq = new CommentReq();
		mReq.setReqtag(REQ_sendArticleComment_TAG);

		List<SyncReqBean> reqList = new ArrayList<SyncReqBean>();
		SyncReqBean syncReq = new SyncReqBean();
		syncReq.setReqTag("rest_article_comment");

		Hashtable<String, Object> firstPage = new Hashtable<String, Object>();

		firstPage.put("userId", userId);
		firstPage.put("articleId", articleId);
		// 0 means a top-level comment, otherwise a reply to the given comment
		if (commentId != 0) {
			firstPage.put("commentId", commentId);
		}
		firstPage.put("text", text);
		syncReq.setReqparm(firstPage);
		reqList.add(syncReq);

		mReq.setSyncParams(reqList);
		SyncRequestManager.getInstance().send(this, mReq);
	}

	/**
	 * Replaces any earlier listener on the shared instance; null stops delivery of list results.
	 */
	public void setOnGetArticleCommentlistCallBack(OnGetArticleCommentlistCallBack mOnGetArticleCommentlistCallBack) {
		this.mOnGetArticleCommentlistCallBack = mOnGetArticleCommentlistCallBack;
	}

	public void setOnSendArticleCommentCallBack(OnSendArticleCommentCallBack mOnSendArticleCommentCallBack) {
		this.mOnSendArticleCommentCallBack = mOnSendArticleCommentCallBack;
	}

	/**
	 * The status argument is the response's action string in both methods.
	 */
	public interface OnSendArticleCommentCallBack {// 评论
		public void onSendArticleCommentSucceed(String status, String userId);

		public void onSendArticleCommentFailed(String status, String errorInfo);
	}

	public interface OnGetArticleCommentlistCallBack {//评论列表
		public void onGetArticleCommentlistSucceed(String status, List<CommentlistMessage> dataList);

		public void onGetArticleCommentlistFailed(String status, String errorInfo);
	}
}

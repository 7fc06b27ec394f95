/*
 * Builds and sends requests for a user's latest-comments list and for posting a comment, then
 * routes the asynchronous replies from SyncRequestManager back to whichever listeners are
 * registered. Each request carries a tag, and both response handlers compare that tag to decide
 * whether the reply is for a refresh, a next-page load or a comment send. The single shared
 * instance keeps a page counter that is set to 2 after a successful refresh and advanced after
 * each successful next-page load, so callers should refresh before paging. Each successful list
 * reply also saves the server's snapshot into shared preferences.
 */
package com.ixbelio.android.modle.business;

import android.util.Log;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.bean.NewCommentlistMessage;
import com.ixbelio.android.modle.request.CommentReq;
import com.ixbelio.android.modle.request.NewCommentlistReq;
import com.ixbelio.android.modle.response.CommentRes;
import com.ixbelio.android.modle.response.NewCommentlistRes;
import com.framework.a.a.MySharedPreferences;
import com.ixbelio.android.modle.SyncModle.GsonParser;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Desription: new comment page network request & process callback
 * 
 */
public class NewCommentPageBusiness extends BaseBusiness {

	private static final String TAG = "NewCommentPageBusiness";

	/**
	 * These tags are set on outgoing requests and read back from responses to tell the paging
	 * modes apart, so they must stay distinct from each other and from the send tag.
	 */
	private static final String REQ_getnewcomment_Pullup_TAG = "Pullup_getnewcomment";
	private static final String REQ_getnewcomment_Pulldown_TAG = "Pulldown_getnewcomment";

	private static final String REQ_sendComment_TAG = "sendComment";

	private static NewCommentPageBusiness mInstance;

	/**
	 * Next page number for a pull-up load. It starts at 1, so paging before any refresh asks for
	 * page 1; a successful refresh sets it to 2 and each successful pull-up adds one.
	 */
	private int mNewcommentListPage = 1;



	/**
	 * Lazily creates the one instance on first call; the page counter and listeners live in it, so
	 * every caller shares them.
	 */
	public static NewCommentPageBusiness getInstance() {
		if (mInstance == null) {
			mInstance = new NewCommentPageBusiness();
		}
		return mInstance;
	}



	/**
	 * Listener for list results; the action passed back is the one carried by the response.
	 */
	public interface OnGetNewCommentlistCallBack {
		public void onGetNewCommentlistSucceed(String action,
				List<NewCommentlistMessage> list);

		public void onGetNewCommentlistFailed(String action, String errorMsg);
	}

	public interface OnSendCommentCallBack {
		/**
		 * On success the second argument carries a fixed confirmation text, not an error.
		 */
		public void onSendCommentSucceed(String action, String errorMsg);

		public void onSendCommentFailed(String action, String errorMsg);
	}

	/**
	 * Only one listener of each kind is held; setting a new one replaces the old, and null is
	 * allowed because every dispatch checks for it.
	 */
	private OnGetNewCommentlistCallBack mOnGetNewCommentlistCallBack;
	private OnSendCommentCallBack mOnSendCommentCallBack;



	// pull down to refresh: request the first page of new comments
	private void getNewNewCommentList(int userId, String snapshot) {

		NewCommentlistReq req = new NewCommentlistReq();
		req.setReqtag(REQ_getnewcomment_Pulldown_TAG);

		List<SyncReqBean> lstReqBean = new ArrayList<SyncReqBean>();
		SyncReqBean reqBean = new SyncReqBean();
		reqBean.setReqTag("rest_article_latestcommentlist");

		Hashtable<String, Object> reqparm = new Hashtable<String, Object>();
		reqparm.put("userId", userId);
		// Hashtable rejects null values, so the snapshot is added only when present and non-empty;
		// otherwise the key is simply left out of the request.
		if ((snapshot != null) && !snapshot.equals("")) {
			reqparm.put("snapshot", snapshot);
		}
		// A refresh always asks for page 1 with 10 rows, whatever the counter holds.
		reqparm.put("page", 1);
		reqparm.put("num", 10);

		reqBean.setReqparm(reqparm);

		lstReqBean.add(reqBean);
		req.setSyncParams(lstReqBean);

		SyncRequestManager.getInstance().send(this, req);

	}

	// pull up: request the next page of new comments
	private void getNextPageNewCommentList(int userId, String snapshot) {
		NewCommentlistReq req = new NewCommentlistReq();
		req.setReqtag(REQ_getnewcomment_Pullup_TAG);

		List<SyncReqBean> lstReqBean = new ArrayList<SyncReqBean>();
		SyncReqBean reqBean = new SyncReqBean();
		reqBean.setReqTag("rest_article_latestcommentlist");

		Hashtable<String, Object> reqparm = new Hashtable<String, Object>();
		reqparm.put("userId", userId);
		if ((snapshot != null) && !snapshot.equals("")) {
			reqparm.put("snapshot", snapshot);
		}
		// The counter is read here but not changed; it only moves when a reply arrives, so a
		// failed load leaves it where it was and a retry asks for the same page.
		reqparm.put("page", mNewcommentListPage);
		reqparm.put("num", 10);

		reqBean.setReqparm(reqparm);

		lstReqBean.add(reqBean);
		req.setSyncParams(lstReqBean);

		SyncRequestManager.getInstance().send(this, req);

	}

	/**
	 * Chooses the refresh or next-page builder; the result arrives later through the registered
	 * list listener, not as a return value.
	 */
	public void getNewCommentList(boolean ispulldowntorefresh, int userId,
			String snapshot) {
		if (ispulldowntorefresh) {
			getNewNewCommentList(userId, snapshot);
		} else {
			getNextPageNewCommentList(userId, snapshot);
		}

	}

	@Override
	public void handleExceptionResponse(BaseRes msg, String exeptionMsg) {
		String reqTag = msg.getReqtag();
		String action = msg.getAction();

		// Both list tags report to the same failure method; a reply with any other tag is ignored.
		if (reqTag.equals(REQ_getnewcomment_Pulldown_TAG)) {
			if (mOnGetNewCommentlistCallBack != null) {
				mOnGetNewCommentlistCallBack.onGetNewCommentlistFailed(action,
						exeptionMsg);
			}
		} else if (reqTag.equals(REQ_getnewcomment_Pullup_TAG)) {
			if (mOnGetNewCommentlistCallBack != null) {
				mOnGetNewCommentlistCallBack.onGetNewCommentlistFailed(action,
						exeptionMsg);
			}
		} else if (reqTag.equals(REQ_sendComment_TAG)) {
			if (mOnSendCommentCallBack != null) {
				mOnSendCommentCallBack.onSendCommentFailed(action, exeptionMsg);
			}
		}

	}

	@Override
	public void handleRequestResponse(BaseRes msg) {


		if (msg instanceof NewCommentlistRes) {
			NewCommentlistRes res = (NewCommentlistRes) msg;

			String reqTag = res.getReqtag();
			String action = res.getAction();

			List<NewCommentlistMessage> list = ((NewCommentlistRes) res)
					.getMsg().getRows();
			// The response snapshot is serialized back to JSON and stored under the key "snapshot"
			// in the "NewComment" preferences for every list reply, before the tag is checked.
			String snapshot = GsonParser.toJson(((NewCommentlistRes) res)
					.getMsg().getSnapshot());
			Log.e("SyncRequestManager", "snapshot:"+snapshot);
			MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "NewComment")
					.put("snapshot", snapshot);

			Log.e(TAG, "Reqtag=" + reqTag);
			// Example: a refresh succeeds and the counter becomes 2; the next pull-up asks for
			// page 2 and on success the counter becomes 3; another refresh resets it to 2.
			if (reqTag.equals(REQ_getnewcomment_Pulldown_TAG)) {
				mNewcommentListPage = 2;
				if (mOnGetNewCommentlistCallBack != null) {
					mOnGetNewCommentlistCallBack.onGetNewCommentlistSucceed(
							action, list);
				}
			} else if (reqTag.equals(REQ_getnewcomment_Pullup_TAG)) {
				mNewcommentListPage++;
				if (mOnGetNewCommentlistCallBack != null) {
					mOnGetNewCommentlistCallBack.onGetNewCommentlistSucceed(
							action, list);
				}
			}
		}

		else if (msg instanceof CommentRes) {
			CommentRes res = (CommentRes) msg;

			String reqTag = res.getReqtag();
			String action = res.getAction();

			Log.e(TAG, "Reqtag=" + reqTag);
			if (reqTag.equals(REQ_sendComment_TAG)) {
				if (mOnSendCommentCallBack != null) {
					mOnSendCommentCallBack.onSendCommentSucceed(action, "回复成功");
				}
			}
		}

	}

	/**
	 * Posts one comment against the given article and comment ids. text must not be null because
	 * Hashtable rejects null values; the outcome comes back through the send listener.
	 */
	public void sendComment(int userId, int articleId, int commentId,
			String text) {

		CommentReq req = new CommentReq();
		req.setReqtag(REQ_sendComment_TAG);

		List<SyncReqBean> lstReqBean = new ArrayList<SyncReqBean>();
		SyncReqBean reqBean = new SyncReqBean();
		reqBean.setReqTag("rest_article_comment");

		Hashtable<String, Object> reqparm = new Hashtable<String, Object>();
		reqparm.put("userId", userId);
		reqparm.put("articleId", articleId);
		reqparm.put("commentId", commentId);
		reqparm.put("text", text);

		reqBean.setReqparm(reqparm);

		lstReqBean.add(reqBean);
		req.setSyncParams(lstReqBean);

		SyncRequestManager.getInstance().send(this, req);
	}

	public void setOnGetNewCommentlistCallBack(
			OnGetNewCommentlistCallBack callback) {
		mOnGetNewCommentlistCallBack = callback;
	}

	public void setOnSendCommentCallBack(OnSendCommentCallBack callback) {
		mOnSendCommentCallBack = callback;
	}



}

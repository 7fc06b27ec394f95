/*
 * Likes or unlikes an article for a user and reports both outcomes through one listener.
 * likeArticle and dellikeArticle each tag a request with their own constant and hand it with this
 * instance to SyncRequestManager. The handlers map the tag back to likeMode or dellikeMode so the
 * listener can tell which action finished. On success, a like result is acted on only as LikeRes
 * and an unlike result only as UnfollowRes.
 */
package com.ixbelio.android.modle.business;

import android.util.Log;

import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.request.DelLikeReq;
import com.ixbelio.android.modle.request.LikeReq;
import com.ixbelio.android.modle.response.LikeRes;
import com.ixbelio.android.modle.response.UnfollowRes;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class LikeBusiness extends BaseBusiness {
	private static final String TAG = "LikeBusiness";
	private static final String REQ_likeArticle_TAG = "likeArticle";
	private static final String REQ_dellikeArticle_TAG = "dellikeArticle";
	/**
	 * Passed as the first callback argument: 1 for a like, 2 for removing one, on both success and
	 * failure.
	 */
	private static final int likeMode = 1;
	private static final int dellikeMode = 2;

	private static LikeBusiness mInstance;
	private OnLikeStateCallBack mOnLikeStateCallBack;

	/**
	 * Creates the shared instance on the first call and returns it afterwards, so one listener
	 * serves every caller.
	 */
	public static LikeBusiness getInstance() {
		if (mInstance == null) {
			mInstance = new LikeBusiness();
		}
		return mInstance;
	}

	@Override
	public void handleExceptionResponse(BaseRes res, String result) {
		String reqtag = res.getReqtag();
		String action = res.getAction();

		// Failures are matched by tag only, so either request reports its mode here whatever the
		// response class.
		if (reqtag.equals(REQ_likeArticle_TAG)) {
			if (mOnLikeStateCallBack != null)
				mOnLikeStateCallBack.onLikeFailed(likeMode, action, result);
		} else if (reqtag.equals(REQ_dellikeArticle_TAG)) {
			if (mOnLikeStateCallBack != null)
				mOnLikeStateCallBack.onLikeFailed(dellikeMode, action, result);
		}
	}

	@Override
	public void handleRequestResponse(BaseRes res) {
		// Success needs both the class and the tag to match: a LikeRes carrying the dellike tag,
		// for example, calls nothing.
		if (res instanceof LikeRes) {
			LikeRes mLikeRes = (LikeRes) res;
			String reqtag = mLikeRes.getReqtag();
			String action = mLikeRes.getAction();

			Log.e(TAG, "Reqtag=" + reqtag);
			if (reqtag.equals(REQ_likeArticle_TAG)) {
				if (mOnLikeStateCallBack != null)
					mOnLikeStateCallBack.onLikeSucceed(likeMode, action);
			}
		} else if (res instanceof UnfollowRes) {
			UnfollowRes mUnfollowRes = (UnfollowRes) res;
			String reqtag = mUnfollowRes.getReqtag();
			String action = mUnfollowRes.getAction();

			Log.e(TAG, "Reqtag=" + reqtag);
			if (reqtag.equals(REQ_dellikeArticle_TAG)) {
				if (mOnLikeStateCallBack != null)
					mOnLikeStateCallBack.onLikeSucceed(dellikeMode, action);
			}
		}
	}

	public void likeArticle(int userId, int articleId) {
		LikeReq mLikeReq = new LikeReq();
		mLikeReq.setReqtag(REQ_likeArticle_TAG);

		List<SyncReqBean> syncParams = new ArrayList<SyncReqBean>();
		SyncReqBean params = new SyncReqBean();
		params.setReqTag("rest_article_like");
		Hashtable<String, Object> like_Params = new Hashtable<String, Object>();
		like_Params.put("userId", userId);
		like_Params.put("articleId", articleId);
		params.setReqparm(like_Params);
		syncParams.add(params);
		mLikeReq.setSyncParams(syncParams);
		SyncRequestManager.getInstance().send(this, mLikeReq);
	}

	/**
	 * Builds the same parameters as likeArticle with its own request class and tags; the outer tag
	 * is what selects dellikeMode in the handlers.
	 */
	public void dellikeArticle(int userId, int articleId) {
		DelLikeReq mDelLikeReq = new DelLikeReq();
		mDelLikeReq.setReqtag(REQ_dellikeArticle_TAG);

		List<SyncReqBean> syncParams = new ArrayList<SyncReqBean>();
		SyncReqBean params = new SyncReqBean();
		params.setReqTag("rest_article_dellike");
		Hashtable<String, Object> dellike_Params = new Hashtable<String, Object>();
		dellike_Params.put("userId", userId);
		dellike_Params.put("articleId", articleId);
		params.setReqparm(dellike_Params);
		syncParams.add(params);
		mDelLikeReq.setSyncParams(syncParams);
		SyncRequestManager.getInstance().send(this, mDelLikeReq);
	}

	/**
	 * Replaces the single listener on the shared instance; null stops callbacks, since both
	 * handlers check for it.
	 */
	public void setOnLikeStateCallBack(OnLikeStateCallBack mOnLikeStateCallBack) {
		this.mOnLikeStateCallBack = mOnLikeStateCallBack;
	}

	public interface OnLikeStateCallBack {
		void onLikeSucceed(int likeMode, String action);

		void onLikeFailed(int likeMode, String action, String message);
	}

}

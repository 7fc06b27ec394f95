/*
 * Handles tag requests: the paged tag list, tag search, a tag's detail with its articles, tag
 * creation, and following one or many tags. Each public method tags a request with one of the
 * constants below, wraps its parameters in one SyncReqBean, and hands it with this instance to
 * SyncRequestManager. handleRequestResponse branches by response type, then tag;
 * handleExceptionResponse by tag alone, before calling the matching listener. Three page counters
 * live on the shared instance: a new-list request asks for page 1, and each successful reply moves
 * the counter to the next page to request.
 */
package com.ixbelio.android.modle.business;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ixbelio.android.MyApplication;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.bean.ArticleMessage;
import com.ixbelio.android.modle.bean.TagInfoMessage;
import com.ixbelio.android.modle.bean.TaglistMessage;
import com.ixbelio.android.modle.request.FollowtagReq;
import com.ixbelio.android.modle.request.FollowtagsReq;
import com.ixbelio.android.modle.request.NewTagReq;
import com.ixbelio.android.modle.request.QrybytagReq;
import com.ixbelio.android.modle.request.SearchTagListReq;
import com.ixbelio.android.modle.request.TagListReq;
import com.ixbelio.android.modle.response.FollowRes;
import com.ixbelio.android.modle.response.NewTagRes;
import com.ixbelio.android.modle.response.QrybytagRes;
import com.ixbelio.android.modle.response.SearchTagListRes;
import com.ixbelio.android.modle.response.TagListRes;
import com.framework.a.a.MySharedPreferences;
import com.ixbelio.android.modle.SyncModle.GsonParser;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class LabelBusiness extends BaseBusiness {
	private static final String TAG = "LabelBusiness";
	/**
	 * Pulldown tags mark a first-page request and Pullup tags a following-page request; the
	 * handlers use this split to reset or advance the page counters, so both tags of a list kind
	 * must stay distinct.
	 */
	private static final String REQ_getTaglist_Pulldown_TAG = "Pulldown_getTaglist";
	private static final String REQ_getTaglist_Pullup_TAG = "Pullup_getTaglist";
	private static final String REQ_makeNewTag_TAG = "makeNewTag";
	private static final String REQ_searchTagList_Pulldown_TAG = "Pulldown_searchTagList";
	private static final String REQ_searchTagList_Pullup_TAG = "Pullup_searchTagList";
	private static final String REQ_followtag_TAG = "followtag";
	private static final String REQ_followtags_TAG = "followtags";
	private static final String REQ_TagDetailList_Pulldown_TAG = "Pulldown_TagDetailList";
	private static final String REQ_TagDetailList_Pullup_TAG = "Pullup_TagDetailList";

	private static LabelBusiness mInstance;
	private OnGetTaglistCallBack mOnGetTaglistCallBack;
	private OnMakeNewTagCallBack mOnMakeNewTagCallBack;
	private OnSearchTaglistCallBack mOnSearchTaglistCallBack;
	private OnFollowtagCallBack mOnFollowtagCallBack;
	private OnFollowtagsCallBack mOnFollowtagsCallBack;
	private OnTagDetailListCallBack mOnTagDetailListCallBack;
	/**
	 * Next page to request for each list kind. Each starts at 1, is set to 2 after a first-page
	 * reply and grows by one after each later-page reply; a failed reply leaves it unchanged, so a
	 * retry asks for the same page again.
	 */
	private int mTaglistPage = 1;
	private int mSearchTaglistPage = 1;
	private int mTagDetailPage = 1;

	/**
	 * Lazily creates one shared instance; listeners and page counters live on it, so every caller
	 * of getInstance shares them.
	 */
	public static LabelBusiness getInstance() {
		if (mInstance == null) {
			mInstance = new LabelBusiness();
		}
		return mInstance;
	}

	@Override
	public void handleExceptionResponse(BaseRes res, String result) {
		String reqtag = res.getReqtag();
		String action = res.getAction();

		if (reqtag.equals(REQ_makeNewTag_TAG)) {
			if (mOnMakeNewTagCallBack != null)
				mOnMakeNewTagCallBack.onMakeNewTagFailed(action, result);
		} else if (reqtag.equals(REQ_getTaglist_Pulldown_TAG)) {
			if (mOnGetTaglistCallBack != null)
				mOnGetTaglistCallBack.onGetTaglistFailed(action, result);
		} else if (reqtag.equals(REQ_getTaglist_Pullup_TAG)) {
			if (mOnGetTaglistCallBack != null)
				mOnGetTaglistCallBack.onGetTaglistFailed(action, result);
		} else if (reqtag.equals(REQ_searchTagList_Pulldown_TAG)) {
			if (mOnSearchTaglistCallBack != null)
				mOnSearchTaglistCallBack.onSearchTaglistFailed(action, result);
		} else if (reqtag.equals(REQ_searchTagList_Pullup_TAG)) {
			if (mOnSearchTaglistCallBack != null)
				mOnSearchTaglistCallBack.onSearchTaglistFailed(action, result);
		} else if (reqtag.equals(REQ_followtag_TAG)) {
			if (mOnFollowtagCallBack != null)
				mOnFollowtagCallBack.onFollowtagFailed(action, result);
		} else if (reqtag.equals(REQ_followtags_TAG)) {
			if (mOnFollowtagsCallBack != null)
				mOnFollowtagsCallBack.onFollowtagsFailed(action, result);
		} else if (reqtag.equals(REQ_TagDetailList_Pulldown_TAG)) {
			if (mOnTagDetailListCallBack != null)
				mOnTagDetailListCallBack.onTagDetailListFailed(action, result);
		} else if (reqtag.equals(REQ_TagDetailList_Pullup_TAG)) {
			if (mOnTagDetailListCallBack != null)
				mOnTagDetailListCallBack.onTagDetailListFailed(action, result);
		}
	}

	@Override
	public void handleRequestResponse(BaseRes res) {
		if (res instanceof TagListRes) {
			TagListRes mTagListRes = (TagListRes) res;
			String reqtag = mTagListRes.getReqtag();
			String action = mTagListRes.getAction();
			// The rows are read before the tag is checked, so a TagListRes needs a message object
			// even when its tag matches neither branch.
			List<TaglistMessage> taglistmessageList = mTagListRes.getMsg()
					.getRows();

			Log.e(TAG, "Reqtag=" + reqtag);
			if (reqtag.equals(REQ_getTaglist_Pulldown_TAG)) {
				// A first-page reply sets the counter to 2 instead of incrementing it: with the
				// counter at 5, a successful pulldown makes it 2, and the next pullup asks for
				// page 2.
				mTaglistPage = 2;
				if (mOnGetTaglistCallBack != null)
					mOnGetTaglistCallBack.onGetTaglistSucceed(action,
							taglistmessageList);
			} else if (reqtag.equals(REQ_getTaglist_Pullup_TAG)) {
				// Advances only after success: with the counter at 2, a pullup sends page 2 and
				// its reply makes the counter 3.
				mTaglistPage++;
				if (mOnGetTaglistCallBack != null)
					mOnGetTaglistCallBack.onGetTaglistSucceed(action,
							taglistmessageList);
			}
		} else if (res instanceof NewTagRes) {
			NewTagRes mNewTagRes = (NewTagRes) res;
			String reqtag = mNewTagRes.getReqtag();
			String action = mNewTagRes.getAction();

			Log.e(TAG, "Reqtag=" + reqtag);
			// Only the makeNewTag tag is acted on; the new tag id is taken from the reply's
			// message.
			if (reqtag.equals(REQ_makeNewTag_TAG)) {
				if (mOnMakeNewTagCallBack != null)
					mOnMakeNewTagCallBack.onMakeNewTagSucceed(action,
							mNewTagRes.getMsg().getTagId());
			}

		} else if (res instanceof SearchTagListRes) {
			SearchTagListRes mSearchTagListRes = (SearchTagListRes) res;
			String reqtag = mSearchTagListRes.getReqtag();
			String action = mSearchTagListRes.getAction();
			List<TaglistMessage> taglistmessageList = mSearchTagListRes
					.getMsg().getRows();

			Log.e(TAG, "Reqtag=" + reqtag);
			if (reqtag.equals(REQ_searchTagList_Pulldown_TAG)) {
				mSearchTaglistPage = 2;
				if (mOnSearchTaglistCallBack != null)
					mOnSearchTaglistCallBack.onSearchTaglistSucceed(action,
							taglistmessageList);
			} else if (reqtag.equals(REQ_searchTagList_Pullup_TAG)) {
				mSearchTaglistPage++;
				if (mOnSearchTaglistCallBack != null)
					mOnSearchTaglistCallBack.onSearchTaglistSucceed(action,
							taglistmessageList);
			}
		} else if (res instanceof FollowRes) {
			FollowRes mFollowRes = (FollowRes) res;
			String reqtag = mFollowRes.getReqtag();
			String action = mFollowRes.getAction();

			// FollowRes serves both the single and the batch follow request, so the tag decides
			// which listener is told.
			if (reqtag.equals(REQ_followtag_TAG)) {
				if (mOnFollowtagCallBack != null)
					mOnFollowtagCallBack.onFollowtagSucceed(action);
			} else if (reqtag.equals(REQ_followtags_TAG)) {
				if (mOnFollowtagsCallBack != null)
					mOnFollowtagsCallBack.onFollowtagsSucceed(action);
			}

		} else if (res instanceof QrybytagRes) {
			QrybytagRes mQrybytagRes = (QrybytagRes) res;
			String reqtag = mQrybytagRes.getReqtag();
			String action = mQrybytagRes.getAction();

			// 保存LabelDetail的snapshot
			String snapshot = GsonParser
					.toJson(mQrybytagRes.getMsg().getSnapshot());
			// This write happens for every QrybytagRes before the tag is checked, and each reply
			// overwrites the previous "snapshot" value in the "LabelDetail" preferences.
			Log.e("SyncRequestManager", "snapshot:" + snapshot);
			MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "LabelDetail").put("snapshot", snapshot);

			TagInfoMessage tagInfoMessage = mQrybytagRes.getMsg().getInfo();
			List<ArticleMessage> articleMessageList = mQrybytagRes.getMsg()
					.getRows();

			Log.e(TAG, "Reqtag=" + reqtag);
			if (reqtag.equals(REQ_TagDetailList_Pulldown_TAG)) {
				// Same page rule as the tag list: a first-page reply sets the detail counter to 2,
				// a later-page reply adds one, and the tag info and article rows are passed on as
				// read.
				mTagDetailPage = 2;
				if (mOnTagDetailListCallBack != null)
					mOnTagDetailListCallBack.onTagDetailListSucceed(action,
							tagInfoMessage, articleMessageList);
			} else if (reqtag.equals(REQ_TagDetailList_Pullup_TAG)) {
				mTagDetailPage++;
				if (mOnTagDetailListCallBack != null)
					mOnTagDetailListCallBack.onTagDetailListSucceed(action,
							tagInfoMessage, articleMessageList);
			}

		}
	}

	/**
	 * isNewList chooses between page 1 and the page held in mTaglistPage; the counter is not tied
	 * to type or order, so after changing either the caller must pass true to restart at page 1.
	 */
	public void getTagList(boolean isNewList, int type, int order) {
		if (isNewList)
			getNewTagList(type, order);
		else
			getNextPageTagList(type, order);
	}

	/**
	 * The search counter is not tied to keyWord, so a new keyword needs isNewList true to start
	 * again at page 1.
	 */
	public void searchTagList(boolean isNewList, String keyWord, int order) {
		if (isNewList)
			getNewSearchList(keyWord, order);
		else
			getNextPageSearchList(keyWord, order);
	}

	/**
	 * The detail counter is not tied to tagId, so opening another tag needs isNewList true.
	 */
	public void qryTagDetailList(boolean isNewList, int tagId, int type,
			int order) {
		if (isNewList)
			qryNewDetailList(tagId, type, order);
		else
			qryNextPageDetailList(tagId, type, order);
	}

	/**
	 * Asks for page 1 with 10 articles per page; unlike the tag list and search, order is always
	 * sent, even when it is 0.
	 */
	private void qryNewDetailList(int tagId, int type, int order) {
		QrybytagReq mQrybytagReq = new QrybytagReq();
		mQrybytagReq.setReqtag(REQ_TagDetailList_Pulldown_TAG);

		List<SyncReqBean> syncParams = new ArrayList<SyncReqBean>();
		SyncReqBean params = new SyncReqBean();
		params.setReqTag("rest_article_qrybytag");
		Hashtable<String, Object> qrybytag_Params = new Hashtable<String, Object>();
		qrybytag_Params.put("tagId", tagId);
		qrybytag_Params.put("type", type);
		qrybytag_Params.put("order", order);
		qrybytag_Params.put("page", 1);
		qrybytag_Params.put("num", 10);
		params.setReqparm(qrybytag_Params);
		syncParams.add(params);
		mQrybytagReq.setSyncParams(syncParams);
		SyncRequestManager.getInstance().send(this, mQrybytagReq);
	}

	/**
	 * Reads mTagDetailPage without changing it; the counter moves only when a Pullup reply arrives
	 * in handleRequestResponse.
	 */
	private void qryNextPageDetailList(int tagId, int type, int order) {
		QrybytagReq mQrybytagReq = new QrybytagReq();
		mQrybytagReq.setReqtag(REQ_TagDetailList_Pullup_TAG);

		List<SyncReqBean> syncParams = new ArrayList<SyncReqBean>();
		SyncReqBean params = new SyncReqBean();
		params.setReqTag("rest_article_qrybytag");
		Hashtable<String, Object> qrybytag_Params = new Hashtable<String, Object>();
		qrybytag_Params.put("tagId", tagId);
		qrybytag_Params.put("type", type);
		qrybytag_Params.put("order", order);
		qrybytag_Params.put("page", mTagDetailPage);
		qrybytag_Params.put("num", 10);
		params.setReqparm(qrybytag_Params);
		syncParams.add(params);
		mQrybytagReq.setSyncParams(syncParams);
		SyncRequestManager.getInstance().send(this, mQrybytagReq);
	}

	/**
	 * Tag list pages hold 20 rows; an order of 0 leaves the order key out rather than sending 0.
	 */
	private void getNewTagList(int type, int order) {
		TagListReq mTagListReq = new TagListReq();
		mTagListReq.setReqtag(REQ_getTaglist_Pulldown_TAG);

		List<SyncReqBean> syncParams = new ArrayList<SyncReqBean>();
		SyncReqBean params = new SyncReqBean();
		params.setReqTag("rest_article_taglist");
		Hashtable<String, Object> taglist_Params = new Hashtable<String, Object>();
		taglist_Params.put("type", type);
		if (order != 0)
			taglist_Params.put("order", order);
		taglist_Params.put("page", 1);
		taglist_Params.put("num", 20);
		params.setReqparm(taglist_Params);
		syncParams.add(params);
		mTagListReq.setSyncParams(syncParams);
		SyncRequestManager.getInstance().send(this, mTagListReq);
	}

	/**
	 * Reads mTaglistPage without changing it; only a successful Pullup reply advances it.
	 */
	private void getNextPageTagList(int type, int order) {
		TagListReq mTagListReq = new TagListReq();
		mTagListReq.setReqtag(REQ_getTaglist_Pullup_TAG);

		List<SyncReqBean> syncParams = new ArrayList<SyncReqBean>();
		SyncReqBean params = new SyncReqBean();
		params.setReqTag("rest_article_taglist");
		Hashtable<String, Object> taglist_Params = new Hashtable<String, Object>();
		taglist_Params.put("type", type);
		if (order != 0)
			taglist_Params.put("order", order);
		taglist_Params.put("page", mTaglistPage);
		taglist_Params.put("num", 20);
		params.setReqparm(taglist_Params);
		syncParams.add(params);
		mTagListReq.setSyncParams(syncParams);
		SyncRequestManager.getInstance().send(this, mTagListReq);
	}

	/**
	 * keyWord must not be null, because Hashtable rejects null values; an order of 0 is left out
	 * as in the tag list.
	 */
	private void getNewSearchList(String keyWord, int order) {
		SearchTagListReq mSearchTagListReq = new SearchTagListReq();
		mSearchTagListReq.setReqtag(REQ_searchTagList_Pulldown_TAG);

		List<SyncReqBean> syncParams = new ArrayList<SyncReqBean>();
		SyncReqBean params = new SyncReqBean();
		params.setReqTag("rest_article_searchtag");
		Hashtable<String, Object> searchtag_Params = new Hashtable<String, Object>();
		searchtag_Params.put("keyword", keyWord);
		if (order != 0)
			searchtag_Params.put("order", order);
		searchtag_Params.put("page", 1);
		searchtag_Params.put("num", 20);
		params.setReqparm(searchtag_Params);
		syncParams.add(params);
		mSearchTagListReq.setSyncParams(syncParams);
		SyncRequestManager.getInstance().send(this, mSearchTagListReq);
	}

	/**
	 * Requests the page held in mSearchTaglistPage, with the same 20-row size and order rule as
	 * the first page.
	 */
	private void getNextPageSearchList(String keyWord, int order) {
		SearchTagListReq mSearchTagListReq = new SearchTagListReq();
		mSearchTagListReq.setReqtag(REQ_searchTagList_Pullup_TAG);

		List<SyncReqBean> syncParams = new ArrayList<SyncReqBean>();
		SyncReqBean params = new SyncReqBean();
		params.setReqTag("rest_article_searchtag");
		Hashtable<String, Object> searchtag_Params = new Hashtable<String, Object>();
		searchtag_Params.put("keyword", keyWord);
		if (order != 0)
			searchtag_Params.put("order", order);
		searchtag_Params.put("page", mSearchTaglistPage);
		searchtag_Params.put("num", 20);
		params.setReqparm(searchtag_Params);
		syncParams.add(params);
		mSearchTagListReq.setSyncParams(syncParams);
		SyncRequestManager.getInstance().send(this, mSearchTagListReq);
	}

	/**
	 * desc and backImg are optional: null leaves their keys out, which Hashtable needs since it
	 * throws on null values; tagName has no such check and must be non-null.
	 */
	public void makeNewTag(int userId, String tagName, String desc, String backImg) {
		NewTagReq mNewTagReq = new NewTagReq();
		mNewTagReq.setReqtag(REQ_makeNewTag_TAG);

		List<SyncReqBean> syncParams = new ArrayList<SyncReqBean>();
		SyncReqBean params = new SyncReqBean();
		params.setReqTag("rest_article_newtag");
		Hashtable<String, Object> newtag_Params = new Hashtable<String, Object>();
		newtag_Params.put("userId", userId);
		newtag_Params.put("name", tagName);
		if (desc != null)
			newtag_Params.put("desc", desc);
		if (backImg != null)
			newtag_Params.put("backImg", backImg);
		params.setReqparm(newtag_Params);
		syncParams.add(params);
		mNewTagReq.setSyncParams(syncParams);
		SyncRequestManager.getInstance().send(this, mNewTagReq);
	}

	/**
	 * Sends userId, tagId and flag as given; the reply carries the followtag tag and reaches
	 * OnFollowtagCallBack through the FollowRes branch.
	 */
	public void followtag(int userId, int tagId, int flag) {
		FollowtagReq mFollowtagReq = new FollowtagReq();
		mFollowtagReq.setReqtag(REQ_followtag_TAG);

		List<SyncReqBean> syncParams = new ArrayList<SyncReqBean>();
		SyncReqBean params = new SyncReqBean();
		params.setReqTag("rest_article_followtag");
		Hashtable<String, Object> followtag_Params = new Hashtable<String, Object>();
		followtag_Params.put("userId", userId);
		followtag_Params.put("tagId", tagId);
		followtag_Params.put("flag", flag);
		params.setReqparm(followtag_Params);
		syncParams.add(params);
		mFollowtagReq.setSyncParams(syncParams);
		SyncRequestManager.getInstance().send(this, mFollowtagReq);
	}

	/**
	 * tagIds must be non-null; an empty list leaves out the tagIdList key, so only userId is sent.
	 * A non-empty list goes to JSON text through GsonParser and back through fastjson into a JSON
	 * array, e.g. [3, 7] becomes a two-element array value.
	 */
	public void followtags(int userId, List<Integer> tagIds) {
		FollowtagsReq mFollowtagsReq = new FollowtagsReq();
		mFollowtagsReq.setReqtag(REQ_followtags_TAG);

		List<SyncReqBean> syncParams = new ArrayList<SyncReqBean>();
		SyncReqBean params = new SyncReqBean();
		params.setReqTag("rest_article_followtags");
		Hashtable<String, Object> followtags_Params = new Hashtable<String, Object>();
		followtags_Params.put("userId", userId);
		if (tagIds.size() > 0)
			followtags_Params.put("tagIdList",
					JSON.parseArray(GsonParser
							.toJson(tagIds)));
		params.setReqparm(followtags_Params);
		syncParams.add(params);
		mFollowtagsReq.setSyncParams(syncParams);
		SyncRequestManager.getInstance().send(this, mFollowtagsReq);
	}

	/**
	 * Each setter replaces the single listener of its kind on the shared instance; null silences
	 * that kind, since every handler branch checks for null.
	 */
	public void setOnGetTaglistCallBack(OnGetTaglistCallBack mOnGetTaglistCallBack) {
		this.mOnGetTaglistCallBack = mOnGetTaglistCallBack;
	}

	public void setOnMakeNewTagCallBack(OnMakeNewTagCallBack mOnMakeNewTagCallBack) {
		this.mOnMakeNewTagCallBack = mOnMakeNewTagCallBack;
	}

	public void setOnSearchTaglistCallBack(
			OnSearchTaglistCallBack mOnSearchTaglistCallBack) {
		this.mOnSearchTaglistCallBack = mOnSearchTaglistCallBack;
	}

	public void setOnFollowtagCallBack(OnFollowtagCallBack mOnFollowtagCallBack) {
		this.mOnFollowtagCallBack = mOnFollowtagCallBack;
	}

	public void setOnFollowtagsCallBack(OnFollowtagsCallBack mOnFollowtagsCallBack) {
		this.mOnFollowtagsCallBack = mOnFollowtagsCallBack;
	}

	public void setOnTagDetailListCallBack(
			OnTagDetailListCallBack mOnTagDetailListCallBack) {
		this.mOnTagDetailListCallBack = mOnTagDetailListCallBack;
	}

	/**
	 * Used for both first-page and later-page tag list results; the call does not say which, so
	 * the listener has to remember whether it asked with isNewList true.
	 */
	public interface OnGetTaglistCallBack {
		void onGetTaglistSucceed(String action, List<TaglistMessage> taglistmessageList);

		void onGetTaglistFailed(String action, String message);
	}

	public interface OnMakeNewTagCallBack {
		void onMakeNewTagSucceed(String action, int tagId);

		void onMakeNewTagFailed(String action, String message);
	}

	public interface OnSearchTaglistCallBack {
		void onSearchTaglistSucceed(String action,
				List<TaglistMessage> taglistmessageList);

		void onSearchTaglistFailed(String action, String message);
	}

	public interface OnFollowtagCallBack {
		void onFollowtagSucceed(String action);

		void onFollowtagFailed(String action, String message);
	}

	public interface OnFollowtagsCallBack {
		void onFollowtagsSucceed(String action);

		void onFollowtagsFailed(String action, String message);
	}

	/**
	 * The tag info and article rows both come from the same QrybytagRes message, on first-page and
	 * later-page replies alike.
	 */
	public interface OnTagDetailListCallBack {
		void onTagDetailListSucceed(String action, TagInfoMessage tagInfoMessage,
				List<ArticleMessage> articleMessageList);

		void onTagDetailListFailed(String action, String message);
	}

}

/*
 * Handles the publishing screen's server calls. Fetching the article type list and publishing long
 * articles, topics and videos go as tagged requests through SyncRequestManager. Image upload and
 * weibo publishing go as multipart posts through HttpMultipartPost, carrying signed base params.
 * Sync replies return through handleRequestResponse, routed by response class and then tag, and
 * sync failures through handleExceptionResponse, routed by tag alone. Multipart replies return
 * through onPostResult, which reads the result code itself. Each operation has one callback slot
 * on the shared instance, so a listener must be set before its reply arrives, and setting another
 * replaces it.
 */
package com.ixbelio.android.modle.business;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ixbelio.android.modle.BaseReq;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.bean.ArticleClassTypeMessage;
import com.ixbelio.android.modle.bean.TaglistMessage;
import com.ixbelio.android.modle.request.ArticleClassTypelistReq;
import com.ixbelio.android.modle.request.PicUploadReq;
import com.ixbelio.android.modle.request.PublishLongArticleReq;
import com.ixbelio.android.modle.request.PublishTopicReq;
import com.ixbelio.android.modle.request.PublishVideoReq;
import com.ixbelio.android.modle.request.PublishWeiboReq;
import com.ixbelio.android.modle.response.ArticleClassTypelistRes;
import com.ixbelio.android.modle.response.PicUploadRes;
import com.ixbelio.android.modle.response.PublishLongArticleRes;
import com.ixbelio.android.modle.response.PublishTopicRes;
import com.ixbelio.android.modle.response.PublishVideoRes;
import com.ixbelio.android.modle.response.PublishWeiboRes;
import com.ixbelio.teaman.R;
import com.ixbelio.android.modle.SyncModle.GsonParser;
import com.ixbelio.android.modle.SyncModle.CodeConstant;
import com.framework.upload.HttpMultipartPost;
import com.framework.upload.UploadResultListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EditPageBusiness extends BaseBusiness implements
		UploadResultListener {
	/**
	 * Created on first use by getInstance and shared by every caller.
	 */
	private static EditPageBusiness mInstance;
	/**
	 * Tags set on outgoing requests and matched against the reply's tag to pick a callback. The
	 * uploadPic and publishWeibo tags are matched only in onPostResult.
	 */
	private static final String REQ_getArticleClassTypelist_TAG = "getArticleClassTypelist";
	private final static String REQ_publishTopic_TAG = "publishTopic";
	private final static String REQ_uploadPic_TAG = "uploadPic";
	private final static String REQ_publishWeibo_TAG = "publishWeibo";
	private final static String REQ_publishVideo_TAG = "publishVideo";
	private final static String REQ_publishLongArticle_TAG = "publishLongArticle";
	/**
	 * One listener slot per operation. While a slot is null, that operation's results are dropped.
	 */
	private OnPublishLongArticleCallBack mOnPublishLongArticleCallBack;
	private OnGetArticleClassTypelistCallBack mOnGetArticleClassTypelistCallBack;
	private OnPublishTopicCallBack mOnPublishTopicCallBack;
	private OnPublishVideoCallBack mOnPublishVideoCallBack;
	private OnUploadPicCallBack mOnUploadPicCallBack;
	private OnPublishWeiboCallBack mOnPublishWeiboCallBack;
	private static final String TAG = "EditPageBusiness";

	public static EditPageBusiness getInstance() {
		if (mInstance == null) {
			mInstance = new EditPageBusiness();
		}
		return mInstance;
	}

	/**
	 * Sends one "rest_article_typelist" bean with null parameters. The list comes back as the rows
	 * of an ArticleClassTypelistRes.
	 */
	public void getArticleClassTypelist() {
		ArticleClassTypelistReq articleClassTypelistReq = new ArticleClassTypelistReq();
		articleClassTypelistReq.setReqtag(REQ_getArticleClassTypelist_TAG);
		List<SyncReqBean> sync_list = new ArrayList<>();
		SyncReqBean sync_bean = new SyncReqBean();
		sync_bean.setReqTag("rest_article_typelist");
		sync_bean.setReqparm(null);
		sync_list.add(sync_bean);
		articleClassTypelistReq.setSyncParams(sync_list);
		SyncRequestManager.getInstance().send(this, articleClassTypelistReq);
	}

	@Override
	public void handleExceptionResponse(BaseRes mBaseRes, String msg) {
		String reqTag = mBaseRes.getReqtag();
		String mAction = mBaseRes.getAction();
		// Only the four sync-request tags are routed here. The two multipart operations report
		// their failures through onPostResult instead.
		if (reqTag.equals(REQ_publishLongArticle_TAG)) {
			if (mOnPublishLongArticleCallBack != null) {
				mOnPublishLongArticleCallBack.onPublishLongArticleFailed(
						mAction, msg);
			}
		} else if (reqTag.equals(REQ_getArticleClassTypelist_TAG)) {
			if (mOnGetArticleClassTypelistCallBack != null) {
				mOnGetArticleClassTypelistCallBack
						.onGetArticleClassTypelistFailed(mAction, msg);
			}
		} else if (reqTag.equals(REQ_publishVideo_TAG)) {
			if (mOnPublishVideoCallBack != null) {
				mOnPublishVideoCallBack
						.onPublishVideoFailed(mAction, msg);
			}
		} else if (reqTag.equals(REQ_publishTopic_TAG)) {
			if (mOnPublishTopicCallBack != null) {
				mOnPublishTopicCallBack
						.onPublishTopicFailed(mAction, msg);
			}
		}
	}

	@Override
	public void handleRequestResponse(BaseRes mBaseRes) {
		// Each branch checks the class, then the tag, then the callback. The ids passed on come
		// from getMsg(), so a successful reply must carry its msg.
		if (mBaseRes instanceof PublishLongArticleRes) {
			PublishLongArticleRes mAddFollowRes = (PublishLongArticleRes) mBaseRes;
			String reqTag = mAddFollowRes.getReqtag();
			String mAction = mBaseRes.getAction();
			{
				Log.e(TAG, "Reqtag=" + reqTag);
				if (reqTag.equals(REQ_publishLongArticle_TAG)) {
					if (mOnPublishLongArticleCallBack != null) {
						mOnPublishLongArticleCallBack
								.onPublishLongArticleSucceed(mAction,
										mAddFollowRes.getMsg().getArticleId());
					}
				}
			}
		} else if (mBaseRes instanceof ArticleClassTypelistRes) {
			ArticleClassTypelistRes mArticleClassTypelistRes = (ArticleClassTypelistRes) mBaseRes;
			String reqTag = mArticleClassTypelistRes.getReqtag();
			String mAction = mBaseRes.getAction();
			// The rows are read before the tag and callback checks, so getMsg() is dereferenced
			// even when no one is listening.
			List<ArticleClassTypeMessage> ArticleClassTypelist = mArticleClassTypelistRes
					.getMsg().getRows();
			{
				Log.e(TAG, "Reqtag=" + reqTag);
				if (reqTag.equals(REQ_getArticleClassTypelist_TAG)) {
					if (mOnGetArticleClassTypelistCallBack != null) {
						mOnGetArticleClassTypelistCallBack
								.onGetArticleClassTypelistSucceed(mAction,
										ArticleClassTypelist);
					}
				}
			}
		} else if (mBaseRes instanceof PublishVideoRes) {
			PublishVideoRes mPublishVideoRes = (PublishVideoRes) mBaseRes;
			String reqTag = mPublishVideoRes.getReqtag();
			String mAction = mBaseRes.getAction();
			{
				Log.e(TAG, "Reqtag=" + reqTag);
				if (reqTag.equals(REQ_publishVideo_TAG)) {
					if (mOnPublishVideoCallBack != null) {
						mOnPublishVideoCallBack.onPublishVideoSucceed(mAction,
								mPublishVideoRes.getMsg().getArticleId());
					}
				}
			}
		} else if (mBaseRes instanceof PublishTopicRes) {
			PublishTopicRes mPublishTopicRes = (PublishTopicRes) mBaseRes;
			String reqTag = mPublishTopicRes.getReqtag();
			String mAction = mBaseRes.getAction();
			{
				Log.e(TAG, "Reqtag=" + reqTag);
				if (reqTag.equals(REQ_publishTopic_TAG)) {
					if (mOnPublishTopicCallBack != null) {
						mOnPublishTopicCallBack.onPublishTopicSucceed(mAction,
								mPublishTopicRes.getMsg().getTopicId());
					}
				}
			}
		}
	}

	/**
	 * Receives the raw body of a multipart post from uploadPic or publishWeibo, plus the request
	 * that produced it. The result code chooses between parsing the body into the request's
	 * response class and reading its "desc" field. Failures always pass a null action.
	 */
	@Override
	public void onPostResult(BaseReq mReq, String ReS) {
		// a result code of 0 means success; otherwise the body carries a "desc" message
		int resCode = CodeConstant.RetrunStatus(ReS);
		String reqtag = mReq.getReqtag();
		// Bodies for any other tag are ignored.
		if (reqtag.equals(REQ_uploadPic_TAG)) {
			try {
				if (resCode == 0) {
					// The class comes from the request, and for this tag it must be PicUploadRes
					// for the cast below to succeed.
					BaseRes mBaseRes = GsonParser.fromJson(ReS, mReq.getResClass());
					if (mOnUploadPicCallBack != null) {
						PicUploadRes res = (PicUploadRes) mBaseRes;
						String mAction = res.getAction();
						mOnUploadPicCallBack.onUploadPicSucceed(mAction, res
								.getMsg().getUrl());
					}
				} else {
					JSONObject jObj = new JSONObject(ReS);
					// JSONObject.get throws when "desc" is absent, and the String cast throws when
					// it holds another type. Both land in the catch below.
					String msg = (String) jObj.get("desc");
					if (mOnUploadPicCallBack != null) {
						mOnUploadPicCallBack.onUploadPicFailed(null, msg);
					}
				}
			} catch (Exception e) {
				if (mOnUploadPicCallBack != null) {
					mOnUploadPicCallBack.onUploadPicFailed(null,
							e.getLocalizedMessage());
				}
			}
		} else if (reqtag.equals(REQ_publishWeibo_TAG)) {
			try {
				if (resCode == 0) {
					BaseRes mBaseRes = GsonParser.fromJson(ReS, mReq.getResClass());
					if (mOnPublishWeiboCallBack != null) {
						PublishWeiboRes res = (PublishWeiboRes) mBaseRes;
						String mAction = res.getAction();
						mOnPublishWeiboCallBack
								.onPublishWeiboSucceed(mAction, res.getMsg()
										.getArticleId());
					}
				} else {
					JSONObject jObj = new JSONObject(ReS);
					String msg = (String) jObj.get("desc");
					if (mOnPublishWeiboCallBack != null) {
						mOnPublishWeiboCallBack.onPublishWeiboFailed(null, msg);
					}
				}
			} catch (Exception e) {
				if (mOnPublishWeiboCallBack != null) {
					mOnPublishWeiboCallBack.onPublishWeiboFailed(null,
							e.getLocalizedMessage());
				}
			}
		}
	}

	/**
	 * A topicId of -1 means no topic, and the key is left out. tagList must be non-null, because
	 * size() is called on it. A non-empty tagList is turned into JSON text by GsonParser and
	 * parsed back by fastjson, so it is sent as a JSON array rather than a string: two tags give a
	 * two-element array, and an empty list gives no "tagList" key.
	 */
	public void publishLongArticle(int userId, String title, String content,
			int topicId, List<TaglistMessage> tagList, List<String> imgList) {
		PublishLongArticleReq mPublishLongArticleReq = new PublishLongArticleReq();
		mPublishLongArticleReq.setReqtag(REQ_publishLongArticle_TAG);
		List<SyncReqBean> sync_list = new ArrayList<>();
		SyncReqBean sync_bean = new SyncReqBean();
		sync_bean.setReqTag("rest_article_publishlong");
		Hashtable<String, Object> reqParams = new Hashtable<String, Object>();
		reqParams.put("userId", userId);
		reqParams.put("title", title);
		reqParams.put("content", content);
		if (topicId != -1)
			reqParams.put("topicId", topicId);
		if (tagList.size() > 0)
			reqParams.put(
					"tagList",
					JSON.parseArray(GsonParser.toJson(tagList)));
		// Added on every call, empty or not.
		reqParams.put("imgList", imgList);
		sync_bean.setReqparm(reqParams);
		sync_list.add(sync_bean);
		mPublishLongArticleReq.setSyncParams(sync_list);
		SyncRequestManager.getInstance().send(this, mPublishLongArticleReq);
	}

	public void publishTopic(int userId, String title, String desc) {
		PublishTopicReq mPublishTopicReq = new PublishTopicReq();
		mPublishTopicReq.setReqtag(REQ_publishTopic_TAG);
		List<SyncReqBean> sync_list = new ArrayList<>();
		SyncReqBean sync_bean = new SyncReqBean();
		sync_bean.setReqTag("rest_article_publishtopic");
		Hashtable<String, Object> reqParams = new Hashtable<String, Object>();
		reqParams.put("userId", userId);
		reqParams.put("title", title);
		reqParams.put("desc", desc);
		sync_bean.setReqparm(reqParams);
		sync_list.add(sync_bean);
		mPublishTopicReq.setSyncParams(sync_list);
		SyncRequestManager.getInstance().send(this, mPublishTopicReq);
	}

	/**
	 * Follows the same topicId and tagList rules as publishLongArticle, adding the video fields
	 * and sending no image list.
	 */
	public void publishVideo(int userId, String title, String content,
			String videoUrl, String thumbnail, int videoLength, int videoSize,
			int topicId, List<TaglistMessage> tagList) {
		PublishVideoReq mPublishVideoReq = new PublishVideoReq();
		mPublishVideoReq.setReqtag(REQ_publishVideo_TAG);
		List<SyncReqBean> sync_list = new ArrayList<>();
		SyncReqBean sync_bean = new SyncReqBean();
		sync_bean.setReqTag("rest_article_publishvideo");
		Hashtable<String, Object> reqParams = new Hashtable<String, Object>();
		reqParams.put("userId", userId);
		reqParams.put("title", title);
		reqParams.put("content", content);
		reqParams.put("videoUrl", videoUrl);
		reqParams.put("thumbnail", thumbnail);
		reqParams.put("videoLength", videoLength);
		reqParams.put("videoSize", videoSize);
		if (topicId != -1)
			reqParams.put("topicId", topicId);
		if (tagList.size() > 0)
			reqParams.put(
					"tagList",
					JSON.parseArray(GsonParser.toJson(tagList)));
		sync_bean.setReqparm(reqParams);
		sync_list.add(sync_bean);
		mPublishVideoReq.setSyncParams(sync_list);
		SyncRequestManager.getInstance().send(this, mPublishVideoReq);
	}

	/**
	 * Builds on the signed base params rather than a sync bean. Here a non-empty tagList goes in
	 * as a JSON string, not a parsed array, and topicId -1 again leaves the key out.
	 */
	public void publishWeibo(Context context, int userId, String text,
			int topicId, List<TaglistMessage> tagList, List<String> imgList) {
		Map<String, Object> params = getBasePostParams();
		params.put("text", text);
		if (topicId != -1)
			params.put("topicId", topicId);
		if (tagList.size() > 0)
			params.put("tagList",
					GsonParser.toJson(tagList));
		PublishWeiboReq req = new PublishWeiboReq();
		req.setPostParams(params);
		req.setReqtag(REQ_publishWeibo_TAG);
		// The progress text comes from resources. This object is passed as the
		// UploadResultListener, so the reply returns to onPostResult tagged publishWeibo.
		new HttpMultipartPost(context, context.getResources().getString(
				R.string.teaword_publishing), imgList, req, this).execute();
	}

	public void setOnGetArticleClassTypelistCallBack(
			OnGetArticleClassTypelistCallBack l) {
		mOnGetArticleClassTypelistCallBack = l;
	}

	public void setOnPublishLongArticleCallBack(
			OnPublishLongArticleCallBack mOnAddFollowCallBack) {
		this.mOnPublishLongArticleCallBack = mOnAddFollowCallBack;
	}

	public void setOnPublishTopicCallBack(OnPublishTopicCallBack l) {
		mOnPublishTopicCallBack = l;
	}

	public void setOnPublishVideoCallBack(OnPublishVideoCallBack l) {
		this.mOnPublishVideoCallBack = l;
	}

	public void setOnPublishWeiboCallBack(OnPublishWeiboCallBack l) {
		this.mOnPublishWeiboCallBack = l;
	}

	public void setOnUploadPicCallBack(OnUploadPicCallBack l) {
		this.mOnUploadPicCallBack = l;
	}

	/**
	 * Each interface below pairs a success method with a failure method. The action is the reply's
	 * action, and it is null for failures that arrive through onPostResult.
	 */
	public interface OnGetArticleClassTypelistCallBack {
		void onGetArticleClassTypelistSucceed(String action,
				List<ArticleClassTypeMessage> ArticleClassTypelist);

		void onGetArticleClassTypelistFailed(String action, String msg);
	}

	public interface OnPublishLongArticleCallBack {
		void onPublishLongArticleSucceed(String action, int articleId);

		void onPublishLongArticleFailed(String action, String msg);
	}

	public interface OnPublishTopicCallBack {
		void onPublishTopicSucceed(String action, int topicId);

		void onPublishTopicFailed(String action, String msg);
	}

	public interface OnPublishVideoCallBack {
		void onPublishVideoSucceed(String action, int articleId);

		void onPublishVideoFailed(String action, String msg);
	}

	public interface OnUploadPicCallBack {
		/**
		 * The URLs are taken from PicUploadRes.getMsg().getUrl() in onPostResult.
		 */
		void onUploadPicSucceed(String action, List<String> urls);

		void onUploadPicFailed(String action, String msg);
	}

	public interface OnPublishWeiboCallBack {
		void onPublishWeiboSucceed(String action, int articleId);

		void onPublishWeiboFailed(String action, String msg);
	}

	/**
	 * Posts only the base params and the given files, with no progress text. The reply reaches
	 * onPostResult under the uploadPic tag.
	 */
	public void uploadPic(Context context, List<String> filePath) {
		Map<String, Object> params = getBasePostParams();
		PicUploadReq req = new PicUploadReq();
		req.setPostParams(params);
		req.setReqtag(REQ_uploadPic_TAG);
		new HttpMultipartPost(context, null, filePath, req, this).execute();
	}

}

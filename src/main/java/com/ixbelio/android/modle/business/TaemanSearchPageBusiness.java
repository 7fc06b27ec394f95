/*
 * Runs four paged searches for the search page, over articles, users, tags and topics, each sent
 * through SyncRequestManager with this singleton as the receiver. For each list, a public method
 * picks either a refresh, which always asks for page 1, or a next-page request, which asks for the
 * page held in that list's counter. Both kinds carry a reqtag that names the list and the
 * direction. handleRequestResponse picks the list by response class, moves its counter by the
 * reqtag and passes the rows to that list's single registered listener, while
 * handleExceptionResponse routes failures by reqtag to the same listener. Counters and listeners
 * live on the shared instance, so a refresh should succeed before next-page calls.
 */
package com.ixbelio.android.modle.business;

import android.annotation.SuppressLint;
import android.util.Log;

import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.bean.ArticleMessage;
import com.ixbelio.android.modle.bean.TaglistMessage;
import com.ixbelio.android.modle.bean.TalentlistMessage;
import com.ixbelio.android.modle.bean.TopiclistMessage;
import com.ixbelio.android.modle.request.SearchContentReq;
import com.ixbelio.android.modle.request.SearchTagListReq;
import com.ixbelio.android.modle.request.SearchTopicListReq;
import com.ixbelio.android.modle.request.SearchUserReq;
import com.ixbelio.android.modle.response.SearchContentlistRes;
import com.ixbelio.android.modle.response.SearchTagListRes;
import com.ixbelio.android.modle.response.SearchTopicListRes;
import com.ixbelio.android.modle.response.SearchUserlistRes;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * @Description: 搜索页面业务层
 */
public class TaemanSearchPageBusiness extends BaseBusiness {
	private static final String TAG = "TaemanSearchPageBusiness";

	/**
	 * Each list has one listener. A setter replaces any earlier one, and null is allowed because
	 * every dispatch checks for it.
	 */
	private OnPullToRefreshSearchContentListCallBack mOnPullToRefreshSearchContentListCallBack;
	private OnPullToRefreshSearchUserListCallBack mOnPullToRefreshSearchUserListCallBack;
	private OnSearchTaglistCallBack mOnSearchTaglistCallBack;
	private OnSearchTopiclistCallBack mOnSearchTopiclistCallBack;

	private static TaemanSearchPageBusiness mInstance;

	/**
	 * Each counter holds the page number the next pull-up request will ask for. A successful
	 * refresh sets it to 2 and each successful pull-up adds 1. Failures leave it unchanged, so a
	 * retry asks for the same page again.
	 */
	private int mSearchContentListPage = 1; // 搜索文章列表当前页数
	private int mSearchUserListPage = 1; // 搜索用户列表当前页数
	private int mSearchTaglistPage = 1; // 搜索标签列表当前页数
	private int mSearchTopiclistPage = 1; // 搜索话题列表当前页数

	/**
	 * The reqtags pair each list with a refresh (Pulldown) or next-page (Pullup) variant. Both
	 * handlers match these exact strings to pick the listener and to decide how the page counter
	 * moves.
	 */
	private static final String REQ_SearchContentList_Pulldown_TAG = "Pulldown_SearchContentList";
	private static final String REQ_SearchContentList_Pullup_TAG = "Pullup_SearchContentList";
	private static final String REQ_SearchUserList_Pulldown_TAG = "Pulldown_SearchUserList";
	private static final String REQ_SearchUserList_Pullup_TAG = "Pullup_SearchUserList";
	private static final String REQ_searchTagList_Pulldown_TAG = "Pulldown_searchTagList";
	private static final String REQ_searchTagList_Pullup_TAG = "Pullup_searchTagList";
	private static final String REQ_searchTopicList_Pulldown_TAG = "Pulldown_searchTopicList";
	private static final String REQ_searchTopicList_Pullup_TAG = "Pullup_searchTopicList";

	/**
	 * Created on the first call and shared, so the page counters and listeners persist across
	 * every screen that uses it.
	 */
	public static TaemanSearchPageBusiness getInstance() {
		if (mInstance == null)
			mInstance = new TaemanSearchPageBusiness();
		return mInstance;
	}

	/*------------------------------------------搜索------------------------------------------------*/

	/** 刷新搜索文章列表 */
	private void getNewSearchContentList(String keyword) {
		// Always asks for page 1 with 10 rows, whatever mSearchContentListPage holds; the counter
		// is reset only when the reply arrives.
		SearchContentReq searchContentReq = new SearchContentReq(); // 业务请求

		searchContentReq.setReqtag(REQ_SearchContentList_Pulldown_TAG);

		List<SyncReqBean> syncReqList = new ArrayList<SyncReqBean>(); // 数据接口请求列表
		SyncReqBean syncReqBean = new SyncReqBean(); // 数据接口请求
		syncReqBean.setReqTag("rest_article_search");
		Hashtable<String, Object> params = new Hashtable<String, Object>(); // 请求参数
		// Hashtable rejects null values, so a null keyword throws NullPointerException here,
		// before the request is sent.
		params.put("keyword", keyword);
		params.put("page", 1);
		params.put("num", 10);
		syncReqBean.setReqparm(params);
		syncReqList.add(syncReqBean);
		searchContentReq.setSyncParams(syncReqList);

		SyncRequestManager.getInstance().send(this, searchContentReq);
	}

	/** 刷新搜索标签列表 */
	private void getNewSearchTagList(String keyword, int order) {
		SearchTagListReq searchTagListReq = new SearchTagListReq(); // 业务请求

		searchTagListReq.setReqtag(REQ_searchTagList_Pulldown_TAG);

		List<SyncReqBean> syncReqList = new ArrayList<SyncReqBean>(); // 数据接口请求列表
		SyncReqBean syncReqBean = new SyncReqBean(); // 数据接口请求
		syncReqBean.setReqTag("rest_article_searchtag");
		Hashtable<String, Object> params = new Hashtable<String, Object>(); // 请求参数
		params.put("keyword", keyword);
		// An order of 0 leaves the key out of the table entirely; any other value, negatives
		// included, is sent as is.
		if (order != 0) {
			params.put("order", order);
		}
		params.put("page", 1);
		params.put("num", 5);
		syncReqBean.setReqparm(params);
		syncReqList.add(syncReqBean);
		searchTagListReq.setSyncParams(syncReqList);

		SyncRequestManager.getInstance().send(this, searchTagListReq);
	}

	/** 刷新搜索话题列表 */
	private void getNewSearchTopicList(String keyword, int order) {
		SearchTopicListReq searchTopicListReq = new SearchTopicListReq(); // 业务请求

		searchTopicListReq.setReqtag(REQ_searchTopicList_Pulldown_TAG);

		List<SyncReqBean> syncReqList = new ArrayList<SyncReqBean>(); // 数据接口请求列表
		SyncReqBean syncReqBean = new SyncReqBean(); // 数据接口请求
		syncReqBean.setReqTag("rest_article_searchtopic");
		Hashtable<String, Object> params = new Hashtable<String, Object>(); // 请求参数
		params.put("keyword", keyword);
		if (order != 0) {
			params.put("order", order);
		}
		params.put("page", 1);
		params.put("num", 5);
		syncReqBean.setReqparm(params);
		syncReqList.add(syncReqBean);
		searchTopicListReq.setSyncParams(syncReqList);

		SyncRequestManager.getInstance().send(this, searchTopicListReq);
	}

	/** 刷新搜索用户列表 */
	private void getNewSearchUserList(String keyword) {
		SearchUserReq searchUserReq = new SearchUserReq(); // 业务请求

		searchUserReq.setReqtag(REQ_SearchUserList_Pulldown_TAG);

		List<SyncReqBean> syncReqList = new ArrayList<SyncReqBean>(); // 数据接口请求列表
		SyncReqBean syncReqBean = new SyncReqBean(); // 数据接口请求
		// User search goes to a different interface tag than the three article searches, but it
		// follows the same page-1 refresh pattern with 10 rows.
		syncReqBean.setReqTag("rest_user_search");
		Hashtable<String, Object> params = new Hashtable<String, Object>(); // 请求参数
		params.put("keyword", keyword);
		params.put("page", 1);
		params.put("num", 10);
		syncReqBean.setReqparm(params);
		syncReqList.add(syncReqBean);
		searchUserReq.setSyncParams(syncReqList);

		SyncRequestManager.getInstance().send(this, searchUserReq);
	}

	/** 加载下一页搜索文章列表 */
	private void getNextPageSearchContentList(String keyword) {
		// Sends the stored counter rather than computing a page from the current list, so an
		// earlier successful refresh should have set it. Before any refresh the counter is still
		// 1, so a first pull-up repeats page 1.
		SearchContentReq searchContentReq = new SearchContentReq(); // 业务请求

		searchContentReq.setReqtag(REQ_SearchContentList_Pullup_TAG);

		List<SyncReqBean> syncReqList = new ArrayList<SyncReqBean>(); // 数据接口请求列表
		SyncReqBean syncReqBean = new SyncReqBean(); // 数据接口请求
		syncReqBean.setReqTag("rest_article_search");
		Hashtable<String, Object> params = new Hashtable<String, Object>(); // 请求参数
		// The counter is not tied to the keyword. If the keyword changes without a refresh, the
		// new search continues from the old search's position, for example page 3.
		params.put("keyword", keyword);
		params.put("page", mSearchContentListPage);
		params.put("num", 10);
		syncReqBean.setReqparm(params);
		syncReqList.add(syncReqBean);
		searchContentReq.setSyncParams(syncReqList);

		SyncRequestManager.getInstance().send(this, searchContentReq);
	}

	/** 加载下一页搜索标签列表 */
	private void getNextPageSearchTagList(String keyword, int order) {
		SearchTagListReq searchTagListReq = new SearchTagListReq(); // 业务请求

		searchTagListReq.setReqtag(REQ_searchTagList_Pullup_TAG);

		List<SyncReqBean> syncReqList = new ArrayList<SyncReqBean>(); // 数据接口请求列表
		SyncReqBean syncReqBean = new SyncReqBean(); // 数据接口请求
		syncReqBean.setReqTag("rest_article_searchtag");
		Hashtable<String, Object> params = new Hashtable<String, Object>(); // 请求参数
		params.put("keyword", keyword);
		if (order != 0) {
			params.put("order", order);
		}
		// Example: a refresh succeeds and the counter becomes 2; this call then sends page 2, and
		// on success the counter becomes 3 for the next call.
		params.put("page", mSearchTaglistPage);
		params.put("num", 10);
		syncReqBean.setReqparm(params);
		syncReqList.add(syncReqBean);
		searchTagListReq.setSyncParams(syncReqList);

		SyncRequestManager.getInstance().send(this, searchTagListReq);
	}

	/** 加载下一页搜索话题列表 */
	private void getNextPageSearchTopicList(String keyword, int order) {
		SearchTopicListReq searchTopicListReq = new SearchTopicListReq(); // 业务请求

		searchTopicListReq.setReqtag(REQ_searchTopicList_Pullup_TAG);

		List<SyncReqBean> syncReqList = new ArrayList<SyncReqBean>(); // 数据接口请求列表
		SyncReqBean syncReqBean = new SyncReqBean(); // 数据接口请求
		syncReqBean.setReqTag("rest_article_searchtopic");
		Hashtable<String, Object> params = new Hashtable<String, Object>(); // 请求参数
		params.put("keyword", keyword);
		if (order != 0) {
			params.put("order", order);
		}
		params.put("page", mSearchTopiclistPage);
		params.put("num", 10);
		syncReqBean.setReqparm(params);
		syncReqList.add(syncReqBean);
		searchTopicListReq.setSyncParams(syncReqList);

		SyncRequestManager.getInstance().send(this, searchTopicListReq);
	}

	/** 加载下一页搜索用户列表 */
	private void getNextPageSearchUserList(String keyword) {
		SearchUserReq searchUserReq = new SearchUserReq(); // 业务请求

		searchUserReq.setReqtag(REQ_SearchUserList_Pullup_TAG);

		List<SyncReqBean> syncReqList = new ArrayList<SyncReqBean>(); // 数据接口请求列表
		SyncReqBean syncReqBean = new SyncReqBean(); // 数据接口请求
		syncReqBean.setReqTag("rest_user_search");
		Hashtable<String, Object> params = new Hashtable<String, Object>(); // 请求参数
		params.put("keyword", keyword);
		params.put("page", mSearchUserListPage);
		params.put("num", 10);
		syncReqBean.setReqparm(params);
		syncReqList.add(syncReqBean);
		searchUserReq.setSyncParams(syncReqList);

		SyncRequestManager.getInstance().send(this, searchUserReq);
	}

	/** 获取搜索文章列表 */
	public void getSearchContentList(boolean isRefresh, String keyword) {
		// When isRefresh is true the list restarts at page 1; when false, it fetches the page held
		// in mSearchContentListPage. Both paths report through the same content-list listener.
		if (isRefresh)
			getNewSearchContentList(keyword);
		else
			getNextPageSearchContentList(keyword);
	}

	/** 获取搜索标签列表 */
	public void searchTagList(boolean isRefresh, String keyword, int order) {
		// The order value passes unchanged to both paths, where 0 drops it from the request.
		if (isRefresh)
			getNewSearchTagList(keyword, order);
		else
			getNextPageSearchTagList(keyword, order);
	}

	/** 获取搜索话题列表 */
	public void searchTopicList(boolean isRefresh, String keyword, int order) {
		// Same split as searchTagList, using the topic requests, counter and listener.
		if (isRefresh)
			getNewSearchTopicList(keyword, order);
		else
			getNextPageSearchTopicList(keyword, order);
	}

	/** 获取搜索用户列表 */
	public void getSearchUserList(boolean isRefresh, String keyword) {
		// Refresh and next-page user searches both end at the user-list listener.
		if (isRefresh)
			getNewSearchUserList(keyword);
		else
			getNextPageSearchUserList(keyword);
	}

	@Override
	public void handleExceptionResponse(BaseRes response, String errmsg) {
		// Routes a failure by reqtag alone, so the response and its reqtag must not be null. An
		// unknown tag falls through every branch and is dropped without notice.
		String reqTag = response.getReqtag();
		String action = response.getAction();
		// Refresh and pull-up failures of the same list reach the same Failed method, and neither
		// one touches the page counter.
		if (reqTag.equals(REQ_SearchContentList_Pulldown_TAG)) {
			if (mOnPullToRefreshSearchContentListCallBack != null)
				mOnPullToRefreshSearchContentListCallBack.onPullToRefreshSearchContentListFailed(action, errmsg);
		} else if (reqTag.equals(REQ_SearchContentList_Pullup_TAG)) {
			if (mOnPullToRefreshSearchContentListCallBack != null)
				mOnPullToRefreshSearchContentListCallBack.onPullToRefreshSearchContentListFailed(action, errmsg);
		} else if (reqTag.equals(REQ_SearchUserList_Pulldown_TAG)) {
			if (mOnPullToRefreshSearchUserListCallBack != null)
				mOnPullToRefreshSearchUserListCallBack.onPullToRefreshSearchUserListFailed(action, errmsg);
		} else if (reqTag.equals(REQ_SearchUserList_Pullup_TAG)) {
			if (mOnPullToRefreshSearchUserListCallBack != null)
				mOnPullToRefreshSearchUserListCallBack.onPullToRefreshSearchUserListFailed(action, errmsg);
		} else if (reqTag.equals(REQ_searchTagList_Pulldown_TAG)) {
			if (mOnSearchTaglistCallBack != null)
				mOnSearchTaglistCallBack.onSearchTaglistFailed(action, errmsg);
		} else if (reqTag.equals(REQ_searchTagList_Pullup_TAG)) {
			if (mOnSearchTaglistCallBack != null)
				mOnSearchTaglistCallBack.onSearchTaglistFailed(action, errmsg);
		} else if (reqTag.equals(REQ_searchTopicList_Pulldown_TAG)) {
			if (mOnSearchTopiclistCallBack != null)
				mOnSearchTopiclistCallBack.onSearchTopiclistFailed(action, errmsg);
		} else if (reqTag.equals(REQ_searchTopicList_Pullup_TAG)) {
			if (mOnSearchTopiclistCallBack != null)
				mOnSearchTopiclistCallBack.onSearchTopiclistFailed(action, errmsg);
		}
	}

	@SuppressLint("LongLogTag")
	@Override
	public void handleRequestResponse(BaseRes response) {
		// Dispatches first on the response class, then on the reqtag; a response of any other
		// class is ignored.
		if (response instanceof SearchContentlistRes) {
			SearchContentlistRes searchContentlistRes = (SearchContentlistRes) response;
			String reqTag = searchContentlistRes.getReqtag();
			String action = searchContentlistRes.getAction();
			// getMsg() and its rows are read before the tag is checked, so a response with no msg
			// throws even when its tag matches no branch.
			List<ArticleMessage> contentList = searchContentlistRes.getMsg().getRows();
			Log.e("TaemanSearchPageBusiness", "Reqtag=" + reqTag);
			if (reqTag.equals(REQ_SearchContentList_Pulldown_TAG)) {
				// A refresh restarts pagination: whatever page was reached before, the counter
				// goes back to 2.
				mSearchContentListPage = 2; // 下一页为第2页
				// Both branches hand the listener only the rows, with no flag for refresh versus
				// next page. A listener that needs to replace or append must track which call it
				// made.
				if (mOnPullToRefreshSearchContentListCallBack != null)
					mOnPullToRefreshSearchContentListCallBack.onPullToRefreshSearchContentListSucceed(action,
							contentList);
			} else if (reqTag.equals(REQ_SearchContentList_Pullup_TAG)) {
				// Incremented only after a successful reply, so it stays one ahead of the last
				// page received; receiving page 2 makes it 3.
				mSearchContentListPage++;
				if (mOnPullToRefreshSearchContentListCallBack != null)
					mOnPullToRefreshSearchContentListCallBack.onPullToRefreshSearchContentListSucceed(action,
							contentList);
			}
		} else if (response instanceof SearchUserlistRes) {
			SearchUserlistRes searchUserlistRes = (SearchUserlistRes) response;
			String reqTag = searchUserlistRes.getReqtag();
			String action = searchUserlistRes.getAction();
			List<TalentlistMessage> taemanList = searchUserlistRes.getMsg().getRows();
			Log.e("TaemanSearchPageBusiness", "Reqtag=" + reqTag);
			if (reqTag.equals(REQ_SearchUserList_Pulldown_TAG)) {
				// Same reset as the content list; the user list has its own counter, so paging one
				// list never moves another.
				mSearchUserListPage = 2;
				if (mOnPullToRefreshSearchUserListCallBack != null)
					mOnPullToRefreshSearchUserListCallBack.onPullToRefreshSearchUserListSucceed(action, taemanList);
			} else if (reqTag.equals(REQ_SearchUserList_Pullup_TAG)) {
				mSearchUserListPage++;
				if (mOnPullToRefreshSearchUserListCallBack != null)
					mOnPullToRefreshSearchUserListCallBack.onPullToRefreshSearchUserListSucceed(action, taemanList);
			}
		}

		else if (response instanceof SearchTagListRes) {
			SearchTagListRes searchTaglistRes = (SearchTagListRes) response;
			String reqTag = searchTaglistRes.getReqtag();
			String action = searchTaglistRes.getAction();
			List<TaglistMessage> contentList = searchTaglistRes.getMsg().getRows();
			Log.e("TaemanSearchPageBusiness", "Reqtag=" + reqTag);
			// Tag results follow the same reset-then-increment pattern, driven by
			// mSearchTaglistPage.
			if (reqTag.equals(REQ_searchTagList_Pulldown_TAG)) {
				mSearchTaglistPage = 2; // 下一页为第2页
				if (mOnSearchTaglistCallBack != null)
					mOnSearchTaglistCallBack.onSearchTaglistSucceed(action, contentList);
			} else if (reqTag.equals(REQ_searchTagList_Pullup_TAG)) {
				mSearchTaglistPage++;
				if (mOnSearchTaglistCallBack != null)
					mOnSearchTaglistCallBack.onSearchTaglistSucceed(action, contentList);
			}
		}

		else if (response instanceof SearchTopicListRes) {
			SearchTopicListRes searchTopiclistRes = (SearchTopicListRes) response;
			String reqTag = searchTopiclistRes.getReqtag();
			String action = searchTopiclistRes.getAction();
			List<TopiclistMessage> contentList = searchTopiclistRes.getMsg().getRows();
			Log.e("TaemanSearchPageBusiness", "Reqtag=" + reqTag);
			// Topic results use the same pattern, with mSearchTopiclistPage.
			if (reqTag.equals(REQ_searchTopicList_Pulldown_TAG)) {
				mSearchTopiclistPage = 2; // 下一页为第2页
				if (mOnSearchTopiclistCallBack != null)
					mOnSearchTopiclistCallBack.onSearchTopiclistSucceed(action, contentList);
			} else if (reqTag.equals(REQ_searchTopicList_Pullup_TAG)) {
				mSearchTopiclistPage++;
				if (mOnSearchTopiclistCallBack != null)
					mOnSearchTopiclistCallBack.onSearchTopiclistSucceed(action, contentList);
			}
		}
	}

	/* ---------------------------------文章列表CallBack------------------------------------- */
	public interface OnPullToRefreshSearchContentListCallBack {
		/**
		 * Called for both refresh and next-page content results, with the rows from the response's
		 * msg.
		 */
		public void onPullToRefreshSearchContentListSucceed(String action, List<ArticleMessage> contentlist);

		/**
		 * Receives the response's action and the error message passed to handleExceptionResponse.
		 */
		public void onPullToRefreshSearchContentListFailed(String action, String errmsg);
	}

	/**
	 * Replaces any earlier listener; passing null stops content-list results, which are then
	 * discarded.
	 */
	public void setOnPullToRefreshSearchContentListCallBack(
			OnPullToRefreshSearchContentListCallBack onPullToRefreshSearchContentListCallBack) {
		this.mOnPullToRefreshSearchContentListCallBack = onPullToRefreshSearchContentListCallBack;
	}

	/* ---------------------------------用户列表CallBack------------------------------------- */
	public interface OnPullToRefreshSearchUserListCallBack {
		/**
		 * Called with the user rows for both refresh and next-page results.
		 */
		public void onPullToRefreshSearchUserListSucceed(String action, List<TalentlistMessage> userlist);

		public void onPullToRefreshSearchUserListFailed(String action, String errmsg);
	}

	/**
	 * Replaces any earlier listener; with null, user-list results and failures are discarded.
	 */
	public void setOnPullToRefreshSearchUserListCallBack(
			OnPullToRefreshSearchUserListCallBack onPullToRefreshSearchUserListCallBack) {
		this.mOnPullToRefreshSearchUserListCallBack = onPullToRefreshSearchUserListCallBack;
	}

	/* ---------------------------------标签列表CallBack------------------------------------- */
	public interface OnSearchTaglistCallBack {
		/**
		 * Receives tag rows from both refresh and next-page requests; failures go to
		 * onSearchTaglistFailed with the action and the error text.
		 */
		public void onSearchTaglistSucceed(String action, List<TaglistMessage> taglist);

		public void onSearchTaglistFailed(String action, String errmsg);
	}

	/**
	 * Only one tag listener is kept, and the last one set receives every later tag result.
	 */
	public void setOnSearchTaglistCallBack(OnSearchTaglistCallBack onSearchTaglistCallBack) {
		this.mOnSearchTaglistCallBack = onSearchTaglistCallBack;
	}

	/* ---------------------------------话题列表CallBack------------------------------------- */
	public interface OnSearchTopiclistCallBack {
		/**
		 * Receives topic rows from both refresh and next-page requests.
		 */
		public void onSearchTopiclistSucceed(String action, List<TopiclistMessage> topiclist);

		public void onSearchTopiclistFailed(String action, String errmsg);
	}

	/**
	 * Only one topic listener is kept; setting null drops later topic results and failures.
	 */
	public void setOnSearchTopiclistCallBack(OnSearchTopiclistCallBack onSearchTopiclistCallBack) {
		this.mOnSearchTopiclistCallBack = onSearchTopiclistCallBack;
	}

}

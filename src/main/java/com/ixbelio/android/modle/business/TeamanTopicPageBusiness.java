/*
 * Loads the paged topic list through SyncRequestManager and reports each page to one listener on a
 * shared instance. getTopicList chooses between a refresh, which asks for page 1, and a pull-up,
 * which asks for the page held in mTopicListPage; both pass the caller's order value to the server
 * unchanged. The counter moves only when a successful reply arrives: a pull-down reply sets it to
 * 2 and a pull-up reply adds one, while failures leave it as it was.
 */
package com.ixbelio.android.modle.business;

import android.util.Log;

import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.bean.TopiclistMessage;
import com.ixbelio.android.modle.request.TopicListReq;
import com.ixbelio.android.modle.response.TopicListRes;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 实现专题的业务类
 */
public class TeamanTopicPageBusiness extends BaseBusiness {
	/**下拉刷新专题列表回调*/
	private OnPullToRefreshTopiclistCallBack mOnPullToRefreshTopiclistlistCallBack;
	
	private static final String TAG = "TeamanTopicPageBusiness";
	
	/**
	 * The two tags only tell the direction apart; both directions share one response type and one
	 * listener.
	 */
	private static final String REQ_topicList_Pulldown_TAG = "Pulldown_topicList";
	private static final String REQ_topicList_Pullup_TAG = "Pullup_topicList";
	
	private static TeamanTopicPageBusiness mInstance = null;
	
	/**当前位置 用于上拉动作的起始页*/
	private int mTopicListPage = 1;

	/**实现单例模式*/
	public static TeamanTopicPageBusiness getInstance() {
		if (mInstance == null) {
			mInstance = new TeamanTopicPageBusiness();
		}

		return mInstance;
	}

	/**
	 * 实现处理网络错误的方法
	 * @param res
	 * @param errorMsg
	 */
	@Override
	public void handleExceptionResponse(BaseRes res, String errorMsg) {
		// Both directions report through the same failure method; a reply with any other tag is
		// ignored.
		String reqTag = res.getReqtag();
		String action = res.getAction();

		if (reqTag.equals(REQ_topicList_Pullup_TAG)) {
			if(mOnPullToRefreshTopiclistlistCallBack != null) {
				mOnPullToRefreshTopiclistlistCallBack.onPullToRefreshTopiclistlistFailed(action, errorMsg);
			}
		} else if (reqTag.equals(REQ_topicList_Pulldown_TAG)) {
			if(mOnPullToRefreshTopiclistlistCallBack != null) {
				mOnPullToRefreshTopiclistlistCallBack.onPullToRefreshTopiclistlistFailed(action, errorMsg);
			}
		}
	}

	/**
	 * 处理本次请求返回的response
	 * @param res
	 */
	@Override
	public void handleRequestResponse(BaseRes res) {
		if (res instanceof TopicListRes) {
			TopicListRes pullToRefreshTopiclistRes = (TopicListRes) res;

			String reqTag = pullToRefreshTopiclistRes.getReqtag();
			String action = pullToRefreshTopiclistRes.getAction();
			List<TopiclistMessage> rows = pullToRefreshTopiclistRes.getMsg().getRows();

			Log.e(TAG, "Reqtag=" + reqTag);
			// Example: a refresh followed by two pull-ups requests pages 1, 2 and 3 and leaves the
			// counter at 4.
			if (reqTag.equals(REQ_topicList_Pulldown_TAG)) {
				//更新起始页
				mTopicListPage = 2;
				if (mOnPullToRefreshTopiclistlistCallBack != null) {
					mOnPullToRefreshTopiclistlistCallBack.onPullToRefreshTopiclistlistSucceed(action, rows);
				}
			} else if (reqTag.equals(REQ_topicList_Pullup_TAG)) {
				//更新起始页
				mTopicListPage++;
				if (mOnPullToRefreshTopiclistlistCallBack != null) {
					mOnPullToRefreshTopiclistlistCallBack.onPullToRefreshTopiclistlistSucceed(action, rows);
				}
			}
		}
	}
	/**
	 * 获取专题列表函数
	 */
	private void getNewTopicList(int order) {
		// Sends page 1 with 10 rows under the pull-down tag, using the given order.
		TopicListReq req = new TopicListReq();

		//设置tag标识为下拉刷新
		req.setReqtag(REQ_topicList_Pulldown_TAG);

		List<SyncReqBean> syncParams = new ArrayList<SyncReqBean>();

		SyncReqBean syncReqBean = new SyncReqBean();
		syncReqBean.setReqTag("rest_article_topiclist");

		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("order", order);
		//第一页数据
		params.put("page", 1);
		//每页十行数据
		params.put("num", 10);
		syncReqBean.setReqparm(params);

		syncParams.add(syncReqBean);

		req.setSyncParams(syncParams);

		SyncRequestManager.getInstance().send(this, req);
	}
	
	/**
	 * Requests the counter's page; order is not stored, so the caller must pass the same value
	 * each time to keep paging through one ordering.
	 */
	private void getNextPageTopicList(int order) {
		TopicListReq req = new TopicListReq();

		//设置tag标识为上拉加载
		req.setReqtag(REQ_topicList_Pullup_TAG);

		List<SyncReqBean> syncParams = new ArrayList<SyncReqBean>();

		SyncReqBean syncReqBean = new SyncReqBean();
		syncReqBean.setReqTag("rest_article_topiclist");

		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("order", order);
		//获取第mTopicListPage页
		params.put("page", mTopicListPage);
		//一页有十行数据
		params.put("num", 10);
		syncReqBean.setReqparm(params);

		syncParams.add(syncReqBean);

		req.setSyncParams(syncParams);

		SyncRequestManager.getInstance().send(this, req);
	}

	public void getTopicList(boolean isRefresh, int order) {
		if (isRefresh) {
			getNewTopicList(order);
			// Reset to 1 right after the refresh is sent, and the reply then sets it to 2; if the
			// refresh fails the counter stays at 1, so the next pull-up asks for page 1.
			mTopicListPage = 1;
		} else {
			getNextPageTopicList(order);
		}
	}
	
	/**
	 * 设置专题列表回调
	 * @param mOnPullToRefreshTopiclistlistCallBack
	 */
	public void setOnPullToRefreshTopiclistlistCallBack(OnPullToRefreshTopiclistCallBack mOnPullToRefreshTopiclistlistCallBack) {
		this.mOnPullToRefreshTopiclistlistCallBack = mOnPullToRefreshTopiclistlistCallBack;
	}

	public interface OnPullToRefreshTopiclistCallBack {
		public void onPullToRefreshTopiclistlistSucceed(String action, List<TopiclistMessage> rows);
		public void onPullToRefreshTopiclistlistFailed(String action, String errorMsg);
	}
}

/*
 * Builds home-page requests for the banner carousel, tag list, talent list and paged recommended
 * articles, and sends each one through the shared SyncRequestManager with this object as handler.
 * Replies are routed back by the request tag stamped on each request: handleRequestResponse picks
 * a branch by response class and then checks the tag, while handleExceptionResponse picks by tag
 * alone. Each kind of data reports to its own listener field, and a listener left null receives
 * nothing. The article page counter is shared state, so getArticleList(false) asks for the page
 * after the last one delivered.
 */
package com.ixbelio.android.modle.business;

import android.util.Log;

import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.bean.ArticleMessage;
import com.ixbelio.android.modle.bean.BannerlistMessage;
import com.ixbelio.android.modle.bean.Info;
import com.ixbelio.android.modle.bean.TaglistMessage;
import com.ixbelio.android.modle.bean.TalentMessage;
import com.ixbelio.android.modle.request.BannerlistReq;
import com.ixbelio.android.modle.request.IndexPageArticlelistReq;
import com.ixbelio.android.modle.request.TagListReq;
import com.ixbelio.android.modle.request.TalentReq;
import com.ixbelio.android.modle.response.BannerlistRes;
import com.ixbelio.android.modle.response.IndexPageArticlelistRes;
import com.ixbelio.android.modle.response.TagListRes;
import com.ixbelio.android.modle.response.TalentRes;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 首页业务类
 */
public class TeamanIndexPageBusiness extends BaseBusiness {
	/**轮播广告数据回调*/
	private OnBannerlistCallBack mOnBannerlistCallBack;
	/**标签数据回调*/
	private OnLabelCallBack mOnLabelCallBack;
	/**达人数据回调*/
	private OnTalentCallBack mOnTalentCallBack;
	/**获取推荐文章列表回调*/
	private OnPullToRefreshRecommendArticlelistCallBack mOnPullToRefreshRecommendArticlelistCallBack;

	private static final String TAG = "IndexPageBusiness";
	
	/**
	 * Each tag is set on an outgoing request and read back from its reply, and both handlers
	 * compare replies against these exact strings, so renaming one changes routing for success and
	 * failure alike.
	 */
	private static final String REQ_Bannerlist_TAG = "Bannerlist";
	private static final String REQ_Label_TAG = "Label";
	private static final String REQ_Talent_TAG = "Talent";
	/**
	 * Pull-down and pull-up share one response type and one listener, so only these two tags tell
	 * the handler whether to reset or advance the page counter.
	 */
	private static final String REQ_RecommendArticleList_Pulldown_TAG = "Pulldown_RecommendArticleList";
	private static final String REQ_RecommendArticleList_Pullup_TAG = "Pullup_RecommendArticleList";
	
	/**
	 * Created lazily on first use; the listener fields and the page counter live on this one
	 * instance, so every caller of getInstance shares them.
	 */
	private static TeamanIndexPageBusiness mInstance = null;
	
	/**当前位置 用于上拉动作的起始页*/
	private int mRecommendArticleListPage = 1;

	/**实现单例模式*/
	public static TeamanIndexPageBusiness getInstance() {
		if (mInstance == null) {
			mInstance = new TeamanIndexPageBusiness();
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
		// The tag alone chooses which listener hears the failure, and action is passed through as
		// read from the reply; a tag matching none of the five constants is dropped without any
		// callback.
		String reqTag = res.getReqtag();
		String action = res.getAction();

		if (reqTag.equals(REQ_Bannerlist_TAG)) {
			if(mOnBannerlistCallBack != null) {
				mOnBannerlistCallBack.onBannerlistCallBackFailed(action, errorMsg);
			}
		} else if (reqTag.equals(REQ_Talent_TAG)) {
			if(mOnTalentCallBack != null) {
				mOnTalentCallBack.onTalentCallBackFailed(action, errorMsg);
			}
		} else if (reqTag.equals(REQ_RecommendArticleList_Pulldown_TAG)) {
			if(mOnPullToRefreshRecommendArticlelistCallBack != null) {
				mOnPullToRefreshRecommendArticlelistCallBack.onPullToRefreshArticlelistFailed(action, errorMsg);
			}
		} else if (reqTag.equals(REQ_RecommendArticleList_Pullup_TAG)) {
			if(mOnPullToRefreshRecommendArticlelistCallBack != null) {
				mOnPullToRefreshRecommendArticlelistCallBack.onPullToRefreshArticlelistFailed(action, errorMsg);
			}
		} else if (reqTag.equals(REQ_Label_TAG)) {
			if(mOnLabelCallBack != null) {
				mOnLabelCallBack.onLabelCallBackFailed(action, errorMsg);
			}
		}
	}

	/**
	 * 处理本次请求返回的response
	 * @param res
	 */
	@Override
	public void handleRequestResponse(BaseRes res) {
		// Dispatch is by response class first and tag second; a reply whose class matches but
		// whose tag differs from the expected constant reaches no listener.
		if (res instanceof BannerlistRes) {
			BannerlistRes bannerlistRes = (BannerlistRes) res;

			String reqTag = bannerlistRes.getReqtag();
			String action = bannerlistRes.getAction();
			List<BannerlistMessage> rows = bannerlistRes.getMsg().getRows();

			Log.e(TAG, "Reqtag=" + reqTag);

			if (reqTag.equals(REQ_Bannerlist_TAG) && mOnBannerlistCallBack != null) {
				mOnBannerlistCallBack.onBannerlistCallBackSucceed(action, rows);
			}
		} else if (res instanceof TagListRes) {
			TagListRes tagListRes = (TagListRes) res;

			String reqTag = tagListRes.getReqtag();
			String action = tagListRes.getAction();
			List<TaglistMessage> rows = tagListRes.getMsg().getRows();

			Log.e(TAG, "Reqtag=" + reqTag);

			if (reqTag.equals(REQ_Label_TAG) && mOnLabelCallBack != null) {
				mOnLabelCallBack.onLabelCallBackSucceed(action, rows);
			}
		} else if (res instanceof TalentRes) {
			TalentRes talentRes = (TalentRes) res;

			String reqTag = talentRes.getReqtag();
			String action = talentRes.getAction();
			List<TalentMessage> rows = talentRes.getMsg().getRows();

			Log.e(TAG, "Reqtag=" + reqTag);

			if (reqTag.equals(REQ_Talent_TAG) && mOnTalentCallBack != null) {
				mOnTalentCallBack.onTalentCallBackSucceed(action, rows);
			}
		} else if (res instanceof IndexPageArticlelistRes) {
			IndexPageArticlelistRes pullToRefreshArticlelistRes = (IndexPageArticlelistRes) res;

			String reqTag = pullToRefreshArticlelistRes.getReqtag();
			String action = pullToRefreshArticlelistRes.getAction();
			// Article replies carry an info list alongside rows, and both are handed to the
			// listener as received.
			List<Info> info = pullToRefreshArticlelistRes.getMsg().getInfo();
			List<ArticleMessage> rows = pullToRefreshArticlelistRes.getMsg().getRows();

			Log.e(TAG, "Reqtag=" + reqTag);

			// A pull-down fetched page 1, so the counter is set to 2 outright, discarding earlier
			// pull-up progress; a pull-up reply adds one even when rows is empty. Example: a
			// refresh and then three pull-ups request pages 1, 2, 3 and 4 and leave the counter at
			// 5, and the next refresh reply puts it back to 2.
			if (reqTag.equals(REQ_RecommendArticleList_Pulldown_TAG)) {
				//更新起始页
				mRecommendArticleListPage = 2;
				if (mOnPullToRefreshRecommendArticlelistCallBack != null) {
					mOnPullToRefreshRecommendArticlelistCallBack.onPullToRefreshArticlelistSucceed(action, info, rows);
				}
			} else if (reqTag.equals(REQ_RecommendArticleList_Pullup_TAG)) {
				//更新起始页
				mRecommendArticleListPage++;
				if (mOnPullToRefreshRecommendArticlelistCallBack != null) {
					mOnPullToRefreshRecommendArticlelistCallBack.onPullToRefreshArticlelistSucceed(action, info, rows);
				}
			}
		}
	}
	
	/**
	 * 获取推荐文章列表第一页，用于下拉刷新
	 */
	private void getNewArticleList() {
		// Asks for page 1 with 10 rows under the pull-down tag and leaves the counter alone; the
		// counter changes only when the reply arrives.
		IndexPageArticlelistReq req = new IndexPageArticlelistReq();

		//设置tag标识为下拉刷新
		req.setReqtag(REQ_RecommendArticleList_Pulldown_TAG);

		List<SyncReqBean> syncParams = new ArrayList<SyncReqBean>();

		SyncReqBean syncReqBean = new SyncReqBean();
		// This inner tag names the server interface to call, which is separate from the outer
		// request tag used to route the reply here.
		syncReqBean.setReqTag("rest_homepage_article");

		Hashtable<String, Object> params = new Hashtable<String, Object>();
		//获取第一页
		params.put("page", 1);
		//一页有十行数据
		params.put("num", 10);
		syncReqBean.setReqparm(params);

		syncParams.add(syncReqBean);

		req.setSyncParams(syncParams);

		// Passing this as handler makes the reply come back to this object's two handle methods.
		SyncRequestManager.getInstance().send(this, req);
	}
	
	/**
	 * Asks for the page held in mRecommendArticleListPage, 10 rows each, under the pull-up tag.
	 * Before any refresh reply the counter is still 1, so a first pull-up fetches page 1, and two
	 * pull-ups sent before either reply both ask for the same page.
	 */
	private void getNextPageArticleList() {
		IndexPageArticlelistReq req = new IndexPageArticlelistReq();

		//设置tag标识为上拉加载
		req.setReqtag(REQ_RecommendArticleList_Pullup_TAG);

		List<SyncReqBean> syncParams = new ArrayList<SyncReqBean>();

		SyncReqBean syncReqBean = new SyncReqBean();
		syncReqBean.setReqTag("rest_homepage_article");

		Hashtable<String, Object> params = new Hashtable<String, Object>();
		//获取第mRecommendArticleListPage页
		params.put("page", mRecommendArticleListPage);
		//一页有十行数据
		params.put("num", 10);
		syncReqBean.setReqparm(params);

		syncParams.add(syncReqBean);

		req.setSyncParams(syncParams);

		SyncRequestManager.getInstance().send(this, req);
	}

	/**
	 * True reloads from page 1; false continues from the counter.
	 */
	public void getArticleList(boolean isRefresh) {
		if (isRefresh) {
			getNewArticleList();
		} else {
			getNextPageArticleList();
		}
	}
	
	/**
	 * 获取轮播图事件
	 */
	public void getBannerlist() {
		BannerlistReq req = new BannerlistReq();

		//设置tag标识为轮播图
		req.setReqtag(REQ_Bannerlist_TAG);
		
		List<SyncReqBean> syncParams = new ArrayList<SyncReqBean>();
		
		SyncReqBean syncReqBean = new SyncReqBean();
		syncReqBean.setReqTag("rest_homepage_bannerlist");
		// The banner interface takes no parameters, so the parameter table is null rather than
		// empty.
		syncReqBean.setReqparm(null);
		syncParams.add(syncReqBean);
		
		req.setSyncParams(syncParams);
		
		SyncRequestManager.getInstance().send(this, req);
	}
	
	/**
	 * 获取标签
	 */
	public void getLabelList() {
		TagListReq req = new TagListReq();

		//设置tag标识为标签
		req.setReqtag(REQ_Label_TAG);
		
		List<SyncReqBean> syncParams = new ArrayList<SyncReqBean>();
		
		SyncReqBean syncReqBean = new SyncReqBean();
		//输入接口名称
		syncReqBean.setReqTag("rest_article_taglist");

		// Always the first 8 tags of type 1; tags keep no paging state, unlike articles.
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		//获取类型
		params.put("type", 1);
		//获取页码
		params.put("page", 1);
		//获取每页获取行数
		params.put("num", 8);
		syncReqBean.setReqparm(params);
		
		syncParams.add(syncReqBean);
		
		req.setSyncParams(syncParams);
		
		SyncRequestManager.getInstance().send(this, req);
	}
	
	/**
	 * 获取达人
	 */
	public void getTalent() {
		TalentReq req = new TalentReq();

		//设置tag标识为达人
		req.setReqtag(REQ_Talent_TAG);
		
		List<SyncReqBean> syncParams = new ArrayList<SyncReqBean>();
		
		SyncReqBean syncReqBean = new SyncReqBean();
		syncReqBean.setReqTag("rest_homepage_talent");
		syncReqBean.setReqparm(null);
		syncParams.add(syncReqBean);
		
		req.setSyncParams(syncParams);
		
		SyncRequestManager.getInstance().send(this, req);
	}
	
	/**
	 * Each data kind has a single listener slot, so setting a new listener replaces the earlier
	 * one and only the latest is notified.
	 */
	public void setOnBannerlistCallBack(OnBannerlistCallBack mOnBannerlistCallBack) {
		this.mOnBannerlistCallBack = mOnBannerlistCallBack;
	}

	/**
	 * Success receives the rows of a banner reply; failure receives the reply's action and the
	 * error message passed to handleExceptionResponse.
	 */
	public interface OnBannerlistCallBack {
		public void onBannerlistCallBackSucceed(String action, List<BannerlistMessage> entityList);
		public void onBannerlistCallBackFailed(String action, String errorMsg);
	}
	
	public void setOnLabelCallBack(OnLabelCallBack mOnLabelCallBack) {
		this.mOnLabelCallBack = mOnLabelCallBack;
	}

	public interface OnLabelCallBack {
		public void onLabelCallBackSucceed(String action, List<TaglistMessage> rows);
		public void onLabelCallBackFailed(String action, String errorMsg);
	}
	
	public void setOnTalentCallBack(OnTalentCallBack mOnTalentCallBack) {
		this.mOnTalentCallBack = mOnTalentCallBack;
	}

	public interface OnTalentCallBack {
		public void onTalentCallBackSucceed(String action, List<TalentMessage> rows);
		public void onTalentCallBackFailed(String action, String errorMsg);
	}
	
	/**下拉上拉回调*/
	public void setOnPullToRefreshRecommendArticlelistCallBack(
			OnPullToRefreshRecommendArticlelistCallBack mOnPullToRefreshRecommendArticlelistCallBack) {
		this.mOnPullToRefreshRecommendArticlelistCallBack = mOnPullToRefreshRecommendArticlelistCallBack;
	}

	public interface OnPullToRefreshRecommendArticlelistCallBack {
		public void onPullToRefreshArticlelistSucceed(String action, List<Info> info, List<ArticleMessage> rows);
		public void onPullToRefreshArticlelistFailed(String action, String errorMsg);
	}
}

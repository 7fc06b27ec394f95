/*
 * Runs the paged topic list, keyword topic search, follow/unfollow and topic-detail requests
 * through a shared SyncRequestManager, and routes each reply or failure to the matching listener.
 * Every request carries a reqtag constant, and the reply is matched against the same constant in
 * handleRequestResponse or handleExceptionResponse. A first-page request always asks for page 1. A
 * later-page request sends a counter that is set to 2 when a first-page reply arrives and grows by
 * one with each later-page reply. The singleton holds one listener per request kind plus these
 * counters, so every caller shares them.
 */
package com.ixbelio.android.modle.business;

import android.util.Log;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.bean.ArticleMessage;
import com.ixbelio.android.modle.bean.TopicInfoMessage;
import com.ixbelio.android.modle.bean.TopiclistMessage;
import com.ixbelio.android.modle.request.FollowtopicReq;
import com.ixbelio.android.modle.request.QrybytopicReq;
import com.ixbelio.android.modle.request.SearchTopicListReq;
import com.ixbelio.android.modle.request.TopicListReq;
import com.ixbelio.android.modle.response.FollowRes;
import com.ixbelio.android.modle.response.QrybytopicRes;
import com.ixbelio.android.modle.response.SearchTopicListRes;
import com.ixbelio.android.modle.response.TopicListRes;
import com.framework.a.a.MySharedPreferences;
import com.ixbelio.android.modle.SyncModle.GsonParser;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class TopicBusiness extends BaseBusiness {

    private static final String TAG = "TopicBusiness";

    /**
     * 单例对象
     */
    private static TopicBusiness mInstance;

    /**
     * 获取话题列表
     */
    private static final String REQ_getTopiclist_Pulldown_TAG = "Pulldown_getTopiclist";
    /**
     * Pull-down and pull-up versions of each list differ only by these tags; the tag that comes
     * back on the reply decides whether the page counter resets to 2 or advances by one.
     */
    private static final String REQ_getTopiclist_Pullup_TAG = "Pullup_getTopiclist";

    /**
     * 搜索话题列表
     */
    private static final String REQ_searchTopicList_Pulldown_TAG = "Pulldown_searchTopicList";
    private static final String REQ_searchTopicList_Pullup_TAG = "Pullup_searchTopicList";

    /**
     * 关注
     */
    private static final String REQ_followtopic_TAG = "followtag";

    /**
     * 话题详情列表
     */
    private static final String REQ_topicDetailList_Pulldown_TAG = "Pulldown_topicDetailList";
    private static final String REQ_topicDetailList_Pullup_TAG = "Pullup_topicDetailList";

    /**
     * 获取话题回调对象
     */
    private OnGetTopiclistCallBack mOnGetTopiclistCallBack;
    /**
     * 搜索话题回调对象
     */
    private OnSearchTopiclistCallBack mOnSearchTopiclistCallBack;
    /**
     * 关注话题回调对象
     */
    private OnFollowtopicCallBack mOnFollowtopicCallBack;

    /**
     * Receives both the topic header info and the article rows of each detail page; while null,
     * detail replies and failures are dropped.
     */
    private OnTopicDetailListCallBack mTopicDetailListCallBack;

    /**
     * 获取下拉话题列表页码
     */
    private int mTopiclistPage = 1;
    /**
     * 搜索话题列表页码
     */
    private int mSearchTopiclistPage = 1;
    /**
     * Each page counter holds the page the next pull-up will request: it starts at 1, becomes 2
     * after a first-page reply and rises by one per pull-up reply, never on failure.
     */
    private int mTopicDetailPage = 1;

    /**
     * 获取实例化对象
     */
    public static TopicBusiness getInstance() {
        // Created lazily on first call without locking; every later call returns the same object,
        // so its listeners and page counters are shared by all screens that use it.
        if(mInstance == null) {
            mInstance = new TopicBusiness();
        }
        return mInstance;
    }

    /**
     * 设置获取话题列表回调对象
     */
    public void setOnGetTopiclistCallBack(OnGetTopiclistCallBack
                                                  callback) {

        // Only one listener is kept: a later call replaces the earlier one, and passing null stops
        // delivery.
        mOnGetTopiclistCallBack = callback;
    }

    /**
     * 设置搜索话题列表回调对象
     */
    public void setOnSearchTopiclistCallBack(OnSearchTopiclistCallBack callback){
        mOnSearchTopiclistCallBack = callback;
    }

    public void setOnTopicDetailListCallBack(OnTopicDetailListCallBack callback){
        mTopicDetailListCallBack = callback;
    }
    /**
     * 设置关注回调对象
     */
    public void setOnFollowtagCallBack(OnFollowtopicCallBack callback){
        mOnFollowtopicCallBack = callback;
    }

    /**
     * 获取话题列表回调
     */
    public interface OnGetTopiclistCallBack {

        void onGetTopiclistFailed(String action, String errMsg);
        void onGetTopiclistSucceed(String action, List<TopiclistMessage> beans);
    }

    /**
     * 搜索话题列表回调
     */
    public interface OnSearchTopiclistCallBack {
        void onSearchTopiclistFailed(String action, String errMsg);
        void onSearchTopiclistSucceed(String action, List<TopiclistMessage> beans);
    }

    /**
     * 关注回调
     */
    public interface OnFollowtopicCallBack{
        void onFollowtopicFailed(String action, String errMsg);
        void onFollowtopicSucceed(String action);
    }

    public interface OnTopicDetailListCallBack{
        void onTopicDetailListFailed(String action, String errMsg);
        void onTopicDetailListSucceed(String action, TopicInfoMessage message, List<ArticleMessage> beans);
    }

    /**
     * isNew=true always asks for page 1; false asks for mTopiclistPage, the value left by the
     * previous reply.
     */
    public void getTopicList(boolean isNew, int order){
        if(isNew){
            getNewTopicList(order);
        }else{
            getNextPageTopicList(order);
        }
    }

    /**
     * 获取第一页话题列表数据
     */
    private void getNewTopicList(int order){
        TopicListReq req = new TopicListReq();
        req.setReqtag(REQ_getTopiclist_Pulldown_TAG);
        // Each request wraps a single SyncReqBean in a list; the bean's tag names the server
        // method, while the outer reqtag routes the reply back to this class.
        List<SyncReqBean> beans = new ArrayList();
        SyncReqBean bean = new SyncReqBean();

        bean.setReqTag("rest_article_topiclist");
        Hashtable<String, Object> p = new Hashtable<String, Object>();
        p.put("order", order);
        // Page is fixed at 1 here; the counter only moves when the reply arrives in
        // handleRequestResponse, with 10 rows asked per page.
        p.put("page", 1);
        p.put("num", 10);
        bean.setReqparm(p);
        beans.add(bean);

        req.setSyncParams(beans);
        SyncRequestManager.getInstance().send(this, req);
    }

    /**
     * 获取下一页话题列表数据
     * @param order
     */
    private void getNextPageTopicList(int order){
        TopicListReq req = new TopicListReq();
        req.setReqtag(REQ_getTopiclist_Pullup_TAG);
        List<SyncReqBean> beans = new ArrayList();
        SyncReqBean bean = new SyncReqBean();

        bean.setReqTag("rest_article_topiclist");
        Hashtable<String, Object> p = new Hashtable<String, Object>();
        p.put("order", order);
        // Sends the counter as it stands, so two pull-ups issued before a reply both ask for the
        // same page, for example both for page 2.
        p.put("page", mTopiclistPage);
        p.put("num", 10);
        bean.setReqparm(p);
        beans.add(bean);

        req.setSyncParams(beans);
        SyncRequestManager.getInstance().send(this, req);
    }

    /**
     * 键入关键字搜索话题
     */
    public void searchTopicList(boolean isNew ,String keyword, int order){
        if(isNew)
            getNewSearchTopicList(keyword, order);
        else
            getNextPageSearchTopicList(keyword, order);
    }

    /**
     *  获取第一页话题搜索列表数据
     *
     * @param keyword 搜索关键字
     * @param order  排序，0时不传
     */
    private void getNewSearchTopicList(String keyword, int order){
        SearchTopicListReq req = new SearchTopicListReq();
        req.setReqtag(REQ_searchTopicList_Pulldown_TAG);
        List<SyncReqBean> beans = new ArrayList();
        SyncReqBean bean = new SyncReqBean();

        bean.setReqTag("rest_article_searchtopic");
        Hashtable<String, Object> p = new Hashtable<>();
        p.put("keyword", keyword);
        // An order of 0 leaves the key out of the request instead of sending 0.
        if(0!=order)
            p.put("order", order);
        p.put("page", 1);
        p.put("num", 10);
        bean.setReqparm(p);
        beans.add(bean);

        req.setSyncParams(beans);
        SyncRequestManager.getInstance().send(this, req);
    }

    /**
     * 获取下一页话题搜索列表数据
     * @param keyword 搜索关键字
     * @param order  排序，0时不传
     */
    private void getNextPageSearchTopicList(String keyword, int order){
        SearchTopicListReq req = new SearchTopicListReq();
        req.setReqtag(REQ_searchTopicList_Pullup_TAG);
        List<SyncReqBean> beans = new ArrayList();
        SyncReqBean bean = new SyncReqBean();

        bean.setReqTag("rest_article_searchtopic");
        Hashtable<String, Object> p = new Hashtable<>();
        p.put("keyword", keyword);
        if(0!=order)
            p.put("order", order);
        // mSearchTopiclistPage is not tied to the keyword or order; only a first-page search reply
        // resets it.
        p.put("page", mSearchTopiclistPage);
        p.put("num", 10);
        bean.setReqparm(p);
        beans.add(bean);

        req.setSyncParams(beans);
        SyncRequestManager.getInstance().send(this, req);
    }

    /**
     *  关注话题
     *  @param userid  用户ID
     *  @param tid  话题id
     *  @param tag    关注标志
     */
    public void followtopic(int userid, int tid, int tag){
        FollowtopicReq req = new FollowtopicReq();
        req.setReqtag(REQ_followtopic_TAG);
        List<SyncReqBean> beans = new ArrayList();
        SyncReqBean bean = new SyncReqBean();

        bean.setReqTag("rest_article_followtopic");
        Hashtable<String, Object> p = new Hashtable<>();
        // flag carries the tag argument unchanged; the reply gives no follow state back, only
        // success or failure.
        p.put("userId", userid);
        p.put("topicId", tid);
        p.put("flag", tag);
        bean.setReqparm(p);
        beans.add(bean);

        req.setSyncParams(beans);
        SyncRequestManager.getInstance().send(this, req);
    }

    /**
     * direction is forwarded as the request's type parameter; paging works like the topic list,
     * with 10 rows per page.
     */
    public void qryTopicDetailList(boolean isNew, int topicId, int direction){
        if(isNew){
            qryNewDetailList(topicId, direction);
        }else{
            qryNextPageDetailList(topicId, direction);
        }
    }

    private void qryNewDetailList(int topicId, int type){
        QrybytopicReq req = new QrybytopicReq();
        req.setReqtag(REQ_topicDetailList_Pulldown_TAG);
        List<SyncReqBean> beans = new ArrayList();
        SyncReqBean bean = new SyncReqBean();

        bean.setReqTag("rest_article_qrybytopic");
        Hashtable<String, Object> p = new Hashtable<>();
        p.put("topicId", topicId);
        p.put("type", type);
        p.put("page", 1);
        p.put("num", 10);
        bean.setReqparm(p);
        beans.add(bean);

        req.setSyncParams(beans);
        SyncRequestManager.getInstance().send(this, req);
    }
    private void qryNextPageDetailList(int topicId, int type){
        QrybytopicReq req = new QrybytopicReq();
        req.setReqtag(REQ_topicDetailList_Pullup_TAG);
        List<SyncReqBean> beans = new ArrayList();
        SyncReqBean bean = new SyncReqBean();

        bean.setReqTag("rest_article_qrybytopic");
        Hashtable<String, Object> p = new Hashtable<>();
        p.put("topicId", topicId);
        p.put("type", type);
        p.put("page", mTopicDetailPage);
        p.put("num", 10);
        bean.setReqparm(p);
        beans.add(bean);

        req.setSyncParams(beans);
        SyncRequestManager.getInstance().send(this, req);
    }

    @Override
    public void handleRequestResponse(BaseRes res) {
        // Replies are routed first by response class, then by reqtag; a tag that matches no branch
        // is ignored. Pull-down and pull-up call the same success method, so the listener gets no
        // flag saying whether the rows replace or extend the list.
        if(res instanceof TopicListRes) {
            TopicListRes t_res = (TopicListRes) res;

            String status = t_res.getReqtag();
            String action = t_res.getAction();
            List<TopiclistMessage> messages = t_res.getMsg().getRows();

            Log.e(TAG,"Reqtag=" + status);

            if(status.equals(REQ_getTopiclist_Pulldown_TAG)) {
                // Example: a pull-down reply sets 2, the next pull-up sends page 2, and its reply
                // makes the counter 3.
                mTopiclistPage = 2;
                if(mOnGetTopiclistCallBack != null) {

                    mOnGetTopiclistCallBack.onGetTopiclistSucceed(action, messages);
                }
            }else if(status.equals(REQ_getTopiclist_Pullup_TAG)) {
                mTopiclistPage = mTopiclistPage + 1;
                if(mOnGetTopiclistCallBack != null){

                    mOnGetTopiclistCallBack.onGetTopiclistSucceed(action, messages);
                }
            }

        }else if(res instanceof SearchTopicListRes) {
            SearchTopicListRes s_res = (SearchTopicListRes) res;

            String status = s_res.getReqtag();
            String action = s_res.getAction();
            List<TopiclistMessage> messages = s_res.getMsg().getRows();

            Log.e(TAG,"Reqtag=" + status);

            if(status.equals(REQ_searchTopicList_Pulldown_TAG)) {
                mSearchTopiclistPage = 2;
                if(mOnSearchTopiclistCallBack != null) {

                    mOnSearchTopiclistCallBack.onSearchTopiclistSucceed(action, messages);
                }
            }else if(status.equals(REQ_searchTopicList_Pullup_TAG)) {
                mSearchTopiclistPage = mSearchTopiclistPage + 1;
                if(mOnSearchTopiclistCallBack != null){

                    mOnSearchTopiclistCallBack.onSearchTopiclistSucceed(action, messages);
                }
            }
        }else if(res instanceof FollowRes){
            FollowRes f_res = (FollowRes) res;

            String status = f_res.getReqtag();
            String action = f_res.getAction();

            if(status.equals(REQ_followtopic_TAG)) {
                if(mOnFollowtopicCallBack != null){
                    mOnFollowtopicCallBack.onFollowtopicSucceed(action);
                }
            }
        }else if(res instanceof QrybytopicRes){
            QrybytopicRes detailRes = (QrybytopicRes) res;
            String status = detailRes.getReqtag();
            String action = detailRes.getAction();

            // The snapshot is serialized and written before the tag check, so every detail reply,
            // first page or later, overwrites the single "snapshot" entry in the TopicDetail
            // preferences.
            String snapshot = GsonParser.toJson(detailRes.getMsg().getSnapshot());
            Log.e("SyncRequestManager", "snapshot:" + snapshot);
            MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "TopicDetail")
                    .put("snapshot", snapshot);

            TopicInfoMessage infoMessage = detailRes.getMsg().getInfo();
            List<ArticleMessage> messages = detailRes.getMsg().getRows();

            Log.e(TAG,"Reqtag=" + status);
            if(status.equals(REQ_topicDetailList_Pulldown_TAG)) {
                // The detail counter follows the same reset-to-2 and add-one rule as the other
                // lists, per reply rather than per request.
                mTopicDetailPage = 2;
                if(mTopicDetailListCallBack != null) {

                    mTopicDetailListCallBack.onTopicDetailListSucceed(action, infoMessage, messages);
                }
            }else if(status.equals(REQ_topicDetailList_Pullup_TAG)) {
                mTopicDetailPage = mTopicDetailPage + 1;
                if(mTopicDetailListCallBack != null){

                    mTopicDetailListCallBack.onTopicDetailListSucceed(action, infoMessage, messages);
                }
            }
        }
    }

    @Override
    public void handleExceptionResponse(BaseRes res, String errMsg) {
        // Failures are routed by reqtag alone, and no page counter changes here, so retrying a
        // failed pull-up asks again for the same page.
        String status = res.getReqtag();
        String action = res.getAction();

        if (status.equals(REQ_getTopiclist_Pulldown_TAG)) {

            if (mOnGetTopiclistCallBack != null)
                mOnGetTopiclistCallBack.onGetTopiclistFailed(action, errMsg);

        } else if (status.equals(REQ_getTopiclist_Pullup_TAG)) {

            if (mOnGetTopiclistCallBack != null)
                mOnGetTopiclistCallBack.onGetTopiclistFailed(action, errMsg);

        } else if (status.equals(REQ_searchTopicList_Pulldown_TAG)) {

            if (mOnSearchTopiclistCallBack != null)
                mOnSearchTopiclistCallBack.onSearchTopiclistFailed(action, errMsg);

        } else if (status.equals(REQ_searchTopicList_Pullup_TAG)) {

            if (mOnSearchTopiclistCallBack != null)
                mOnSearchTopiclistCallBack.onSearchTopiclistFailed(action, errMsg);

        } else if (status.equals(REQ_followtopic_TAG)) {

            if (mOnFollowtopicCallBack != null)
                mOnFollowtopicCallBack.onFollowtopicFailed(action, errMsg);

        } else if (status.equals(REQ_topicDetailList_Pulldown_TAG)) {

            if (mTopicDetailListCallBack != null)
                mTopicDetailListCallBack.onTopicDetailListFailed(action, errMsg);

        } else if (status.equals(REQ_topicDetailList_Pullup_TAG)) {

            if (mTopicDetailListCallBack != null)
                mTopicDetailListCallBack.onTopicDetailListFailed(action, errMsg);

        }
    }
}

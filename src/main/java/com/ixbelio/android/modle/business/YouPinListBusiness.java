/*
 * Loads a paged list for pull-to-refresh screens: a refresh asks for page 1, and a load-more asks
 * for the page after the last one received, ten items per request. Both requests go through
 * SyncRequestManager with this object as receiver, and their replies are routed by local tag into
 * one shared listener. The pageSize counter is the state the two paths share: a successful refresh
 * resets it and each successful load-more advances it.
 */
package com.ixbelio.android.modle.business;

import android.util.Log;

import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.bean.YouPinListMessage;
import com.ixbelio.android.modle.request.YouPinListReq;
import com.ixbelio.android.modle.response.YouPinListRes;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Used as a single instance through getInstance, so the page counter is shared by every screen
 * that uses it.
 */
public class YouPinListBusiness extends BaseBusiness {
    private static YouPinListBusiness mInstance =null;
    private static final String REQ_YouPinList_Pullup_TAG = "youpinuplist";
    private static final String REQ_YouPinList_Pulldown_TAG = "youpindownnextlist";
    /**
     * Next page number for load-more: it starts at 1, becomes 2 after a successful refresh and
     * grows by one after each successful load-more. Example: a refresh gets page 1 and sets 2; a
     * load-more then sends page 2 and on success moves it to 3. A failed request leaves it
     * unchanged, so a retry asks for the same page.
     */
    private int pageSize = 1;
    private OnPullToRefreshYouPinListCallBack mOnPullToRefreshYouPinListCallBack;

    public static YouPinListBusiness getInstance() {
        if (mInstance == null) {
            mInstance = new YouPinListBusiness();
        }
        return mInstance;
    }

    /**
     * 下拉刷新
     */
    public void getNewYouPinList() {
        YouPinListReq req = new YouPinListReq();
        req.setReqtag(REQ_YouPinList_Pulldown_TAG);
        List<SyncReqBean> params = new ArrayList<SyncReqBean>();
        SyncReqBean bean = new SyncReqBean();
        bean.setReqTag("rest_youpin_list");
        Hashtable<String, Object> paramsh = new Hashtable<String, Object>();
        // A refresh asks for page 1 with 10 items regardless of pageSize; the counter is reset
        // only when the reply arrives.
        paramsh.put("page", 1);
        paramsh.put("num", 10);
        bean.setReqparm(paramsh);
        params.add(bean);
        req.setSyncParams(params);
        SyncRequestManager.getInstance().send(this, req);
    }

    /**
     * 上拉更多
     */
    public void getNextPageYouPinList() {
        YouPinListReq req = new YouPinListReq();
        req.setReqtag(REQ_YouPinList_Pullup_TAG);
        List<SyncReqBean> params = new ArrayList<SyncReqBean>();
        SyncReqBean bean = new SyncReqBean();
        bean.setReqTag("rest_youpin_list");
        Hashtable<String, Object> paramsh = new Hashtable<String, Object>();
        // The counter is read when the request is sent but advanced only when its reply succeeds,
        // so two load-more calls made before a reply both ask for the same page.
        paramsh.put("page", pageSize);
        paramsh.put("num", 10);
        bean.setReqparm(paramsh);
        params.add(bean);
        req.setSyncParams(params);
        SyncRequestManager.getInstance().send(this, req);
    }

    /**
     * true selects a refresh, false a load-more.
     */
    public void getYouPinList(boolean refresh) {
        if (refresh) {
            getNewYouPinList();
        } else {
            getNextPageYouPinList();
        }
    }

    public OnPullToRefreshYouPinListCallBack getmOnPullToRefreshYouPinListCallBack() {
        return mOnPullToRefreshYouPinListCallBack;
    }

    public void setmOnPullToRefreshYouPinListCallBack(
            OnPullToRefreshYouPinListCallBack mOnPullToRefreshYouPinListCallBack) {
        this.mOnPullToRefreshYouPinListCallBack = mOnPullToRefreshYouPinListCallBack;
    }

    @Override
    public void handleRequestResponse(BaseRes res) {
        String tag = res.getReqtag();
        String action = res.getAction();
        Log.println(Log.DEBUG, "###xl dubg###", "++" + tag);
        if (tag.equals(REQ_YouPinList_Pulldown_TAG)) {
            List<YouPinListMessage> list = ((YouPinListRes) res).getMsg().getRows();
            // Set to 2 rather than 1 because page 1 has just been received, so the next load-more
            // asks for page 2.
            pageSize=2;
            if (mOnPullToRefreshYouPinListCallBack != null) {
                // Refresh and load-more use the same success method, so the listener cannot tell
                // from the call alone whether to replace or append the list.
                mOnPullToRefreshYouPinListCallBack.onPullToRefreshYouPinListSucceed(action, list);
            }
        } else if (tag.equals(REQ_YouPinList_Pullup_TAG)) {
            pageSize++;
            List<YouPinListMessage> list = ((YouPinListRes) res).getMsg().getRows();
            if (mOnPullToRefreshYouPinListCallBack != null) {
                mOnPullToRefreshYouPinListCallBack.onPullToRefreshYouPinListSucceed(action, list);
            }
        }

    }

    @Override
    public void handleExceptionResponse(BaseRes res, String errMsg) {
        String tag = res.getReqtag();
        String action = res.getAction();

        // A failure on either tag goes to the same method and leaves pageSize unchanged.
        if ( tag.equals(REQ_YouPinList_Pullup_TAG)
                || tag.equals(REQ_YouPinList_Pulldown_TAG)) {
            if (mOnPullToRefreshYouPinListCallBack != null) {
                mOnPullToRefreshYouPinListCallBack.onPullToRefreshYouPinListFailed(action,errMsg);
            }
        }
    }

    /**
     * One listener serves both refresh and load-more results.
     */
    public interface OnPullToRefreshYouPinListCallBack {
        public void onPullToRefreshYouPinListSucceed(String action, List<YouPinListMessage> mList);

        public void onPullToRefreshYouPinListFailed(String action, String errMsg);
    }
}

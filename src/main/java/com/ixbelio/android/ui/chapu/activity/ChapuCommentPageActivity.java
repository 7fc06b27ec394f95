/*
 * Shows the comment list for one chapu, chosen by the "chapuId" extra, and lets the signed-in user
 * post a new comment. Each request goes out through SyncRequestManager with a request tag, and the
 * response comes back to handleRequestResponse or handleExceptionResponse, which branch on that
 * tag. A pull down reloads page 1 and replaces the adapter's rows. A pull up fetches the page held
 * in mChapuCommentListPage and appends its rows, and mRefreshState decides which of the two
 * happens. A successful post returns result code 8 to the caller and closes the screen.
 */
package com.ixbelio.android.ui.chapu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.ui.activity.BaseActivity;
import com.ixbelio.android.ui.chapu.adapter.ChapuCommentListAdapter;
import com.ixbelio.android.ui.chapu.bean.ChapuCommentInfo;
import com.ixbelio.android.ui.chapu.request.ChaPuRequest;
import com.ixbelio.android.ui.chapu.response.ChapuCommentlistResponse;
import com.ixbelio.android.ui.util.KeyBoardUtils;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.teaman.R;
import com.framework.network.NetworkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ChapuCommentPageActivity extends BaseActivity {

    private ListView mListView;
    private PullToRefreshListView mPullRefreshListView;
    private RelativeLayout mNoDataLayout;
    private TextView mLeftTv, mTitleTV;

    private EditText editText;
    private TextView send_bt;
    private ChapuCommentListAdapter mCommentListAdapter;
    /**
     * Read from the launching intent's extras. It stays 0 if there are no extras or no "chapuId"
     * key, and it is sent with every list and comment request.
     */
    private int chapuId;
    /**
     * True when the latest pull was a refresh and false for a load-more; setListViewData reads it
     * to replace rows rather than append them.
     */
    private boolean mRefreshState;
    /**
     * Page number to request on the next pull up. It is reset to 2 after page 1 loads and goes up
     * by one after each extra page loads: a refresh leaves it at 2, then one pull up fetches page
     * 2 and leaves it at 3.
     */
    private int mChapuCommentListPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_articlecommentpage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard when the screen leaves the foreground, because initData opens
        // it.
        KeyBoardUtils.closeKeybord(editText, this);
    }

    @Override
    protected void onDestroy() {
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void init() {
        getDataFromBundle();
    }

    @Override
    protected void initViews() {
        mLeftTv = (TextView) findViewById(R.id.title_back);
        mTitleTV = (TextView) findViewById(R.id.title_tv);
        setTitleBarStyle(getResources().getString(R.string.comment));

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.articlecommentpage_list);
        mListView = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(mListView);

        // BOTH enables the pull-down refresh and the pull-up load-more, and both are routed to
        // onRefreshListener2.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mNoDataLayout = (RelativeLayout) findViewById(R.id.NoDate_layout);
        editText = (EditText) findViewById(R.id.comment_edit);
        send_bt = (TextView) findViewById(R.id.comment_send);
    }

    @Override
    protected void initData() {
        // The adapter is built only once, so a repeated initData keeps its rows and only attaches
        // it to the list again.
        if (mCommentListAdapter == null) {
            mCommentListAdapter = new ChapuCommentListAdapter(this);
            mCommentListAdapter.initData();
        }
        mListView.setAdapter(mCommentListAdapter);
        KeyBoardUtils.openKeybord(editText, this);
        // Starts the first load of page 1 as a refresh.
        pullToRefresh(true);
    }

    @Override
    protected void setListener() {
        mLeftTv.setOnClickListener(this);
        mPullRefreshListView.setOnRefreshListener(onRefreshListener2);
        send_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                KeyBoardUtils.closeKeybord(editText, this);
                this.finish();
                break;
            case R.id.comment_send:
                String commentText = editText.getText().toString();
                // Only the exact empty string is rejected, so whitespace-only text still goes on
                // to be posted.
                if (!commentText.equals("")) {
                    // A null login info means no user is signed in, so the user is sent to log in
                    // instead of posting.
                    LoginUserInfoMessage info = UserCache.getInstance().getUserLoginInfo();
                    if (info != null) {
                        commentChapu(info.getUserId(), commentText);
                    } else {
                        startReloginActivity();
                        ToastHelper.toastShort(this, getResources().getString(R.string.please_login));
                    }
                } else {
                    ToastHelper.toastShort(this, getResources().getString(R.string.add_comment_content));
                }

                break;
        }
    }

    @Override
    public void handleRequestResponse(BaseRes baseRes) {
        // This tag comes from getChapuCommentList and marks a refresh, so the next pull up must
        // ask for page 2.
        if (baseRes.getReqtag().equals("rest/chapu/qrycomments")) {
            mChapuCommentListPage = 2;
            successCommentRefreshLayout(((ChapuCommentlistResponse) baseRes).getMsg().getRows());
        }else if (baseRes.getReqtag().equals("queryChapuCommentsNextPage")) {
            mChapuCommentListPage = mChapuCommentListPage + 1;
            successCommentRefreshLayout(((ChapuCommentlistResponse) baseRes).getMsg().getRows());
        } else if (baseRes.getReqtag().equals("rest/chapu/comment")) {
            ToastHelper.toastShort(this, getResources().getString(R.string.send_comment_success));
            KeyBoardUtils.closeKeybord(editText, this);
            Intent intent = new Intent();
            intent.putExtra("commentSuccess", "yes");
            this.setResult(8, intent);
            this.finish();
        }
    }

    @Override
    public void handleExceptionResponse(BaseRes baseRes, String errMsg) {


        if (baseRes.getReqtag().equals("rest/chapu/qrycomments")
                || baseRes.getReqtag().equals("queryChapuCommentsNextPage")) {
            // A failed load keeps whatever rows the list already has. The empty-state layout
            // appears only when there are none, and the pull indicator is always stopped.
            if (mCommentListAdapter.getCount() > 0) {
                setNoDataLayout(false);
            } else {
                setNoDataLayout(true);
            }
            mPullRefreshListView.onRefreshComplete();
            ToastHelper.toastShort(this, errMsg);
        } else if (baseRes.getReqtag().equals("rest/chapu/comment")) {
            ToastHelper.toastShort(this, errMsg);
        }
    }

    @Override
    public void setTitleBarStyle(String title) {
        mTitleTV.setText(title);
    }

    /**
     * 下拉刷新和上拉加载事件
     */
    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // With no network, no request is sent and onRefreshComplete just stops the pull
            // indicator.
            if (NetworkUtils.isNetworkAvailable(getBaseContext())) {
                pullToRefresh(true);
            } else {
                refreshView.onRefreshComplete();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            if (NetworkUtils.isNetworkAvailable(getBaseContext())) {
                pullToRefresh(false);
            } else {
                refreshView.onRefreshComplete();
            }
        }

    };

    /**
     * 下拉刷新或上拉加载下一页
     */
    protected void pullToRefresh(boolean isRefresh) {
        // true reloads page 1; false fetches the page held in mChapuCommentListPage.
        if (isRefresh) {
            getChapuCommentList();
        } else {
            getNextPageChapuCommentList();
        }
        // Recorded for the response handler, which reads it to choose between replace and append;
        // it holds the value from the latest call.
        mRefreshState = isRefresh;
    }

    private void getDataFromBundle() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            chapuId = bundle.getInt("chapuId");
        }
    }

    /**
     * 评论茶谱
     */
    private void commentChapu(int userId, String content) {
        ChaPuRequest request = new ChaPuRequest();
        // The comment response is parsed with the list response class; handleRequestResponse only
        // checks its tag.
        request.setBaseRes(ChapuCommentlistResponse.class);
        // handleRequestResponse and handleExceptionResponse match this tag to tell a post from a
        // list load.
        request.setReqtag("rest/chapu/comment");
        List<SyncReqBean> syncParams = new ArrayList<SyncReqBean>();
        SyncReqBean syncParam = new SyncReqBean();
        syncParam.setReqTag("rest/chapu/comment");
        // Server parameters are the posting user, the target chapuId and the comment text.
        Hashtable<String, Object> ht = new Hashtable<String, Object>();
        ht.put("userId", userId);
        ht.put("chapuId", chapuId);
        ht.put("text", content);
        syncParam.setReqparm(ht);
        syncParams.add(syncParam);
        request.setSyncParams(syncParams);
        SyncRequestManager.getInstance().send(this, request);
    }

    /**
     * 获取评论列表
     */
    private void getChapuCommentList() {
        ChaPuRequest request = new ChaPuRequest();
        request.setBaseRes(ChapuCommentlistResponse.class);
        request.setReqtag("rest/chapu/qrycomments");
        List<SyncReqBean> syncParams = new ArrayList<SyncReqBean>();
        SyncReqBean syncParam = new SyncReqBean();
        syncParam.setReqTag("rest/chapu/qrycomments");
        Hashtable<String, Object> ht = new Hashtable<String, Object>();
        // A refresh always asks for page 1, with 10 rows per page.
        ht.put("page", 1);
        ht.put("num", 10);
        ht.put("chapuId", chapuId);
        syncParam.setReqparm(ht);
        syncParams.add(syncParam);
        request.setSyncParams(syncParams);
        SyncRequestManager.getInstance().send(this, request);
    }

    /**
     * 获取下一页评论列表
     */
    private void getNextPageChapuCommentList() {
        ChaPuRequest request = new ChaPuRequest();
        request.setBaseRes(ChapuCommentlistResponse.class);
        // This request tag differs from the server tag set on the SyncReqBean below, so the
        // handlers can tell a load-more from a refresh.
        request.setReqtag("queryChapuCommentsNextPage");
        List<SyncReqBean> syncParams = new ArrayList<SyncReqBean>();
        SyncReqBean syncParam = new SyncReqBean();
        syncParam.setReqTag("rest/chapu/qrycomments");
        Hashtable<String, Object> ht = new Hashtable<String, Object>();
        // The page number is the one tracked by handleRequestResponse, with 10 rows per page as in
        // the refresh.
        ht.put("page", mChapuCommentListPage);
        ht.put("num", 10);
        ht.put("chapuId", chapuId);
        syncParam.setReqparm(ht);
        syncParams.add(syncParam);
        request.setSyncParams(syncParams);
        SyncRequestManager.getInstance().send(this, request);
    }

    /**
     * 评论刷新界面
     */
    private void successCommentRefreshLayout(List<ChapuCommentInfo> list) {

        // A null row list leaves the adapter untouched, but the empty-state check and the
        // indicator stop still run.
        if (list != null) {
            setListViewData(list);
        }
        if (mCommentListAdapter.getCount() > 0) {
            setNoDataLayout(false);
        } else {
            setNoDataLayout(true);
        }
        mPullRefreshListView.onRefreshComplete();
    }

    /**
     * 评论设置列表数据
     */
    private void setListViewData(List<ChapuCommentInfo> list) {
        // mRefreshState was set by the pull that sent this request. A refresh replaces all rows,
        // and a load-more adds the new rows after the current ones.
        if (mRefreshState) {
            mCommentListAdapter.setNewData(list);
        } else {
            mCommentListAdapter.addData(list);
        }
    }

    /**
     * 无数据时显示布局
     */
    private void setNoDataLayout(boolean state) {
        // VISIBLE shows the no-data placeholder; GONE removes it from the layout.
        if (state) {
            mNoDataLayout.setVisibility(View.VISIBLE);
        } else {
            mNoDataLayout.setVisibility(View.GONE);
        }
    }
}

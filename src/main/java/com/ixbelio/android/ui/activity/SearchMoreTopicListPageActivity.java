/*
 * Shows the topic search results for one keyword as a paged pull-to-refresh list. The keyword
 * comes from the launching Intent's extras. The activity registers itself as the search callback
 * on the shared TopicBusiness instance, so each request made through pullToRefresh reports back
 * through onSearchTopiclistSucceed or onSearchTopiclistFailed. Pulling down or tapping the sort
 * icon asks for the first page again, while pulling up asks for the next page. The mRefreshState
 * flag set with each request decides whether returned rows replace or extend the adapter's data,
 * and the empty-state layout is shown whenever the adapter ends up with no rows.
 */
package com.ixbelio.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.modle.bean.TopiclistMessage;
import com.ixbelio.android.modle.business.TopicBusiness;
import com.ixbelio.android.ui.adapter.SearchMoreTopicListAdapter;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.teaman.R;
import com.framework.network.NetworkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 搜索更多话题列表页面
 */
public class SearchMoreTopicListPageActivity extends BaseActivity implements TopicBusiness.OnSearchTopiclistCallBack {

    private TextView mTitleTV;
    
    private TextView mLeftBack;
    
    private View mTitleBar;
    
    private ListView mListView;
    
    private RelativeLayout mNoDataLayout;
    
    private RelativeLayout title_img_layout;
    
    /**
     * True when the latest request was for the first page; setListViewData reads it to choose
     * between replacing and appending rows.
     */
    private boolean mRefreshState;
    
    private PullToRefreshListView mPullRefreshListView;
    
    private SearchMoreTopicListAdapter mTopicListAdapter;
    
    /**
     * Search text from the Intent extra "keyword"; it stays null when the activity is started
     * without extras, and is then passed as null to the adapter and to every search request.
     */
    private String keyword;
    
    // 排序方式，在 2 和 3 之间切换
    private int order = 2;
    
    private ImageView mRightImg;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_labellistpage;
    }

    @Override
    protected void init() {
        // Registering on the shared TopicBusiness instance routes search results to this
        // activity's callback methods, so it has to happen before the first pullToRefresh call.
        TopicBusiness.getInstance().setOnSearchTopiclistCallBack(this);
        getDataFromBundle();
    }

    @Override
    protected void initData() {
        // The adapter is created once and kept, so running initData again rebinds the same rows
        // instead of dropping them; mListView must already be set by initViews before this runs.
        if (mTopicListAdapter == null) {
            mTopicListAdapter = new SearchMoreTopicListAdapter<Object>(this);
            mTopicListAdapter.initData();
            mTopicListAdapter.setKeyWord(keyword);
        }
        mListView.setAdapter(mTopicListAdapter);
        // Loads the first page with the current order value as soon as the list is bound.
        pullToRefresh(true);
    }

    @Override
    protected void initViews() {
        mTitleBar = (View)findViewById(R.id.labellistpage_title_layout);
        mTitleTV = (TextView)findViewById(R.id.title_tv);
        
        mLeftBack = (TextView)findViewById(R.id.title_back);
        title_img_layout = (RelativeLayout)findViewById(R.id.title_img_layout);
        mRightImg = (ImageView)findViewById(R.id.title_img);
        mRightImg.setBackgroundResource(R.drawable.sort);
        
        setTitleBarStyle("更多搜索话题");

        mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.labellistpage_list);
        mListView = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(mListView);
        // BOTH enables the pull-down gesture (first page) and the pull-up gesture (next page),
        // which onRefreshListener2 handles.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        
        mNoDataLayout = (RelativeLayout)findViewById(R.id.NoDate_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_back:
            this.finish();
            break;
        case R.id.title_img_layout:
            // Each tap flips order between 2 and 3, so 2 becomes 3 and 3 becomes 2, and reloads
            // from the first page so the list is rebuilt under the new order instead of mixing
            // orders across pages.
            if (order == 2) {
                order = 3;
                //重新拉刷新
                pullToRefresh(true);
            }else {
                order = 2;
                //重新拉刷新
                pullToRefresh(true);
            }
            break;
        default:
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setListener() {
        mPullRefreshListView.setOnRefreshListener(onRefreshListener2);
        mLeftBack.setOnClickListener(this);
        title_img_layout.setOnClickListener(this);
    }

    /**
     *  下拉刷新 OnRefreshListener
     */
    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Without a network no request is made, so onRefreshComplete is called here directly;
        // otherwise nothing would end the pull indicator.
        if (NetworkUtils.isNetworkAvailable(getBaseContext())) {
          //下拉刷新操作
            pullToRefresh(true);
          } else {
            refreshView.onRefreshComplete();
          }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (NetworkUtils.isNetworkAvailable(getBaseContext())) {
          //上拉刷新操作
                pullToRefresh(false);
          } else {
            refreshView.onRefreshComplete();
          }
        }
    };
    
    /**
     * 对话题列表进行分页处理
     * @param isFirstPage
     */
    protected void pullToRefresh(boolean isFirstPage) {
        // mRefreshState keeps the flag of the most recent request only, and setListViewData
        // applies it to whatever results arrive next.
        TopicBusiness.getInstance().searchTopicList(isFirstPage, keyword, order);
        mRefreshState = isFirstPage;
    }

    /**
     * 获取Bundle的数据对象
     */
    private void getDataFromBundle() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            keyword = bundle.getString("keyword");
        }
    }

    @Override
    public void setTitleBarStyle(String title) {
        mTitleTV.setText(title);
    }

    @Override
    public void onSearchTopiclistSucceed(String action, List<TopiclistMessage> topiclistMessages) {
        // A null or empty result leaves the adapter untouched, even after a first-page request, so
        // earlier rows stay visible; only the row count afterwards decides whether the empty-state
        // layout appears.
        if (topiclistMessages != null && topiclistMessages.size() > 0) {
            setListViewData(topiclistMessages);
        }
        // Ends the pull indicator whether or not rows were added.
        mPullRefreshListView.onRefreshComplete();
        if (mTopicListAdapter.getCount() > 0) {
            setNoDataLayout(false);
        }else {
            setNoDataLayout(true);
        }
        this.parseAction(action);
    }

    @Override
    public void onSearchTopiclistFailed(String action, String errorInfo) {
        // On failure the rows already shown are kept, the empty-state layout appears only if the
        // adapter has none, and errorInfo is shown as a short toast.
        mPullRefreshListView.onRefreshComplete();
        if (mTopicListAdapter.getCount() > 0) {
            setNoDataLayout(false);
        }else {
            setNoDataLayout(true);
        }
        ToastHelper.toastShort(this, errorInfo);
        this.parseAction(action);
    }
    
    /**
     * 设置没有数据的时候的提示图片
     * @param visibility
     */
    private void setNoDataLayout(boolean visibility) {
        if (visibility) {
            mNoDataLayout.setVisibility(View.VISIBLE);
        }else {
            mNoDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置话题列表信息
     * @param topicMessages
     */
    private void setListViewData(List<TopiclistMessage> topicMessages) {
        // True means the rows came from a first-page request and replace the current list; false
        // means a next-page request, so they are appended after the existing rows.
        if (mRefreshState) {
            mTopicListAdapter.setNewData(topicMessages);
        }else {
            mTopicListAdapter.addData(topicMessages);
        }
    }

}

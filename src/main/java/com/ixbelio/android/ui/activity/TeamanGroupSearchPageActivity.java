/*
 * Searches groups by keyword and shows the results in a list inside a pull-to-refresh scroll view.
 * The search button copies the edit text into mKeyword and requests results. A pull-down repeats
 * that request, and a pull-up asks for more with the same keyword. Every request goes through
 * pullToRefresh, which records in mRefreshState whether the results should replace the list or be
 * appended. onSearchGroupslistSucceed reads that flag through setListViewData. The delete icon
 * clears both the text and mKeyword and resets the adapter.
 */
package com.ixbelio.android.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.modle.bean.GroupslistMessage;
import com.ixbelio.android.modle.business.TeamanGroupPageBusiness;
import com.ixbelio.android.ui.adapter.SearchGroupListAdapter;
import com.ixbelio.android.ui.util.KeyBoardUtils;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.teaman.R;
import com.framework.network.NetworkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

/**
 * 搜索组
 */
public class TeamanGroupSearchPageActivity extends BaseActivity implements TeamanGroupPageBusiness.OnSearchGroupslistCallBack {

    private TextView btnBack;
    private TextView btnSearch;
    private ImageView imgDelete;
    private EditText tvKeyword;
    private PullToRefreshScrollView mPullRefreshScrollView;
    private ScrollView mScrollView;
    private ListView mListView;
    private SearchGroupListAdapter mGroupListAdapter;
    /**
     * True for a pull-down request, whose results replace the list. False for a pull-up request,
     * whose results are appended. It always holds the kind of the most recent request.
     */
    private boolean mRefreshState;
    /**
     * Keyword of the last submitted search, not the live edit text. It starts empty, so a pull-up
     * is refused until a search has run.
     */
    private String mKeyword = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teamangroupsearchpage;
    }

    @Override
    protected void init() {
        TeamanGroupPageBusiness.getInstance().setOnSearchGroupslistCallBack(this);
    }

    @Override
    protected void initData() {
        // The null check keeps an existing adapter and its results if initData runs again.
        if (mGroupListAdapter == null) {
            mGroupListAdapter = new SearchGroupListAdapter(this);
            mGroupListAdapter.initData();
        }
        mListView.setAdapter(mGroupListAdapter);
    }

    @Override
    protected void initViews() {
        btnBack = (TextView) findViewById(R.id.search_back);
        imgDelete = (ImageView) findViewById(R.id.delete_img);
        tvKeyword = (EditText) findViewById(R.id.search_edit);
        tvKeyword.setHint(getResources().getString(R.string.searchgroup));
        btnSearch = (TextView) findViewById(R.id.search_btn);
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.teamangroupsearchpage_pull_refresh_scrollview);
        mPullRefreshScrollView.setOnRefreshListener(onRefreshListener2);
        mScrollView = mPullRefreshScrollView.getRefreshableView();
        // Starts the page scrolled to the top.
        mScrollView.smoothScrollTo(0, 0);

        mListView = (ListView) findViewById(R.id.searchgroup_list);

    }

    @Override
    protected void setListener() {
        btnBack.setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        tvKeyword.addTextChangedListener(textWatcher);
    }

    @Override
    public void setTitleBarStyle(String title) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                //搜索
                onSearchClicked();
                break;
            case R.id.search_back:
                this.finish();
                break;
            case R.id.delete_img:
                // Clearing the text also fires the text watcher, which hides this icon.
                tvKeyword.setText("");
                mKeyword = "";
                // Resets the list. A later pull-down searches with the now empty keyword.
                mGroupListAdapter.initData();
                break;
        }
    }

    /**
     * 搜索
     */
    private void onSearchClicked() {
        String keyword = tvKeyword.getText().toString();


        // Empty input only shows a toast, leaving mKeyword and the list as they were. The text is
        // not trimmed, so input of only spaces still counts as a keyword.
        if (keyword.length() > 0) {
            mKeyword = keyword;
            mGroupListAdapter.setKeyWord(mKeyword);
            startSearch();
        } else {
            ToastHelper.toastShort(this, getResources().getString(R.string.nokeyword));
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
    public void onSearchGroupslistFailed(String action, String msg) {
        // The refresh is ended on failure too, so the pull view does not stay in its refreshing
        // state.
        mPullRefreshScrollView.onRefreshComplete();
        ToastHelper.toastShort(this, msg);
        parseAction(action);
    }

    @Override
    public void onSearchGroupslistSucceed(String action, List<GroupslistMessage> mGroupslistMessages) {

        // A null list leaves the results unchanged, while the refresh below still ends.
        if (mGroupslistMessages != null) {
            setListViewData(mGroupslistMessages);
        }
        mPullRefreshScrollView.onRefreshComplete();
        parseAction(action);
    }

    private void setListViewData(List<GroupslistMessage> list) {
        if (mRefreshState) {
            mGroupListAdapter.setNewData(list);
        } else {
            mGroupListAdapter.addData(list);
        }
    }

    /**
     * 开始搜索
     */
    private void startSearch() {
        pullToRefresh(true);
        // Hides the soft keyboard once the request has been sent.
        KeyBoardUtils.closeKeybord(tvKeyword, this);
    }

    protected void pullToRefresh(boolean isPullDownToRefresh) {
        // The same flag goes to searchGroups and to mRefreshState. The request and the later
        // handling of its results therefore agree on replace versus append.
        TeamanGroupPageBusiness.getInstance().searchGroups(isPullDownToRefresh, mKeyword);
        mRefreshState = isPullDownToRefresh;
    }

    PullToRefreshBase.OnRefreshListener2<ScrollView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // Without network the pull ends at once and no request is made. A pull-down does not
            // check mKeyword, so it can search with an empty keyword.
            if (NetworkUtils.isNetworkAvailable(TeamanGroupSearchPageActivity.this)) {
                pullToRefresh(true);
            } else {
                mPullRefreshScrollView.onRefreshComplete();
            }
            Toast.makeText(TeamanGroupSearchPageActivity.this, "refresh", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // Loading more needs both network and a submitted keyword. Otherwise the pull ends
            // with nothing loaded.
            if (NetworkUtils.isNetworkAvailable(TeamanGroupSearchPageActivity.this) && !mKeyword.equals("")) {
                pullToRefresh(false);
            } else {
                mPullRefreshScrollView.onRefreshComplete();
            }
            Toast.makeText(TeamanGroupSearchPageActivity.this, "load", Toast.LENGTH_SHORT).show();
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The delete icon is visible only while there is text. The checks skip setting a
            // visibility the icon already has.
            if (s.length() > 0) {
                if (imgDelete.getVisibility() == View.GONE) {
                    imgDelete.setVisibility(View.VISIBLE);
                }
            } else {
                if (imgDelete.getVisibility() == View.VISIBLE) {
                    imgDelete.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

}

/*
 * Shows the list of all groups in a ListView placed inside a pull-to-refresh scroll view, with a
 * title bar and a search bar. init registers this activity to receive TeamanGroupPageBusiness
 * results, and initData attaches the adapter and requests the first page. Pull gestures call
 * pullToRefresh with true for a refresh or false for a load-more. mRefreshState carries that
 * choice to setListViewData, which replaces or appends rows when results arrive. Tapping the
 * search bar opens TeamanGroupSearchPageActivity, and the back button finishes the screen.
 */
package com.ixbelio.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.modle.bean.GroupslistMessage;
import com.ixbelio.android.modle.business.TeamanGroupPageBusiness;
import com.ixbelio.android.ui.adapter.GroupListAdapter;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.teaman.R;
import com.framework.network.NetworkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

public class TeamanGroupIndexPageActivity extends BaseActivity implements TeamanGroupPageBusiness.OnAllGroupsListCallBack{
	private View mTitleBar;
	private TextView mTitleTV;
	private TextView mLeftBack;
	private ImageView mRightImg;	
	
	/**
	 * Pull gestures are detected on this scroll view; the ListView is a separate view found by its
	 * own id, not the scroll view's refreshable view.
	 */
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ListView mListView;
	private ScrollView mScrollView;
	private TextView searchbar;

	private GroupListAdapter mGroupListAdapter;
	/**
	 * True while a refresh is pending and false while a load-more is pending; it is set in
	 * pullToRefresh and read in setListViewData.
	 */
	private boolean mRefreshState;
	
	private void setListViewData(List<GroupslistMessage> mGroupslistMessages) {
		if(mRefreshState){
			mGroupListAdapter.setNewData(mGroupslistMessages);
		}else{
			mGroupListAdapter.addData(mGroupslistMessages);
		}
	}
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_teamangroupindexpage;
	}

	@Override
	protected void init() {
		TeamanGroupPageBusiness.getInstance().setOnAllGroupsListCallBack(this);
	}

	@Override
	protected void initData() {
		// Created only once, so running initData again keeps the rows already loaded.
		if(mGroupListAdapter == null){
			mGroupListAdapter = new GroupListAdapter(this);
			mGroupListAdapter.initData();
		}
		mListView.setAdapter(mGroupListAdapter);
		
		pullToRefresh(true);

	}

	@Override
	protected void initViews() {
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.teamangroupindexpage_pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(onRefreshListener2);
	    //默认滑动到顶部
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		mScrollView.smoothScrollTo(0, 0);
		mTitleBar = findViewById(R.id.teamangroupindexpage_title_layout);
		mTitleTV = (TextView) findViewById(R.id.title_tv);
		mLeftBack = (TextView) findViewById(R.id.title_back);
		setTitleBarStyle(getResources().getString(R.string.charen));
		searchbar = (TextView) findViewById(R.id.teamangroupindexpage_search_bar);
		mListView = (ListView) findViewById(R.id.allgroups_listview);
		
	}

	PullToRefreshBase.OnRefreshListener2<ScrollView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> recyclerView) {
            // With no network, the indicator is closed without sending a request.
            if (NetworkUtils.isNetworkAvailable(TeamanGroupIndexPageActivity.this)) {
            	pullToRefresh(true);
            } else {
                recyclerView.onRefreshComplete();
            }
        }

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> recyclerView) {
            if (NetworkUtils.isNetworkAvailable(TeamanGroupIndexPageActivity.this)) {
            	pullToRefresh(false);
            } else {
                recyclerView.onRefreshComplete();
            }
        }
    };

	@Override
	protected void setListener() {
		mPullRefreshScrollView.setOnRefreshListener(onRefreshListener2); 
		mLeftBack.setOnClickListener(this);
		searchbar.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.teamangroupindexpage_search_bar:
			startActivity(TeamanGroupSearchPageActivity.class);
			break;
		case R.id.title_back:
			finish();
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

	/**
	 * The request is sent before mRefreshState is updated; the results are then applied in the
	 * mode stored here.
	 */
	protected void pullToRefresh(boolean state) {
		TeamanGroupPageBusiness.getInstance().getAllGroupsList(state);
		mRefreshState = state;
	}

	@Override
	public void setTitleBarStyle(String title) {
		mTitleTV.setText(title);
	}

	@Override
	public void onGetAllGroupsListSucceed(String action,List<GroupslistMessage> mGroupslistMessages) {
		// A null list leaves the rows as they are; this page has no empty-state view to update.
		if(mGroupslistMessages!=null){
			setListViewData(mGroupslistMessages);
		}
		mPullRefreshScrollView.onRefreshComplete();
		parseAction(action);
	}

	@Override
	public void onGetAllGroupsListFailed(String action, String errorMessage) {
		// On failure, the rows stay as they were, and only the indicator and a toast change.
		mPullRefreshScrollView.onRefreshComplete();
		ToastHelper.toastShort(this, errorMessage);
		parseAction(action);
	}
}

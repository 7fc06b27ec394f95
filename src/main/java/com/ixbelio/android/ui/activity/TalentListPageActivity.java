/*
 * Shows a paged list of talent entries with pull-down refresh and pull-up loading. init registers
 * this activity to receive TalentListPageBusiness results, and initData attaches the adapter and
 * requests the first page. Each pull gesture then calls pullToRefresh, which records in
 * mRefreshState whether the request was a refresh. When results arrive, setListViewData uses that
 * flag to replace or append the rows. After every result the refresh indicator is closed, and an
 * empty-state layout is shown while the adapter holds no rows.
 */
package com.ixbelio.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.modle.bean.TalentlistMessage;
import com.ixbelio.android.modle.business.TalentListPageBusiness;
import com.ixbelio.android.ui.adapter.TalentListAdapter;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.teaman.R;
import com.framework.network.NetworkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 人才列表页面，支持下拉刷新和上拉加载
 *
 */
public class TalentListPageActivity extends BaseActivity implements TalentListPageBusiness.OnPullToRefreshTalentlistCallBack{
	private View mTitleBar;
	private TextView mTitleTV;
	private TextView mLeftBack;
	private ImageView mRightImg;	
	
	private PullToRefreshListView mPullRefreshListView;
	private RelativeLayout mNoDataLayout;
	private ListView mListView;
	/**
	 * True when the last request was a refresh, whose rows replace the old ones; false when it was
	 * a load-more, whose rows are appended. It is read by setListViewData when results arrive.
	 */
	private boolean mRefreshState;

	private TalentListAdapter mTalentListAdapter;
	
	private void setListViewData(List<TalentlistMessage> mTalentlistMessages) {
		if(mRefreshState){
			mTalentListAdapter.setNewData(mTalentlistMessages);
		}else{
			mTalentListAdapter.addData(mTalentlistMessages);
		}
	}
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_talentlistpage;
	}

	@Override
	protected void init() {
		TalentListPageBusiness.getInstance().setOnPullToRefreshTalentlistCallBack(this);
	}

	@Override
	protected void initData() {
		// Created only once, so running initData again reattaches the same adapter with its rows.
		if(mTalentListAdapter == null){
			mTalentListAdapter = new TalentListAdapter(this);
			mTalentListAdapter.initData();
		}
		// mListView must already have been set by initViews.
		mListView.setAdapter(mTalentListAdapter);
		
		pullToRefresh(true);
		
	}

	@Override
	protected void initViews() {
		mTitleBar = findViewById(R.id.talentlistpage_title_layout);
		mTitleTV = (TextView) findViewById(R.id.title_tv);
		mLeftBack = (TextView) findViewById(R.id.title_back);
		setTitleBarStyle(getResources().getString(R.string.master_list));
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.talentlistpage_list);
		mListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(mListView);
		// BOTH enables pull-down and pull-up, which the listener maps to refresh and load-more.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mNoDataLayout = (RelativeLayout) findViewById(R.id.NoDate_layout);
	}

	PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> recyclerView) {
            // With no network, no request is sent; onRefreshComplete just closes the indicator so
            // it does not stay open.
            if (NetworkUtils.isNetworkAvailable(getBaseContext())) {
            	pullToRefresh(true);
            } else {
                recyclerView.onRefreshComplete();
            }
        }

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> recyclerView) {
            if (NetworkUtils.isNetworkAvailable(getBaseContext())) {
            	pullToRefresh(false);
            } else {
                recyclerView.onRefreshComplete();
            }
        }
    };

	@Override
	protected void setListener() {
		mPullRefreshListView.setOnRefreshListener(onRefreshListener2); 
		mLeftBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
	 * Sends the request first and then records the mode, which the result handlers read to choose
	 * between replacing and appending.
	 */
	protected void pullToRefresh(boolean state) {
		TalentListPageBusiness.getInstance().getTalentList(state);
		mRefreshState = state;
	}

	@Override
	public void setTitleBarStyle(String title) {
		mTitleTV.setText(title);
	}

	@Override
	public void onPullToRefreshTalentlistSucceed(String action,List<TalentlistMessage> mTalentlistMessages) {
		// A null list leaves the current rows untouched, but the indicator and the empty-state
		// view are still updated.
		if(mTalentlistMessages!=null){
			setListViewData(mTalentlistMessages);
		}
		mPullRefreshListView.onRefreshComplete();
		if (mTalentListAdapter.getCount() > 0) {
			setNoDataLayout(false);
		} else {
			setNoDataLayout(true);
		}
		parseAction(action);
	}

	@Override
	public void onPullToRefreshTalentlistFailed(String action, String errorMessage) {
		mPullRefreshListView.onRefreshComplete();
		//判断原始数据中是否还有数据
		if (mTalentListAdapter.getCount() > 0) {
			setNoDataLayout(false);
		} else {
			setNoDataLayout(true);
		}
		
		// The existing rows are kept on failure, and only the server message is shown.
		ToastHelper.toastShort(this, errorMessage);
		parseAction(action);
	}
	
	private void setNoDataLayout(boolean isNoData) {
		if (isNoData) {
			mNoDataLayout.setVisibility(View.VISIBLE);
		} else {
			mNoDataLayout.setVisibility(View.GONE);
		}
	}

}

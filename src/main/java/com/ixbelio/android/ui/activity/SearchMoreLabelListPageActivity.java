/*
 * Shows a paged list of server tag search results for the keyword passed in the "keyword" extra.
 * Pull-down reloads from the start and pull-up loads more; the title image switches the sort
 * between order 1 and 2 and reloads. pullToRefresh sends the request and records in mRefreshState
 * whether it was a reload, and the search callbacks read that flag to replace or append rows. Both
 * callbacks end the refresh animation and show the no-data layout only while the adapter is empty.
 */
package com.ixbelio.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.modle.bean.TaglistMessage;
import com.ixbelio.android.modle.business.LabelBusiness;
import com.ixbelio.android.ui.adapter.SearchMoreLabelListAdapter;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.teaman.R;
import com.framework.network.NetworkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class SearchMoreLabelListPageActivity extends BaseActivity implements LabelBusiness.OnSearchTaglistCallBack {
	
	private View mTitleBar;
	private TextView mTitleTV;
	private TextView mLeftBack;
	private RelativeLayout title_img_layout;
	private ImageView mRightImg;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private SearchMoreLabelListAdapter mLabelListAdapter;
	/**
	 * True for a reload, false for a load-more; set by pullToRefresh and read in setListViewData
	 * when results come back.
	 */
	private boolean mRefreshState;
	private RelativeLayout mNoDataLayout;
	/**
	 * Sort order sent with each search; the title image switches it between 1 and 2.
	 */
	private int order=1;
	private String keyword;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_labellistpage;
	}

	@Override
	protected void init() {
		LabelBusiness.getInstance().setOnSearchTaglistCallBack(this);
		getDataFromBundle();
	}

	@Override
	protected void initData() {
		if (mLabelListAdapter == null) {
			mLabelListAdapter = new SearchMoreLabelListAdapter<TaglistMessage>(this);
			mLabelListAdapter.initData();
		}
		mListView.setAdapter(mLabelListAdapter);
		
		// The first load counts as a reload, so its results replace any existing rows.
		pullToRefresh(true);
	}
	
	@Override
	protected void initViews() {
		mTitleBar = findViewById(R.id.labellistpage_title_layout);
		mTitleTV = (TextView) findViewById(R.id.title_tv);
		//titleBar按钮设置
		mLeftBack = (TextView) findViewById(R.id.title_back);
		title_img_layout = (RelativeLayout) findViewById(R.id.title_img_layout);
		mRightImg = (ImageView)findViewById(R.id.title_img);				
		mRightImg.setBackgroundResource(R.drawable.sort);
		
		setTitleBarStyle("更多搜索标签");
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.labellistpage_list);
		mListView = mPullRefreshListView.getRefreshableView();
		
		registerForContextMenu(mListView);
		// BOTH enables the pull-down and pull-up gestures handled by onRefreshListener2.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		mNoDataLayout = (RelativeLayout) findViewById(R.id.NoDate_layout);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_img_layout:
			// Each tap flips the order and reloads from the start with replace semantics.
			if(order==1){
				order=2;
				pullToRefresh(true);
			}else{
				order=1;
				pullToRefresh(true);
			}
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
	protected void setListener() {
		mPullRefreshListView.setOnRefreshListener(onRefreshListener2);		
		mLeftBack.setOnClickListener(this);
		title_img_layout.setOnClickListener(this);
	}
	
	PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// With no network the spinner is stopped at once and no request is sent.
			if(NetworkUtils.isNetworkAvailable(getBaseContext())){
				pullToRefresh(true);
			} else {
				refreshView.onRefreshComplete();
			}
		}
		
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if(NetworkUtils.isNetworkAvailable(getBaseContext())){
				pullToRefresh(false);
			} else {
				refreshView.onRefreshComplete();
			}
		}
	};

	@Override
	public void setTitleBarStyle(String titles) {
		mTitleTV.setText(titles);
	}
	
	
	protected void pullToRefresh(boolean isRefresh){
		
		LabelBusiness.getInstance().searchTagList(isRefresh, keyword, order);
		
		mRefreshState=isRefresh;
		
	}

	@Override
	public void onSearchTaglistFailed(String action, String detail) {
		mPullRefreshListView.onRefreshComplete();
		// Rows already shown stay visible after a failure; the no-data layout appears only when
		// nothing has loaded yet.
		if(mLabelListAdapter.getCount()>0){
			setNoDataLayout(false);
		}else{
			setNoDataLayout(true);
		}
		ToastHelper.toastShort(this, detail);
		parseAction(action);
		
	}

	@Override
	public void onSearchTaglistSucceed(String action, List<TaglistMessage> data) {
		// A null or empty result leaves the adapter unchanged, so an empty reload keeps the
		// previous rows.
		if(data!=null&&data.size()>0){
			setListViewData(data);
		}
		mPullRefreshListView.onRefreshComplete();
		if(mLabelListAdapter.getCount()>0){
			setNoDataLayout(false);
		}else{
			setNoDataLayout(true);
		}
		parseAction(action);
		
	}

	private void setListViewData(List<TaglistMessage> data){
		// After a pull-down, results replace the rows; after a pull-up, they are added below the
		// existing ones.
		if(mRefreshState){
			mLabelListAdapter.setNewData(data);
		}else{
			mLabelListAdapter.addData(data);
		}
		
	}
	
	private void setNoDataLayout(boolean isVisable) {
		if (isVisable) {
			mNoDataLayout.setVisibility(View.VISIBLE);
		} else {
			mNoDataLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void getDataFromBundle(){
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras, keyword stays null and that null is passed to searchTagList.
			keyword = bundle.getString("keyword");
		}
	}
}

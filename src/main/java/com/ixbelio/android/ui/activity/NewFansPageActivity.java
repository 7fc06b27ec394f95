/*
 * Shows a paged list of new followers for the logged-in user, with pull-to-refresh in both
 * directions. init registers this activity as the list callback on the NewFansPageBusiness
 * singleton, and initData attaches the adapter and requests the first page. Each pull issues
 * another request, whose result the callback replaces or appends according to mRefreshState.
 * Success and failure both end the pull animation and show the empty layout only when the adapter
 * holds no rows.
 */
package com.ixbelio.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.bean.NewFanslistMessage;
import com.ixbelio.android.modle.business.NewFansPageBusiness;
import com.ixbelio.android.ui.adapter.NewFansAdapter;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.teaman.R;
import com.framework.network.NetworkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 有多少（人）新关注的页面
 *
 */
public class NewFansPageActivity extends BaseActivity implements NewFansPageBusiness.OnGetNewFanslistCallBack{
	private static final String TAG = "NewFansPageActivity";
	/**
	 * ListView
	 */
	private ListView mListView;
	/**
	 * 查询不到数据时的页面
	 */
	private RelativeLayout mNoDataLayout;
	/**
	 * 下拉更新的ListView
	 */
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * 返回键（标题Layout）
	 */
	private TextView mLeftBack;
	/**
	 * 创建按钮（标题Layout）
	 */
	private ImageView mRightImg;
	/**
	 * 标题Layout
	 */
	private View mTitleBar;
	/**
	 * 标题
	 */
	private TextView mTitleTV;	
	private NewFansAdapter mNewFansAdapter;
	/**
	 * 是否为下拉刷新
	 */
	private boolean mRefreshState;
	/**
	 * 快照
	 */
	private String snapshot;

	/**
	 * Offline pulls send no request and only end the refresh animation, because otherwise only the
	 * callbacks stop it.
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
			if(NetworkUtils.isNetworkAvailable(getBaseContext())){
				pullToRefresh(true);		
			}else{
				refreshView.onRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
			if(NetworkUtils.isNetworkAvailable(getBaseContext())){
				pullToRefresh(false);		
			}else{
				refreshView.onRefreshComplete();
			}			
		}

	};
	

	/**
	 * 请求成功刷新列表
	 * @param list
	 */
	private void setListViewData(List<NewFanslistMessage> list) {
		// True, set by the initial load or a pull-down, replaces the rows; false, set by a
		// pull-up, appends the next page.
		if(mRefreshState){
			mNewFansAdapter.setNewData(list);
		}else{
			mNewFansAdapter.addData(list);
		}				
	}

	/**
	 * 设置查询不到数据页面的隐藏和出现
	 * @param isEmpty
	 */
	private void setNoDataLayout(boolean isEmpty){
		if(isEmpty){
			mNoDataLayout.setVisibility(View.VISIBLE);
		}else{
			mNoDataLayout.setVisibility(View.GONE);
		}			
	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_newfanspage;
	}

	@Override
	protected void init() {
		NewFansPageBusiness.getInstance().setOnGetNewFanslistCallBack(this);
	}
	@Override
	protected void setListener() {
		mLeftBack.setOnClickListener(this);
		mPullRefreshListView.setOnRefreshListener(onRefreshListener2);
	}
	@Override
	protected void initViews() {
		mPullRefreshListView=(PullToRefreshListView)findViewById(R.id.newfanspage_list);
		mListView =  mPullRefreshListView.getRefreshableView();
		registerForContextMenu(mListView);
        // BOTH enables pull-down for a fresh page and pull-up for the next page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mTitleBar=findViewById(R.id.newfanspage_title_layout);
		mTitleTV=(TextView) findViewById(R.id.title_tv);
		mLeftBack=(TextView)findViewById(R.id.title_back);
		setTitleBarStyle(getResources().getString(R.string.newfans));
		mNoDataLayout=(RelativeLayout)findViewById(R.id.NoDate_layout);
	}
	
	@Override
	protected void initData() {
		// The adapter is built once and reused if initData runs again.
		if(mNewFansAdapter==null){
			mNewFansAdapter=new NewFansAdapter(this);
			mNewFansAdapter.initData();
		}
	
		mListView.setAdapter(mNewFansAdapter);
		// This is the only automatic load; onResume does not refresh the list.
		pullToRefresh(true);
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back:
			finish();
			break;
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		
	}
	/**
	 * 
	 * 设置标题栏的样式
	 */
	@Override
	public void setTitleBarStyle(String title) {
		mTitleTV.setText(title);
	}

	@Override
	public void onGetNewFanslistSucceed(String action,List<NewFanslistMessage> newFanslistMessagesList) {
		// A null list leaves the rows as they are, but the refresh still ends and the empty layout
		// is re-evaluated.
		if (newFanslistMessagesList!=null) {
			setListViewData(newFanslistMessagesList);			
		}
			mPullRefreshListView.onRefreshComplete();
			// Uses the adapter's total count, so an empty pull-up page keeps earlier rows and
			// keeps the empty layout hidden.
			if(mNewFansAdapter.getCount()>0){
				setNoDataLayout(false);
			}else{
			setNoDataLayout(true);
			}
			/**
			 * 解析action
			 */
			parseAction(action);
			
		
		
			
		
	}


	@Override
	public void onGetNewFanslistFailed(String action, String errMsg) {
		mPullRefreshListView.onRefreshComplete();
		if(mNewFansAdapter.getCount()>0){
			setNoDataLayout(false);
		}else{
		setNoDataLayout(true);
		}
		// errMsg from the business layer is shown as received.
		ToastHelper.toastShort(NewFansPageActivity.this, errMsg);
		/**
		 * 解析action
		 */
		parseAction(action);
	}
	protected void pullToRefresh(boolean refreshState){
		/**
		 * 获取快照
		 */
		snapshot=com.framework.a.a.MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(),"NewFans").getString("snapshot");
		LoginUserInfoMessage loginUserInfoMessage = UserCache.getInstance().getUserLoginInfo();
		if (loginUserInfoMessage != null) {
			/**
			 * 网络请求新关注的mListView
			 */
			NewFansPageBusiness.getInstance().getNewFansList(refreshState,loginUserInfoMessage.getUserId(),snapshot);
		}else {
			// Without a logged-in user, this opens the login screen and shows a toast, and no
			// request is sent.
			startReloginActivity();
			ToastHelper.toastShort(NewFansPageActivity.this, getResources().getString(R.string.please_login));
		}
		// Assigned after the request call returns, so the replace-or-append choice applies to
		// callbacks delivered after this line.
		mRefreshState = refreshState;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy; both calls must stay together.
		MyApplication.getInstance().addActivity(this);
		
	}
	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}

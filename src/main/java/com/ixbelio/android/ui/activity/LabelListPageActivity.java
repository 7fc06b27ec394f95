/*
 * Lists all tags in a list that can be pulled down to reload or up to load more, with an
 * empty-state layout. Requests go through LabelBusiness.getTagList, and the singleton reports back
 * through the OnGetTaglistCallBack registered in init. mRefreshState records whether the last
 * request was a reload, so results either replace or extend the adapter's data. The sort button
 * toggles order between 1 and 2 and reloads from the start.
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
import com.ixbelio.android.ui.adapter.LabelListAdapter;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.teaman.R;
import com.framework.network.NetworkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class LabelListPageActivity extends BaseActivity implements LabelBusiness.OnGetTaglistCallBack{
	 
	private View mTitleBar;
	private TextView mTitleTV;
	private TextView mLeftBack;
	private ImageView mRightImg;
	private RelativeLayout title_img_layout;
	
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private LabelListAdapter mLabelListAdapter;
	private RelativeLayout mNoDataLayout;
	
	/**
	 * Set right after each request is issued. setListViewData reads it when results arrive, to
	 * choose between setNewData and addData.
	 */
	private boolean mRefreshState;
	/**
	 * Only ever 1 or 2. It is passed as the third argument of getTagList.
	 */
	private int order = 1;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_labellistpage;
	}

	@Override
	protected void init() {
		LabelBusiness.getInstance().setOnGetTaglistCallBack(this);
	}

	@Override
	protected void initData() {
		// The adapter is created only once, so a repeated initData reuses it and its data.
		if(null == mLabelListAdapter){
			mLabelListAdapter = new LabelListAdapter<TaglistMessage>(this);
			mLabelListAdapter.initData();
		}
		
		mListView.setAdapter(mLabelListAdapter);
		this.pullToRefresh(true);
	}

	@Override
	protected void initViews() {
		mTitleBar = (View) findViewById(R.id.labellistpage_title_layout);
		mTitleTV = (TextView) findViewById(R.id.title_tv);
		mLeftBack = (TextView) findViewById(R.id.title_back);
		title_img_layout = (RelativeLayout) findViewById(R.id.title_img_layout);
		mRightImg = (ImageView) findViewById(R.id.title_img);
		mRightImg.setBackgroundResource(R.drawable.sort);
		setTitleBarStyle("全部标签");
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.labellistpage_list);
		mListView = mPullRefreshListView.getRefreshableView();
		this.registerForContextMenu(mListView);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mNoDataLayout = (RelativeLayout) findViewById(R.id.NoDate_layout);
	}
	
	PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// With no network, only the pull indicator is ended and no request is made.
			if(NetworkUtils.isNetworkAvailable(getBaseContext())){
				pullToRefresh(true);
			} else {
				refreshView.onRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if(NetworkUtils.isNetworkAvailable(getBaseContext()))
				pullToRefresh(false);
			else
				refreshView.onRefreshComplete();
		}
	};

	@Override
	protected void setListener() {
		mPullRefreshListView.setOnRefreshListener(onRefreshListener2);
		mLeftBack.setOnClickListener(this);
		title_img_layout.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_img_layout:
			
			// Each tap switches to the other order and always reloads (true), so the list is
			// replaced rather than extended.
			if(order == 1) {
				order = 2;
				pullToRefresh(true);
			} else {
				order = 1;
				pullToRefresh(true);
			}
			break;
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void setTitleBarStyle(String title) {
		mTitleTV.setText(title);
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
	 * The second argument is always 0. The refresh flag is stored after the call, for the
	 * callbacks to read.
	 */
	protected void pullToRefresh(boolean refresh){
		LabelBusiness.getInstance().getTagList(refresh,0,order);
		mRefreshState = refresh;
		
	}


	@Override
	public void onGetTaglistFailed(String action, String msg) {
		mPullRefreshListView.onRefreshComplete();
		// A failure keeps any loaded items. The empty layout shows only when the adapter has none,
		// and the failure message is shown as a toast.
		if(mLabelListAdapter.getCount() > 0){
			setNoDataLayout(false);
		}else {
			setNoDataLayout(true);
		}
		ToastHelper.toastShort(LabelListPageActivity.this, msg);
		parseAction(action);
	}

	@Override
	public void onGetTaglistSucceed(String action, List<TaglistMessage> taglist) {
		// A null list leaves the adapter untouched. The refresh indicator and empty-state check
		// still run.
		if(taglist != null)
			setListViewData(taglist);
		
		mPullRefreshListView.onRefreshComplete();
		if(mLabelListAdapter.getCount() > 0){
			setNoDataLayout(false);
		}else {
			setNoDataLayout(true);
		}
		parseAction(action);
	}

	@SuppressWarnings("unchecked")
	private void setListViewData(List<TaglistMessage> taglist){
		if(mRefreshState){
			mLabelListAdapter.setNewData(taglist);
		}else{
			mLabelListAdapter.addData(taglist);
		}
	} 
	
	private void setNoDataLayout(boolean isVisable) {
		if (isVisable) {
			mNoDataLayout.setVisibility(View.VISIBLE);
		} else {
			mNoDataLayout.setVisibility(View.GONE);
		}
	}
}

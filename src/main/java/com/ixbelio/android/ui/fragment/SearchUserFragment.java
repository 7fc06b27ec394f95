/*
 * Shows a list of user search results inside a pull-to-refresh ScrollView, loaded through the
 * TaemanSearchPageBusiness singleton. That singleton reports back through the success and failure
 * callbacks registered in init. Pulling up requests another batch only when the network is
 * available, and each successful reply is appended to the adapter. pullToRefresh(true)
 * reinitialises the adapter and gives it the keyword before requesting, so setKeyword must be
 * called first. Every reply closes the refresh indicator and hands the URL to parseAction.
 */
package com.ixbelio.android.ui.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.ixbelio.android.modle.bean.TalentlistMessage;
import com.ixbelio.android.modle.business.TaemanSearchPageBusiness;
import com.ixbelio.android.ui.activity.BaseActivity;
import com.ixbelio.android.ui.adapter.SearchUserListAdapter;
import com.ixbelio.android.ui.listener.SearchTotalListener;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.teaman.R;
import com.framework.network.NetworkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

public class SearchUserFragment extends BaseFragment implements TaemanSearchPageBusiness.OnPullToRefreshSearchUserListCallBack{

	/**
	 * Read by pullToRefresh for every request and handed to the adapter on refresh; set only
	 * through setKeyword.
	 */
	private String keyword;
	
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ScrollView mScrollView;
	private ListView mListView;
	private SearchUserListAdapter mSearchUserListAdapter;
	private SearchTotalListener		mSearchTotalListener;	//监听
	
	
	
	public static SearchUserFragment newInstance(String keyword) {
		SearchUserFragment fragment = new SearchUserFragment();
		return fragment;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_searchuser;
	}

	@Override
	protected void init() {
		TaemanSearchPageBusiness.getInstance().setOnPullToRefreshSearchUserListCallBack(this);
	}

	@Override
	protected void initData() {
	}
	
	//添加数据到适配器
		private void setListViewData(List<TalentlistMessage> messge) {
			// Always appends; starting over is handled in pullToRefresh, which reinitialises the
			// adapter before a refresh request.
			mSearchUserListAdapter.addData(messge);
		}
	
	@Override
	protected void initViews(View view) {
		mPullRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.searchuser_pull_refresh_scrollview);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshScrollView.setOnRefreshListener(onRefreshListener2);
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		
		mListView = (ListView) view.findViewById(R.id.searchuser_list);
		// The adapter is built here rather than in initData, and only when missing, so rebuilt
		// views bind the same adapter and its rows.
		if(mSearchUserListAdapter == null){
			mSearchUserListAdapter = new SearchUserListAdapter<Object>(getActivity());
			mSearchUserListAdapter.initData();
		}
		mListView.setAdapter(mSearchUserListAdapter);
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	
	//获取错误
	@Override
	public void onPullToRefreshSearchUserListFailed(String mUrl, String message) {
		// The indicator is closed before the toast, so a failed load does not leave it spinning.
		mPullRefreshScrollView.onRefreshComplete();
		
		ToastHelper.toastShort(getActivity(), message);
		 //解析返回操作
	    parseAction((BaseActivity) getActivity(), mUrl);
	}
	
	//获取成功
	@Override
	public void onPullToRefreshSearchUserListSucceed(String mUrl,
			List<TalentlistMessage> messages) {
		       
			// Null replies are skipped, while an empty list is still passed to addData.
			if(messages != null){
				setListViewData(messages);
			}
			
			mPullRefreshScrollView.onRefreshComplete(); 
			
			//解析返回操作
			parseAction((BaseActivity) getActivity(), mUrl);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	PullToRefreshBase.OnRefreshListener2<ScrollView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			//有网络时才加载更多
			if(NetworkUtils.isNetworkAvailable(getActivity())){
				pullToRefresh(false);
			} else {
				// No request is sent when offline, so no callback would close the indicator; it is
				// closed here instead.
				refreshView.onRefreshComplete();
			}
		}
	};
	
	//下拉刷新方法
	public void pullToRefresh(boolean isRefresh) {
			// Only a refresh resets the adapter and sets its keyword; a load-more keeps both and
			// calls the business layer with the same keyword.
			if(isRefresh){
				mSearchUserListAdapter.setKeyWord(keyword);
				mSearchUserListAdapter.initData();
			}
					
		TaemanSearchPageBusiness.getInstance().getSearchUserList(isRefresh, keyword);
	}
	
	//设置关键字
	public void setKeyword(String keyword ) {
		this.keyword = keyword;
	}
	
	@Override
	protected void setListener() {
		// Attaches the same listener that initViews already set on this view.
		mPullRefreshScrollView.setOnRefreshListener(onRefreshListener2);
	}

	public void setSearchTotalListener(SearchTotalListener searchTotal) {
		this.mSearchTotalListener = searchTotal;
	}
	
}

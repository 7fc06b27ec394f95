/*
 * Shows a pull-to-refresh list of topic messages fetched through the TeamanTopicPageBusiness
 * singleton. That singleton reports back through the success and failure callbacks this fragment
 * registers in init. A pull down asks for a fresh batch and a pull up asks for more, and
 * pullToRefresh records which one was made in mRefreshState so the success callback knows whether
 * to replace or append the adapter's rows. After each reply the refresh indicator is closed, and
 * the empty-data layout is shown exactly when the adapter holds no rows.
 */
package com.ixbelio.android.ui.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixbelio.android.modle.bean.TopiclistMessage;
import com.ixbelio.android.modle.business.TeamanTopicPageBusiness;
import com.ixbelio.android.ui.adapter.HotorNewTopicListAdapter;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.teaman.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class NewTopicListFragment extends BaseFragment implements TeamanTopicPageBusiness.OnPullToRefreshTopiclistCallBack{

	private PullToRefreshListView 	mPullRefreshListView;
	private ListView 				mListView;
	private HotorNewTopicListAdapter 	mTopicListAdapter;
	private RelativeLayout mNoDataLayout;

	/**
	 * Read by setListViewData when a success reply arrives: true means the reply replaces the
	 * adapter's rows, false means it is appended to them.
	 */
	private boolean mRefreshState;//是否是刷新状态
	
	public static NewTopicListFragment newInstance() {
		NewTopicListFragment fragment = new NewTopicListFragment();
		return fragment;
	}
	
	//如果是刷新数据那么直接调用适配器的刷新方法，否则是添加数据
		private void setListViewData(List<TopiclistMessage> messge) {
			if(mRefreshState){
				mTopicListAdapter.setNewData(messge);
			}else{
				mTopicListAdapter.addData(messge);
			}
		}
	
	private void setNoDataLayout(boolean isShow){
		if(isShow){
			mNoDataLayout.setVisibility(View.VISIBLE);
		}else{
			mNoDataLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_hotornewtopiclist;
	}

	@Override
	protected void init() {
		//设置下拉刷新回掉监听
		TeamanTopicPageBusiness.getInstance().setOnPullToRefreshTopiclistlistCallBack(this);
		
	}

	@Override
	protected void initData() {
		//设置适配器并刷新
		if(mTopicListAdapter == null){
			// The adapter is created and initialised only when missing, so when the views are
			// rebuilt the same adapter and its rows are bound again.
			mTopicListAdapter = new HotorNewTopicListAdapter<Object>(getActivity());
			mTopicListAdapter.initData();
		}
		mListView.setAdapter(mTopicListAdapter);
		// Starts with a refresh (true) so that the first reply replaces rows instead of appending
		// to them.
		pullToRefresh(true);
	}

	@Override
	protected void initViews(View view) {
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.topiclistpage_list);
		mListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(mListView);//容器上下文菜单
		
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);//上拉和下拉都可刷新
		
		//加载数据为空时的图片显示
		mNoDataLayout = (RelativeLayout) view.findViewById(R.id.NoDate_layout);
		
	}

	//帖子列表页数据获取错误
	@Override
	public void onPullToRefreshTopiclistlistFailed(String mUrl, String message) {
		mPullRefreshListView.onRefreshComplete();
		// Visibility is judged from the adapter's total rows, not from this reply, so a failed
		// load-more keeps the existing list on screen.
		int count = mTopicListAdapter.getCount();
		if(count > 0){
			setNoDataLayout(false);
		}else{
			setNoDataLayout(true);
		}
	    ToastHelper.toastShort(getActivity(), message);
	}

	//帖子列表页数据获取成功
	@Override
	public void onPullToRefreshTopiclistlistSucceed(String mUrl,
			List<TopiclistMessage> messages) {
		// A null or empty reply leaves the adapter untouched, so the rows already shown stay as
		// they are in both refresh and load-more.
		if(messages != null && messages.size() > 0){
			setListViewData(messages);
		}
		// The indicator is closed whether or not rows were added.
		mPullRefreshListView.onRefreshComplete(); 
		int count = mTopicListAdapter.getCount();
		if(count > 0){
			setNoDataLayout(false);
		}else{
			setNoDataLayout(true);
		}	
		
	}
	
	/**
	 * Maps the two gestures onto pullToRefresh; it takes effect only once setListener attaches it
	 * to the list.
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			pullToRefresh(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			pullToRefresh(false);
		}
		
	};

	
	//下拉刷新方法
	protected void pullToRefresh(boolean state){
				// The direction flag goes to the business call unchanged, and the same value is
				// kept in mRefreshState for the callbacks to read.
				TeamanTopicPageBusiness.getInstance().getTopicList(state, 1);
			this.mRefreshState = state;
	}

	@Override
	protected void setListener() {
		mPullRefreshListView.setOnRefreshListener(onRefreshListener2);
	}
	
	
}

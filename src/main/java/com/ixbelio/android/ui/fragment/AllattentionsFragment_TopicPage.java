package com.ixbelio.android.ui.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.bean.TopiclistMessage;
import com.ixbelio.android.modle.business.TeamanAllattentionsPageBusiness;
import com.ixbelio.android.ui.adapter.viewprovider.AttentionTopicListAdapter;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.teaman.R;
import com.framework.a.a.MySharedPreferences;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 全部关注_话题页面
 * 
 */
public class AllattentionsFragment_TopicPage extends BaseFragment
		implements TeamanAllattentionsPageBusiness.OnPullToRefreshTopicListCallBack {
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private AttentionTopicListAdapter mTopicListAdapter;
	private RelativeLayout mNoDataLayout;

	PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (UserCache.getInstance().getUserLoginInfo() != null) {
				pullToRefresh(true);
			} else {
				mPullRefreshListView.onRefreshComplete();
				startReloginActivity();
				ToastHelper.toastShort(getActivity(), "请登录");
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			pullToRefresh(false);
		}

	};
	private boolean mRefreshState;

	public static AllattentionsFragment_TopicPage newInstance() {
		AllattentionsFragment_TopicPage fragment = new AllattentionsFragment_TopicPage();
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_attentionlist;
	}

	@Override
	protected void init() {
		TeamanAllattentionsPageBusiness.getInstance().setOnPullToRefreshTopicListCallBack(this);
	}

	@Override
	protected void initData() {
		if (mTopicListAdapter == null) {
			mTopicListAdapter = new AttentionTopicListAdapter(getActivity());
			mTopicListAdapter.initData();
		}
		mListView.setAdapter(mTopicListAdapter);
		pullToRefresh(true);
	}

	@Override
	protected void initViews(View view) {
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.attentionlistpage_list);
		mListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(mListView);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mNoDataLayout = (RelativeLayout) view.findViewById(R.id.NoDate_layout);

	}

	@Override
	protected void setListener() {
		mPullRefreshListView.setOnRefreshListener(onRefreshListener2);
	}

	@Override
	public void onPullToRefreshTopicListFailed(String code, String message) {
		mPullRefreshListView.onRefreshComplete();
		if (mTopicListAdapter.getCount() > 0) {
			setNoDataLayout(false);
		} else {
			setNoDataLayout(true);
		}
		ToastHelper.toastShort(getActivity(), message);
	}

	@Override
	public void onPullToRefreshTopicListSucceed(String code, List<TopiclistMessage> messages) {
		if (messages != null && messages.size() > 0) {
			setListViewData(messages);
		}
		mPullRefreshListView.onRefreshComplete();
		if (mTopicListAdapter.getCount() > 0) {
			setNoDataLayout(false);
		} else {
			setNoDataLayout(true);
		}
	}

	private void setNoDataLayout(boolean operate) {
		if (operate) {
			mNoDataLayout.setVisibility(View.VISIBLE);
		} else {
			mNoDataLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置列表数据
	 * 
	 * @param messages
	 *            话题列表
	 */
	private void setListViewData(List<TopiclistMessage> messages) {
		if (mRefreshState) {
			mTopicListAdapter.setNewData(messages);
		} else {
			mTopicListAdapter.addData(messages);
		}
	}

	protected void pullToRefresh(boolean refreshDirection) {
		LoginUserInfoMessage user = UserCache.getInstance().getUserLoginInfo();
		if (user != null) {
			mRefreshState = refreshDirection;
			String snapshot = MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "TopicDetail").getString(
					"snapshot");//读取缓存中的snapshot
			TeamanAllattentionsPageBusiness.getInstance().getTopicList(refreshDirection, user.getUserId(),snapshot);
		} else {
			mTopicListAdapter.initData();
			setNoDataLayout(true);
			mPullRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * 刷新数据
	 */
	public void refresh() {
		pullToRefresh(true);
	}
}

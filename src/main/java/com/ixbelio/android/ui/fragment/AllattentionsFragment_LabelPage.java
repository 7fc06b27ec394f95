package com.ixbelio.android.ui.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.bean.TaglistMessage;
import com.ixbelio.android.modle.business.TeamanAllattentionsPageBusiness;
import com.ixbelio.android.ui.adapter.viewprovider.AttentionLabelListAdapter;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.teaman.R;
import com.framework.a.a.MySharedPreferences;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 全部关注_标签页面
 * 
 */
public class AllattentionsFragment_LabelPage extends BaseFragment
		implements TeamanAllattentionsPageBusiness.OnPullToRefreshLabelListCallBack {
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private AttentionLabelListAdapter mLabelListAdapter;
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

	public static AllattentionsFragment_LabelPage newInstance() {
		AllattentionsFragment_LabelPage fragment = new AllattentionsFragment_LabelPage();
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_attentionlist;
	}

	@Override
	protected void init() {
		TeamanAllattentionsPageBusiness.getInstance().setOnPullToRefreshLabelListCallBack(this);
	}

	@Override
	protected void initData() {
		if (mLabelListAdapter == null) {
			mLabelListAdapter = new AttentionLabelListAdapter(getActivity());
			mLabelListAdapter.initData();
		}
		mListView.setAdapter(mLabelListAdapter);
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
	public void onPullToRefreshLabelListFailed(String code, String message) {
		mPullRefreshListView.onRefreshComplete();
		if (mLabelListAdapter.getCount() > 0) {
			setNoDataLayout(false);
		} else {
			setNoDataLayout(true);
		}
		ToastHelper.toastShort(getActivity(), message);
	}

	@Override
	public void onPullToRefreshLabelListSucceed(String code, List<TaglistMessage> messages) {
		if (messages != null && messages.size() > 0) {
			setListViewData(messages);
		}
		mPullRefreshListView.onRefreshComplete();
		if (mLabelListAdapter.getCount() > 0) {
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
	 *            标签列表
	 */
	private void setListViewData(List<TaglistMessage> messages) {
		if (mRefreshState) {
			mLabelListAdapter.setNewData(messages);
		} else {
			mLabelListAdapter.addData(messages);
		}
	}

	protected void pullToRefresh(boolean refreshDirection) {
		LoginUserInfoMessage user = UserCache.getInstance().getUserLoginInfo();
		if (user != null) {
			mRefreshState = refreshDirection;
			String snapshot = MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "LabelDetail").getString(
					"snapshot");//读取缓存中的snapshot
			TeamanAllattentionsPageBusiness.getInstance().getLabelList(refreshDirection, user.getUserId(),snapshot);
		} else {
			mLabelListAdapter.initData();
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

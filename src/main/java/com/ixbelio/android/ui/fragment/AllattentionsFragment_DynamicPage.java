package com.ixbelio.android.ui.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.AllattentionsMessage;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.business.TeamanAllattentionsPageBusiness;
import com.ixbelio.android.ui.adapter.viewprovider.IViewProvider;
import com.ixbelio.android.ui.adapter.viewprovider.MiltilViewListAdapter;
import com.ixbelio.android.ui.adapter.viewprovider.bean.ActivityOrder;
import com.ixbelio.android.ui.adapter.viewprovider.bean.ArticleOrder;
import com.ixbelio.android.ui.adapter.viewprovider.bean.DefaultOrder;
import com.ixbelio.android.ui.adapter.viewprovider.bean.GroupOrder;
import com.ixbelio.android.ui.adapter.viewprovider.bean.TopicOrder;
import com.ixbelio.android.ui.adapter.viewprovider.bean.UserOrder;
import com.ixbelio.android.ui.adapter.viewprovider.bean.YoupinOrder;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.teaman.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部关注_动态页面：关注的人、话题、标签的动态，每种动态（operType）一种卡片
 */
public class AllattentionsFragment_DynamicPage extends BaseFragment
		implements TeamanAllattentionsPageBusiness.OnPullToRefreshDynamicListCallBack {
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private MiltilViewListAdapter<AllattentionsMessage> mDynamicListAdapter;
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

	public static AllattentionsFragment_DynamicPage newInstance() {
		AllattentionsFragment_DynamicPage fragment = new AllattentionsFragment_DynamicPage();
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_attentionlist;
	}

	@Override
	protected void init() {
		TeamanAllattentionsPageBusiness.getInstance().setOnPullToRefreshDynamicListCallBack(this);
	}

	@Override
	protected void initData() {
		if (mDynamicListAdapter == null) {
			List<Class<? extends IViewProvider>> providers = new ArrayList<Class<? extends IViewProvider>>();
			providers.add(ArticleOrder.getInstance().getViewProviderClass());
			providers.add(YoupinOrder.getInstance().getViewProviderClass());
			providers.add(UserOrder.getInstance().getViewProviderClass());
			providers.add(ActivityOrder.getInstance().getViewProviderClass());
			providers.add(GroupOrder.getInstance().getViewProviderClass());
			providers.add(TopicOrder.getInstance().getViewProviderClass());
			providers.add(DefaultOrder.getInstance().getViewProviderClass());
			mDynamicListAdapter = new MiltilViewListAdapter<AllattentionsMessage>(getActivity(), providers);
			mDynamicListAdapter.initData();
		}
		mListView.setAdapter(mDynamicListAdapter);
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
	public void onPullToRefreshDynamicListFailed(String code, String message) {
		mPullRefreshListView.onRefreshComplete();
		if (mDynamicListAdapter.getCount() > 0) {
			setNoDataLayout(false);
		} else {
			setNoDataLayout(true);
		}
		ToastHelper.toastShort(getActivity(), message);
	}

	@Override
	public void onPullToRefreshDynamicListSucceed(String code, List<AllattentionsMessage> messages) {
		if (messages != null && messages.size() > 0) {
			setListViewData(messages);
		}
		mPullRefreshListView.onRefreshComplete();
		if (mDynamicListAdapter.getCount() > 0) {
			setNoDataLayout(false);
		} else {
			setNoDataLayout(true);
		}
	}

	/**
	 * 设置列表数据
	 * 
	 * @param messages
	 *            动态列表
	 */
	private void setListViewData(List<AllattentionsMessage> messages) {
		if (mRefreshState) {
			mDynamicListAdapter.setNewData(messages);
		} else {
			mDynamicListAdapter.setData(messages);
		}
	}

	private void setNoDataLayout(boolean operate) {
		if (operate) {
			mNoDataLayout.setVisibility(View.VISIBLE);
		} else {
			mNoDataLayout.setVisibility(View.GONE);
		}
	}

	protected void pullToRefresh(boolean refreshDirection) {
		LoginUserInfoMessage user = UserCache.getInstance().getUserLoginInfo();
		if (user != null) {
			mRefreshState = refreshDirection;
			TeamanAllattentionsPageBusiness.getInstance().getAllattentionsList(refreshDirection, user.getUserId());
		} else {
			mDynamicListAdapter.initData();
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

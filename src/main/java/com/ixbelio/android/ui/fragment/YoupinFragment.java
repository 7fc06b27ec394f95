/*
 * Shows a pull-to-refresh list of 优品 items and opens a goods detail screen for the tapped row. A
 * pull-down asks YouPinListBusiness for the first page and a pull-up asks it for the next page.
 * Results come back through the callback registered in initData. That callback adds the rows to
 * the adapter, redraws the list and ends the refresh animation. isUpReflush is shared between the
 * pull listener and that callback, so the callback knows whether the pending response came from a
 * pull-down and must first clear the UserCache list. Item ids are read back from UserCache by row
 * index.
 */
package com.ixbelio.android.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.YouPinListMessage;
import com.ixbelio.android.modle.business.YouPinListBusiness;
import com.ixbelio.android.ui.activity.GoodsDetailPageActivity;
import com.ixbelio.android.ui.adapter.YouPinListAdapter;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.android.ui.widget.LinearLayoutForListView_xl;
import com.ixbelio.teaman.R;
import com.framework.network.NetworkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

public class YoupinFragment extends BaseFragment {

	private LinearLayoutForListView_xl mMyLinearLayout; // 优品列表
	private YouPinListAdapter listAdapter;
	private PullToRefreshScrollView mPullRefreshScrollView; // 下拉控件
	private View mTitleBar;
	private TextView mTitleTV;
	private TextView mLeftBack;
	private ImageView mRightImg;
	private ScrollView mScrollView; // 滚动控件

	// 用来区分上拉和下拉,true  为下拉，false为上拉 
	private boolean isUpReflush = false;
	
	/**
	 * 创建Fragment
	 */
	public static YoupinFragment newInstance(String name) {
		YoupinFragment fragment = new YoupinFragment();
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_youpin;
	}

	// 下拉刷新监听
	PullToRefreshBase.OnRefreshListener2<ScrollView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

		// 下拉刷新
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			// With no network no request is made, so the refresh indicator is stopped here;
			// otherwise it is stopped in the callback registered in initData.
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				// 下拉刷新，置为true 
				isUpReflush = true;
				
				// 每次下拉刷新，都刷新第一页数据
				YouPinListBusiness.getInstance().getYouPinList(true);
			} else {
				refreshView.onRefreshComplete();
			}
		}

		// 上拉加载
		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				// 上拉加载，置为false 
				isUpReflush = false;
				
				// 非第一页，加载下一页
				YouPinListBusiness.getInstance().getYouPinList(false);
			} else {
				refreshView.onRefreshComplete();
			}
		}
	};
	

	@Override
	protected void init() {
	}
	

	@Override
	protected void initViews(View view) {
		mTitleBar = view
				.findViewById(R.id.fragment_youpin_title_layout);
		mTitleTV = (TextView) view
				.findViewById(R.id.title_tv);
		mLeftBack = (TextView) view
				.findViewById(R.id.title_back);

		mRightImg = (ImageView) view
				.findViewById(R.id.title_img);

		mTitleTV.setText("优品");
		mLeftBack.setVisibility(View.GONE);
		// 下拉刷新
		mPullRefreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.fragment_recommend_pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(onRefreshListener2);

		// The inner ScrollView is scrolled to the top so the screen opens at the first row.
		mScrollView = mPullRefreshScrollView.getRefreshableView();

		mScrollView.smoothScrollTo(0, 0);

		mMyLinearLayout = (LinearLayoutForListView_xl) view
				.findViewById(R.id.youpin_listview);
		listAdapter = new YouPinListAdapter(this.getActivity());
		mMyLinearLayout.setAdapter(listAdapter);
		mMyLinearLayout
				.setOnItemClickListener(new LinearLayoutForListView_xl.OnItemClickListener() {

					@Override
					public void onItemClicked(View itemView, Object item, int index) {
						Intent infoIntent = new Intent(getActivity(), GoodsDetailPageActivity.class);
						// The clicked row's index is looked up in the UserCache list, not in the
						// adapter, so the click depends on the cache holding rows in the same
						// order as the displayed list.
						infoIntent.putExtra("id", UserCache.getInstance().getmYouPinList().get(index).getId());
						startActivity(infoIntent);
					}

				});
	}

	@Override
	protected void initData() {
		// The callback is registered before the first request below, so even the initial load's
		// response reaches this fragment.
		YouPinListBusiness
				.getInstance()
				.setmOnPullToRefreshYouPinListCallBack(
						new YouPinListBusiness.OnPullToRefreshYouPinListCallBack() {

							@Override
							public void onPullToRefreshYouPinListSucceed(
									String status, List<YouPinListMessage> list) {

								// A null list leaves the displayed rows unchanged, but the refresh
								// indicator is still stopped below.
								if (list != null) {
									
									// 下拉刷新，清空缓存中的内容。再添加最新数据进去!!
									if (isUpReflush) {
										// 清除缓存数据 
										UserCache.getInstance().clearYouPinListCache();
										
										// Resetting the flag means only the first response after a
										// pull-down clears the cache.
										isUpReflush = false;
									}
									
									listAdapter.setData(list);

									mMyLinearLayout.upData();
								}

								// Runs for both a null and a non-null list, so the pull gesture
								// always finishes once a response arrives.
								mPullRefreshScrollView.onRefreshComplete();
							}

							@Override
							public void onPullToRefreshYouPinListFailed(
									String status, String errorMessage) {
								mPullRefreshScrollView.onRefreshComplete();
								ToastHelper.toastLong(
										getActivity(), errorMessage);
							}

						});

		// 如果缓存个数为0，则直接从网络获取
		if (UserCache.getInstance().getYouPinListCount() == 0) {
			YouPinListBusiness.getInstance().getYouPinList(true);
		}
	}

	@Override
	protected void setListener() {

	}

}

package com.ixbelio.android.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.bean.TongChengActivityMessage;
import com.ixbelio.android.modle.business.TongChengActivityListBusiness;
import com.ixbelio.android.ui.activity.CityIndexDetailActivity;
import com.ixbelio.android.ui.activity.MakeANewTeamanPageActivity;
import com.ixbelio.android.ui.adapter.TongChengAcitvityListAdapter;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.android.ui.widget.LinearLayoutForListView_xl;
import com.ixbelio.teaman.R;
import com.framework.network.NetworkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

/**
 * 达人频道本城_首页页面
 * 
 */
public class CityPageIndexFragment extends BaseFragment implements View.OnClickListener {

	private Button bottom_publish_bt;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ScrollView mScrollView;

	private LinearLayoutForListView_xl mMyLinearLayout;
	private boolean isUpReflush = false;
	private TongChengAcitvityListAdapter adapter = null;
	private double longitude = 112.819788;
	private double latitude = 28.380253;
	private RelativeLayout mNoDataLayout = null;

	PullToRefreshBase.OnRefreshListener2<ScrollView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				isUpReflush = true;
				TongChengActivityListBusiness.getInstance().getAcList(true, longitude, latitude);
			} else {
				refreshView.onRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				isUpReflush = false;
				TongChengActivityListBusiness.getInstance().getAcList(false, longitude, latitude);
			} else {
				refreshView.onRefreshComplete();
			}
		}

	};

	public static CityPageIndexFragment newInstance(String param) {
		CityPageIndexFragment fragment = new CityPageIndexFragment();
		return fragment;
	}

	@Override
	protected void init() {
		latitude = UserCache.getInstance().getUserGps().getLatitude();
		longitude = UserCache.getInstance().getUserGps().getLongitude();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_cityindex;
	}

	@Override
	protected void initViews(View view) {
		bottom_publish_bt = (Button) view.findViewById(R.id.bottom_publish_bt);
		bottom_publish_bt.setOnClickListener(this);

		mPullRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.fragment_recommend_pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(onRefreshListener2);
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		mScrollView.smoothScrollTo(0, 0);

		mMyLinearLayout = (LinearLayoutForListView_xl) view.findViewById(R.id.activitytongc_listview);
		adapter = new TongChengAcitvityListAdapter(getActivity());
		adapter.initData();
		mMyLinearLayout.setAdapter(adapter);
		mNoDataLayout = (RelativeLayout) view.findViewById(R.id.NoDate_layout);
		mMyLinearLayout.setOnItemClickListener(new LinearLayoutForListView_xl.OnItemClickListener() {

			@Override
			public void onItemClicked(View view, Object data, int position) {
				LoginUserInfoMessage user = UserCache.getInstance().getUserLoginInfo();
				TongChengActivityMessage item = (TongChengActivityMessage) data;
				if (user != null) {
					Intent oIntent = new Intent(getActivity(), CityIndexDetailActivity.class);
					oIntent.putExtra("activityId", item.getActivityId());
					startActivity(oIntent);
				} else {
					startReloginActivity();
					ToastHelper.toastShort(getActivity(), getResources().getString(R.string.please_login));
				}
			}
		});
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void initData() {
		TongChengActivityListBusiness.getInstance().getAcList(true, longitude, latitude);
		TongChengActivityListBusiness.getInstance().setmOnTongChengGetActivityListCallBack(
				new TongChengActivityListBusiness.OnTongChengGetActivityListCallBack() {

					@Override
					public void onTongChengGetActivityListFailed(String code, String message) {
						ToastHelper.toastShort(getActivity(), message);
						mPullRefreshScrollView.onRefreshComplete();
						if (adapter.getCount() > 0) {
							setNoDataLayout(false);
						} else {
							setNoDataLayout(true);
						}
					}

					@Override
					public void onTongChengGetActivityListCallBackListSucceed(String code, List<TongChengActivityMessage> messages) {
						if (messages != null) {
							if (isUpReflush) {
								adapter.initData();
								isUpReflush = false;
							}
							adapter.setData(messages);
							mMyLinearLayout.upData();
						}
						mPullRefreshScrollView.onRefreshComplete();
						if (adapter.getCount() > 0) {
							setNoDataLayout(false);
						} else {
							setNoDataLayout(true);
						}
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_publish_bt:
			if (UserCache.getInstance().getUserLoginInfo() != null) {
				startActivity(new Intent(getActivity(), MakeANewTeamanPageActivity.class));
			} else {
				startReloginActivity();
				ToastHelper.toastShort(getActivity(), getResources().getString(R.string.please_login));
			}
			break;
		}
	}

	private void setNoDataLayout(boolean operate) {
		if (operate) {
			mNoDataLayout.setVisibility(View.VISIBLE);
		} else {
			mNoDataLayout.setVisibility(View.GONE);
		}
	}
}

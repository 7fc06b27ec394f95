/*
 * Shows a pull-to-refresh list of nearby tea people, requested with the user's cached GPS
 * position, and opens a person's H5 profile page when a row is tapped. init copies the coordinates
 * from UserCache, initData sends the first request and registers the success and failure callback
 * on the shared TongChengTeaManBusiness singleton, and the pull listeners send later requests. The
 * isUpReflush flag is set by a pull-down and read by the success callback, which then clears the
 * cached list before handing the new data to the adapter.
 */
package com.ixbelio.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.bean.TongChengTeaManMessage;
import com.ixbelio.android.modle.business.TongChengTeaManBusiness;
import com.ixbelio.android.modle.request.UrlDecorator;
import com.ixbelio.android.ui.activity.H5PageActivity;
import com.ixbelio.android.ui.adapter.TongChengTeaManListAdapter;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.android.ui.widget.LinearLayoutForListView_xl;
import com.ixbelio.teaman.R;
import com.framework.network.NetworkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

public class CityPageTeamanFragment extends BaseFragment {

	private ScrollView mScrollView;

	private PullToRefreshScrollView mPullRefreshScrollView;

	/**
	 * Set only by a pull-down and reset by the success callback once it has cleared the cached
	 * list, so the initial load and pull-ups leave the cached list in place.
	 */
	private boolean isUpReflush = false;

	private TongChengTeaManListAdapter adapter = null;// 本城茶人适配器

	private LinearLayoutForListView_xl mMyLinearLayout;// 本城茶人

	/**
	 * Fallback coordinates; init overwrites both with the cached user position.
	 */
	private double longitude = 112.819788;
	
	private double latitude = 28.380253;

	private RelativeLayout mNoDataLayout = null;

	/**
	 * The content argument is ignored; each call returns a fresh fragment with no arguments.
	 */
	public static CityPageTeamanFragment newInstance(String content) {
		return new CityPageTeamanFragment();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_teamaninsamecitypage;
	}

	@Override
	protected void init() {
		  latitude = UserCache.getInstance().getUserGps().getLatitude();
		 longitude = UserCache.getInstance().getUserGps().getLongitude();
	}

	@Override
	protected void initData() {
		// Passes true, the same flag a pull-down uses; a pull-up passes false.
		TongChengTeaManBusiness.getInstance().getTeaManList(true,longitude,latitude );
		TongChengTeaManBusiness.getInstance()
				.setmOnTongChengTeaManCallBack(
						new TongChengTeaManBusiness.OnTongChengTeaManCallBack() {

							@Override
							public void onTongChengTeaManFailed(
									String reason_code, String reason_message) {
								mPullRefreshScrollView.onRefreshComplete();
								ToastHelper.toastShort(getActivity(),
										reason_message);
							}

							@Override
							public void onTongChengTeaMantCallBackListSucceed(
									String reason_code,
									List<TongChengTeaManMessage> teaManList) {
								// A null list skips the adapter update but still ends the refresh
								// animation and re-checks the empty state below.
								if (teaManList != null) {
									if (isUpReflush) {
										UserCache.getInstance()
												.clearmTeaManList();
										isUpReflush = false;
									}
									adapter.setData(teaManList);
									mMyLinearLayout.upData();
								}
								mPullRefreshScrollView.onRefreshComplete();

								// Decides on the adapter's count after the update, so a null
								// response leaves the empty view matching whatever the adapter
								// already held.
								if (adapter.getCount() > 0) {
									setNoDataLayout(false);
								} else {
									setNoDataLayout(true);
								}
							}
						});
	}

	@Override
	protected void initViews(View view) {
		// 初始化上拉刷新 下拉更多
		mPullRefreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.fragment_recommend_pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(onRefreshListener2);
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		mScrollView.smoothScrollTo(0, 0);

		mMyLinearLayout = (LinearLayoutForListView_xl) view
				.findViewById(R.id.tongchengteaman_listview);
		adapter = new TongChengTeaManListAdapter(getActivity());
		adapter.initData();
		mMyLinearLayout.setAdapter(adapter);

		mNoDataLayout = (RelativeLayout) view.findViewById(R.id.NoDate_layout);

		// LinearLayoutForListView进行单击事件传递
		mMyLinearLayout
				.setOnItemClickListener(new LinearLayoutForListView_xl.OnItemClickListener() {
					@Override
					public void onItemClicked(View itemView, Object item,
							int position) {
						// H5PageBaseUrl is read from the URLConfig preferences on every tap; when
						// it is absent the tap does nothing.
						String h5BaseUrl = com.framework.a.a.MySharedPreferences
								.getInstance(getActivity(), "URLConfig")
								.getString("H5PageBaseUrl");

						if (h5BaseUrl != null) {
							LoginUserInfoMessage loginUserInfoMessage = UserCache
									.getInstance().getUserLoginInfo();
							// The profile user id comes from the cached tea-man list at the tapped
							// position, so that list and the adapter rows must stay in the same
							// order.
							String URL = h5BaseUrl + "othersZoom" + ".jsp";
							UrlDecorator urlDecorator = new UrlDecorator(URL);
							urlDecorator
									.add("userId",
											""
													+ UserCache
															.getInstance()
															.getmTeaManList()
															.get(position)
															.getUserId());
							// Login id and token are added only for a logged-in user; otherwise
							// the page gets just userId.
							if (loginUserInfoMessage != null) {
								urlDecorator.add("loginId", ""
										+ loginUserInfoMessage.getUserId());
								urlDecorator.add("token",
										loginUserInfoMessage.getToken());
							}
							URL = urlDecorator.toString();
							Bundle mBundle = new Bundle();
							// The finished address travels to H5PageActivity under the "Url" key
							// of the extras bundle.
							mBundle.putString("Url", URL);
							Intent it = new Intent(getActivity(),
									H5PageActivity.class);
							it.putExtras(mBundle);
							getActivity().startActivity(it);
						}
					}
				});
	}

	@Override
	protected void setListener() {
	}
	
	/**
	 * 控制中间内容显示
	 * */
	private void setNoDataLayout(boolean isShow) {
		// Shows the no-data view for an empty list and removes it from layout with GONE otherwise.
		if (isShow) {
			mNoDataLayout.setVisibility(View.VISIBLE);
		} else {
			mNoDataLayout.setVisibility(View.GONE);
		}
	}

	// 下拉上拉监听
	PullToRefreshBase.OnRefreshListener2<ScrollView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			// Without a network the refresh is ended at once, so the pull indicator does not keep
			// spinning with no request behind it.
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				// Marks this as a pull-down so the success callback clears the cached list before
				// setting the new data.
				isUpReflush = true;
				TongChengTeaManBusiness.getInstance()
						.getTeaManList(true, longitude, latitude );
			} else {
				refreshView.onRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				// Cleared so that the next success, coming from this pull-up, does not clear the
				// cached list.
				isUpReflush = false;
				TongChengTeaManBusiness.getInstance()
						.getTeaManList(false, longitude, latitude );
			} else {
				refreshView.onRefreshComplete();
			}
		}
	};
}

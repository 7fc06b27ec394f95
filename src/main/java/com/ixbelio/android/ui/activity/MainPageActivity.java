package com.ixbelio.android.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.ixbelio.android.ui.chat.EaseHelper;
import com.ixbelio.android.ui.chat.listener.OnNewMessageListener;
import com.ixbelio.android.ui.fragment.DiscoveryPageFragment;
import com.ixbelio.android.ui.fragment.HomeFragment;
import com.ixbelio.android.ui.fragment.MyFragment;
import com.ixbelio.android.ui.fragment.YoupinFragment;
import com.ixbelio.teaman.R;

/**
 * 主页面：首页、优品、发现、我的四个tab
 */
public class MainPageActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, OnNewMessageListener {
	/** 当前tab：1首页 3优品 4发现 5我的 */
	public static int mCurrentFrag = 1;
	/**
	 * Static, so its value is shared by every instance and outlives this one. Its values are 1, 3,
	 * 4 and 5, and index = tab - 1.
	 */
	private RadioGroup mTabs;
	private Fragment[] mFragments;
	private Fragment mShowing;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mainpage;
	}

	@Override
	protected void init() {
		// Slot 1 is null because no tab uses 2. onCheckedChanged only passes 1, 3, 4 or 5, so that
		// slot is never shown.
		mFragments = new Fragment[] { HomeFragment.newInstance("home"), null, YoupinFragment.newInstance("youpin"),
				DiscoveryPageFragment.newInstance("discovery"), MyFragment.newInstance("my") };
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		mTabs = (RadioGroup) findViewById(R.id.main_tabs);
		// Reset so that showTab(1) is not skipped when the static value still holds 1 from an
		// earlier instance.
		mCurrentFrag = 0;
		showTab(1);
	}

	@Override
	protected void setListener() {
		mTabs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.main_tab_home:
			showTab(1);
			break;
		case R.id.main_tab_youpin:
			showTab(3);
			break;
		case R.id.main_tab_discovery:
			showTab(4);
			break;
		case R.id.main_tab_my:
			showTab(5);
			break;
		}
	}

	private void showTab(int tab) {
		// Reselecting the current tab does nothing.
		if (tab == mCurrentFrag) {
			return;
		}
		mCurrentFrag = tab;
		Fragment fragment = mFragments[tab - 1];
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (mShowing != null) {
			ft.hide(mShowing);
		}
		// Each fragment is added once, and afterwards only hidden or shown, so it keeps its state
		// between tab switches.
		if (fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.add(R.id.main_content, fragment);
		}
		ft.commit();
		mShowing = fragment;
		// Commit runs later, so on the first visit the fragment is not yet added; the refresh only
		// happens on later visits to the my tab.
		if (tab == 5 && fragment.isAdded()) {
			((MyFragment) fragment).refreshUrl();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listens only while in the foreground; onPause removes the listener.
		EaseHelper.getInstance().addListener(OnNewMessageListener.class, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EaseHelper.getInstance().removeListener(OnNewMessageListener.class, this);
	}

	/** 有新消息：刷新发现tab上消息中心的未读数 */
	@Override
	public void onNewMessageRefresh() {
		// Switches to the UI thread because the fragment updates views. mFragments[3] is tab 4,
		// discovery.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((DiscoveryPageFragment) mFragments[3]).onNewMessageRefresh();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 设置页退出登录后回到首页
		if (requestCode == 1000 && data != null && data.getStringExtra("indexPage") != null) {
			// Checking the home tab fires onCheckedChanged, which then shows tab 1.
			mTabs.check(R.id.main_tab_home);
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void setTitleBarStyle(String title) {
	}
}

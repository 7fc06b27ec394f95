/*
 * Full-screen host for TeaMakeHouseFragment. initData copies the logged-in user's ID from
 * UserCache into MyApplication's UserInfoMessage, and initViews places the fragment, titled with
 * home_tab_teamake, into teamakehouse_content. The remaining callbacks are left empty.
 */
package com.ixbelio.android.ui.teaman.activity;

import android.view.View;

import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.teaman.R;
import com.zenrodor.ixbelio.android.MyApplication;
import com.zenrodor.ixbelio.android.ui.IxbelioBaseActivity;
import com.zenrodor.ixbelio.android.ui.fragment.TeaMakeHouseFragment;
import com.zenrodor.ixbelio.bean.UserInfoMessage;

/**
 * 我的茶机（连接、设置）：旧版 TeaMakeHouseFragment 的整屏形式，由 MakeTeaIndexPageActivity 启动
 */
public class TeaMakeHousePageActivity extends IxbelioBaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_teamakehousepage;
	}

	@Override
	protected void initData() {
		// 旧版页面从 MyApplication 取登录用户：以当前登录用户填入
		LoginUserInfoMessage login = UserCache.getInstance().getUserLoginInfo();
		// When nobody is logged in, MyApplication's user info is left as it was; otherwise the
		// numeric ID becomes a string, e.g. 42 becomes "42".
		if (login != null) {
			UserInfoMessage user = new UserInfoMessage();
			user.setMEMBER_ID("" + login.getUserId());
			MyApplication.getInstance_2().setUserInfo(user);
		}
	}

	@Override
	protected void initViews() {
		// Adding only when the container is empty avoids stacking a second fragment when the
		// activity is recreated and its fragments are restored.
		if (getSupportFragmentManager().findFragmentById(R.id.teamakehouse_content) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.teamakehouse_content,
					TeaMakeHouseFragment.newInstance(getString(R.string.home_tab_teamake))).commit();
		}
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void setTitleBarStyle(int left, int center, int right) {
	}

	@Override
	public void onClick(View v) {
	}
}

/*
 * Base screen that inflates a subclass layout with no title bar, gets the shared RequestImpl, then
 * runs the subclass setup hooks in a fixed order. As a RequestListener it ignores successful
 * responses by default and toasts error messages, so subclasses override handleRequestResponse to
 * act on returned data.
 */
package com.zenrodor.aloha.android.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.zenrodor.aloha.framework.network.BaseRes;
import com.zenrodor.aloha.framework.network.RequestImpl;
import com.zenrodor.aloha.framework.network.RequestListener;

public abstract class BaseActivity extends FragmentActivity implements OnClickListener, RequestListener {

	protected RequestImpl mService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId());

		// Assigned before the hooks run, so initViews and initData can already issue requests.
		mService = RequestImpl.getInstance(getApplicationContext());
		initViews();
		initData();
		setListener();
		initSpecialView();
	}

	private void initSpecialView() {
	}

	protected abstract int getLayoutId();

	protected abstract void initViews();

	protected abstract void initData();

	protected abstract void setListener();

	public RequestImpl getService() {
		if (null == mService)
			mService = RequestImpl.getInstance(this);
		return mService;
	}

	@Override
	public void handleRequestResponse(BaseRes baseRes) {
	}

	@Override
	public void handleExceptionResponse(String errMsg) {
		// A null or empty message shows no toast.
		if (null != errMsg && !errMsg.equals("")) {
			ToastHelper.toastLong(this, errMsg);
		}
	}

	public void onGoBack(View view) {
		finish();
	}

	public abstract void setTitleBarStyle(int leftImgResId, int centerImgResId, int rightImgResId);

}

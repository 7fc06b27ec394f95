/*
 * Fragment counterpart of the base screen: it runs the subclass setup hooks once the host activity
 * exists and toasts request errors.
 */
package com.zenrodor.aloha.android.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View.OnClickListener;

import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.zenrodor.aloha.framework.network.BaseRes;
import com.zenrodor.aloha.framework.network.RequestListener;

public abstract class BaseFragment extends Fragment implements
		OnClickListener, RequestListener {

	public BaseFragment() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Run here rather than in onAttach so getActivity() is set when the hooks touch views or
		// start requests.
		initViews();
		initData();
		setListener();
	}

	@Override
	public void handleRequestResponse(BaseRes baseRes) {
		if (baseRes == null)
			Log.w("BaseFragment", "baseRes is null");
	}

	@Override
	public void handleExceptionResponse(String errMsg) {
		// The message is passed on unfiltered; if no long toast exists yet and getActivity() is
		// null, ToastHelper shows nothing.
		ToastHelper.toastLong(getActivity(), errMsg);
	}

	protected abstract int getLayoutId();

	protected abstract void initViews();

	protected abstract void initData();

	protected abstract void setListener();

}

/*
 * Fragment form of the web host. onCreateView inflates a fixed layout and keeps its root, and
 * findViewById searches that root so initViews can locate the AlohaWebView. Subclasses change the
 * page by overriding getLoadUrl. initData installs the same in-view navigation client as the
 * activity and then loads that URL, while setListener wires progress reporting and suppresses long
 * presses.
 */
package com.zenrodor.aloha.framework.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenrodor.aloha.R;
import com.zenrodor.aloha.android.ui.base.BaseFragment;
import com.zenrodor.aloha.framework.web.webinterface.WebProgressChanged;
import com.zenrodor.aloha.framework.web.webinterface.WebViewLoadFinished;

/**
 * 支持所有webview webapp发布的fragment
 */

public class  BaseWebFragment extends BaseFragment implements
		WebViewLoadFinished, WebProgressChanged {

	/** common WebView */
	private AlohaWebView mAlohaWebView;

	private View  mView;

	// 用于主页改成fragement调用
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself. mView must be set before initViews runs, since findViewById depends on
		// it.
		mView = inflater.inflate(getLayoutId(), container, false);
		return mView;
	}

	final protected int getLayoutId() {
		return R.layout.fragment_base_web;
	}

	/** 可修改 */
	protected String getLoadUrl() {
		return "http://203.0.113.6:8083/h5webdemo/index.jsp";
	}

	public View findViewById(int resId) {
		// Calling this before onCreateView throws NullPointerException, since mView is still null.
		return mView.findViewById(resId);// 使用fragment形式加载时必须如此才能初始化
	}

	private void loadUrl() {
		// getLoadUrl is called twice here, so an override should return the same value each time;
		// a null or empty result skips loading.
		if (!TextUtils.isEmpty(getLoadUrl())) {
			mAlohaWebView.loadUrl(getLoadUrl());
		}
	}

	@Override
	protected void initViews() {
		mAlohaWebView = (AlohaWebView) findViewById(R.id.fragment_base_web_content);
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void initData() {
		WebSettings ws = mAlohaWebView.getSettings();

		ws.setJavaScriptEnabled(true);

		mAlohaWebView.setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Same rule as the activity: URLs containing tel: are swallowed, and all others
				// load in place.
				if (url.indexOf("tel:") < 0) {
					view.loadUrl(url);
				}

				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// Scrolls back to the top after each completed load.
				mAlohaWebView.scrollTo(0, 0);

			}
		});

		loadUrl();
	}

	@Override
	protected void setListener() {
		mAlohaWebView.setWebProgressChanged(this);
		mAlohaWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View paramView) {
				// Consuming the long press stops the WebView's default long-press behaviour.
				return true;
			}

		});
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void progressChanged(int newProgress) {

	}

	@Override
	public void onPageFinished(WebView view, String url) {

	}

}

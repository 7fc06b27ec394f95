/*
 * Hosts one web page in a full activity. onCreate takes the URL from the starting intent's url
 * extra, falling back to a fixed demo address, before handing off to the base activity. initViews
 * finds the AlohaWebView in the layout, and setListener wires progress reporting and suppresses
 * long presses. initData installs a WebViewClient that keeps navigation inside the view, then
 * loads the URL. The back key closes the activity rather than stepping back through page history.
 */
package com.zenrodor.aloha.framework.web;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenrodor.aloha.R;
import com.zenrodor.aloha.android.ui.base.BaseActivity;
import com.zenrodor.aloha.framework.web.webinterface.WebProgressChanged;
import com.zenrodor.aloha.framework.web.webinterface.WebViewLoadFinished;

/**
 * <p>
 * 普通的Activity.
 * <p>
 * 用于需要load网页且不区分产品线的，直接继承可使用
 * </p>
 * 
 */
public class BaseWebActivity extends BaseActivity implements WebViewLoadFinished, WebProgressChanged {
	/** TAG for logging */
	@SuppressWarnings("unused")
	private static final String TAG = "H5CommonWebActivity";

	/** Common WebView */
	private  AlohaWebView mAlohaWebView;

	/** The url */
	protected  String m_strUrl;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		Log.i("DebugTrace","ccxxxxxxx");
		// The url must be read before super onCreate, which loads it.
		Intent intent = getIntent();

		if (null != intent) {
			// getStringExtra returns null when the extra is absent, and the check below then fills
			// in the fallback.
			m_strUrl = intent.getStringExtra("url");
		}

		// just for test
		if (m_strUrl == null) {
			m_strUrl = "http://203.0.113.6:8083/h5webdemo/index.jsp";
		}
		Log.i("DebugTrace","BaseWebActivityBaseWebActivity");
		super.onCreate(savedInstanceState);

	}

	/** Load the url. The url may is sent from other activity */
	private void loadUrl() {
		// This must run after initViews, since mAlohaWebView is null until then.
		if (m_strUrl != null) {
			mAlohaWebView.loadUrl(m_strUrl);
	}
	}

	/** This method is used when calling the physical button */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: { // 处理返回键
			back();
		}
			break;
		default:
			break;
		}
		// Returns false for every key, including back after finish has been called, so the event
		// is not reported as consumed.
		return false;
	}

	/**
	 * The operation of back. Finishes the current activity.
	 */
	private void back() {
		finish();
	}

	@Override
	protected void initViews() {
		mAlohaWebView = (AlohaWebView) findViewById(R.id.activity_web_content);
	}

	@Override
	protected void setListener() {
		mAlohaWebView.setWebProgressChanged(this);
		mAlohaWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View paramView) {
				// Returning true consumes the long press, so the WebView's own long-press
				// handling, such as text selection, does not start.
				return true;
			}

		});
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_base_web;
	}

	@Override
	protected void initData() {
		WebSettings ws = mAlohaWebView.getSettings();

		ws.setJavaScriptEnabled(true);

		mAlohaWebView.setWebViewClient(new WebViewClient() {

			
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (url.indexOf("tel:") < 0) {
					view.loadUrl(url);
				}

				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// Resets the scroll position to the top after every finished page load.
				mAlohaWebView.scrollTo(0, 0);

			}
		});

		// Loading comes last so the client above is already in place when the first page starts.
		loadUrl();
	}

	@Override
	public void onPageFinished(WebView view, String url) {

	}

	@Override
	public void progressChanged(int newProgress) {

	}

	@Override
	public void setTitleBarStyle(int leftResId, int titleResId, int rightResId) {

	}

}

/*
 * Loads a web page in an IxbelioWebView, adding the app version to the URL, plus userId and token
 * when a user is logged in. The address and a share URL come from the intent extras.
 * loadHistoryUrls keeps its own record of loaded pages, and both the back key and the back buttons
 * use it to step back in the WebView or to finish the activity. The WebViewClient loads http links
 * in place and records them, showing the close button once the history grows. When the global
 * refresh flag is set, onResume reloads the page.
 */
package com.ixbelio.android.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.APPConstants;
import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.request.UrlDecorator;
import com.ixbelio.android.ui.widget.IxbelioWebView;
import com.ixbelio.teaman.R;
import com.framework.web.listener.WebProgressListener;
import com.framework.web.listener.WebTitleListener;

import java.util.ArrayList;

public class H5PageActivity extends BaseActivity implements WebProgressListener,WebTitleListener{
	private final static String TAG = "H5PageActivity";
	private String Url;
	private String H5ShareUrl;

	private View mTitleBar;
	private TextView mLeftBackimg;
	private TextView mLeftBack;
	private TextView mLeftColse;
	private TextView mTitleTV;
	
	private RelativeLayout loading_layout;
	private RelativeLayout mNoDataLayout;

    private IxbelioWebView web_content;
    
    /**
     * Gains one entry for each loadUrl call and each intercepted http link, and loses one on each
     * back step. remove(get(size-1)) removes the first equal entry, so the count always drops by
     * one. Back only steps while more than one entry remains, so going back from the first page
     * finishes the activity.
     */
    private ArrayList<String> loadHistoryUrls=new ArrayList<String>();
    
	@Override
	protected int getLayoutId() {
		return R.layout.activity_h5page;
	}

	@Override
	protected void init() {
		getDataFromBundle();
	}

	@Override
	protected void initData() {
		loadUrl();
	}

	@Override
	protected void initViews() {
		mTitleBar = (View) findViewById(R.id.h5page_title_layout);
		mLeftBackimg = (TextView) findViewById(R.id.web_title_back_img);
		mLeftBack = (TextView) findViewById(R.id.web_title_back);
		mLeftColse = (TextView) findViewById(R.id.web_title_colse);
		mTitleTV = (TextView) findViewById(R.id.web_title_tv);
		web_content = (IxbelioWebView) findViewById(R.id.h5page_web_content);
		loading_layout = (RelativeLayout) findViewById(R.id.h5page_loading_layout);
		mNoDataLayout = (RelativeLayout) findViewById(R.id.NoDate_layout);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addH5Activity(this);
	}
	
	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeH5Activity(this);
		super.onDestroy();
	}
	
	/**
	 * Back steps within the WebView only when both the WebView and the local history allow it.
	 * Every other key, and back on the first page, goes to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& web_content.canGoBack() && loadHistoryUrls.size() > 1) {
			web_content.goBack(); 
			loadHistoryUrls.remove(loadHistoryUrls.get(loadHistoryUrls.size()-1));
			mNoDataLayout.setVisibility(View.GONE);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	@Override
	public void onProgressChanged(int newProgress) {
		// Progress below 100 is ignored. At 100 or more, the progress listener set in setListener
		// is cleared.
		if (newProgress >= 100) {
			web_content.setWebProgressChangedListenter(null);
		}
	}
	
	@Override
	public void onWebTitle(String title) {
		mTitleTV.setText(title);
		web_content.setWebTitleListenter(null);
	}

	@Override
	protected void setListener() {
		web_content.setWebProgressChangedListenter(this);
		web_content.setWebTitleListenter(this);
		web_content.setWebViewClient(webViewClient);
		mLeftBackimg.setOnClickListener(this);
		mLeftColse.setOnClickListener(this);
		mLeftBack.setOnClickListener(this);
		web_content.setActivity(this);
		web_content.setH5ShareUrl(H5ShareUrl);
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.web_title_back_img:
		case R.id.web_title_back:
			
			// The back image and back text follow the same rule as the back key. The close button
			// always finishes.
			if(web_content.canGoBack() && loadHistoryUrls.size() > 1){
				web_content.goBack();
				loadHistoryUrls.remove(loadHistoryUrls.get(loadHistoryUrls.size()-1));
				mNoDataLayout.setVisibility(View.GONE);
			}else{
				finish();
			}
			break;
		case R.id.web_title_colse:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void setTitleBarStyle(String title) {
	}

	private void getDataFromBundle(){
		Bundle bundle = getIntent().getExtras();
		if(null != bundle){
			Url = bundle.getString("Url");
			H5ShareUrl = bundle.getString("H5ShareUrl");
		}
	}

	/**
	 * If the package lookup fails, version stays "" and is still added. Without a cached user,
	 * only version is added to Url.
	 */
	private void loadUrl(){
		String url = Url;
		LoginUserInfoMessage user = UserCache.getInstance().getUserLoginInfo();
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packageInfo;
		String version="";
		try {
			packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(null != user){
			UrlDecorator decorator = new UrlDecorator(Url);
			decorator.add("userId", user.getUserId()+"");
			decorator.add("token", user.getToken());
			decorator.add("version", version);
			url = decorator.toString();
		}else{
			UrlDecorator decorator = new UrlDecorator(Url);
			decorator.add("version", version);
			url = decorator.toString();
		}
		// the decorated url carries the login token, so only the base url is logged
		Log.e(TAG, "loadUrl="+Url);
		// The decorated URL is recorded. A reload from onResume appends one more entry.
		loadHistoryUrls.add(url);
		web_content.loadUrl(url);
		mNoDataLayout.setVisibility(View.GONE);
	}
	
	WebViewClient webViewClient = new WebViewClient() {

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.e(TAG, "onReceivedError code="+errorCode+" description="+description);
			mNoDataLayout.setVisibility(View.VISIBLE);
		};
		
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e(TAG, "shouldOverrideUrlLoading url="+url);
				// needClearCookie is a static flag, read and reset here. It makes the next
				// intercepted navigation clear all session and stored cookies once before loading.
				if(IxbelioWebView.needClearCookie){
					IxbelioWebView.needClearCookie = false;
					CookieSyncManager syncManager = CookieSyncManager.createInstance(web_content.getContext());
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.setAcceptCookie(true);
					cookieManager.removeSessionCookie();
					cookieManager.removeAllCookie();
					syncManager.sync();
				}
			
			// startsWith("http") also matches https. Other schemes are only logged and never
			// loaded, because the method returns true anyway.
			if(url.startsWith("http")){
				loadHistoryUrls.add(url);
				// With more than two entries, for example the first page plus two tapped links,
				// the close button becomes visible.
				if(loadHistoryUrls.size()>2 && mLeftColse.getVisibility() == View.GONE)
					mLeftColse.setVisibility(View.VISIBLE);
				web_content.loadUrl(url);
			} else {
				Log.e(TAG, "shouldOverrideUrlLoading otherurl="+url);
			}
			// Returning true stops the WebView from loading the URL itself, so the loadUrl above
			// is the only load.
			return true;
		}

	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is a shared static in APPConstants. It is cleared after the reload, so the
		// reload happens once per set.
		if(APPConstants.needRefreshState){
			loadUrl();
			APPConstants.needRefreshState=false;
		}
	}
}

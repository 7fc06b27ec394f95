/*
 * Base screen for the tea activities built on TeamanActivity. onCreate runs the same layout and
 * init, initViews, initData, setListener order as BaseActivity, but the start helpers here launch
 * directly with no network check. Each onResume creates and starts a new HomeWatcher with this
 * screen as listener and onPause stops it, so home presses are only handled while the screen is in
 * the foreground. A home press ends the current session and clears the shared session state.
 */
package com.ixbelio.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.ixbelio.android.APPConstants;
import com.ixbelio.android.MyApplication;
import com.ixbelio.android.ui.maketea.util.HomeWatcher;
import com.ixbelio.teamansdk.IxbelioApplication;
import com.ixbelio.teamansdk.TeamanActivity;
import com.ixbelio.teamansdk.mt123.MT123Session;
import com.umeng.analytics.MobclickAgent;

/**
 * 这是所有tea man 系列城使用的baseactivity
 * 功能包括 baseactivity的功能和 home键的处理
 */

public abstract class IxbelioBaseActivity extends TeamanActivity implements View.OnClickListener, HomeWatcher.OnHomePressedListener{
	
	/**
	 * Null until the first onResume; onPause relies on the lifecycle having run onResume before
	 * it.
	 */
	private HomeWatcher mHomeWatcher;

	/**
	 * 取得activity布局Id
	 * 
	 * @return
	 */
	protected abstract int getLayoutId();

	/**
	 * 初始化
	 */
	protected abstract void init();

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	/**
	 * 初始化View
	 */
	protected abstract void initViews();

	private void initSpecialView() {

	}

	@Override
	protected void initComplete() {
		super.initComplete();
		IxbelioApplication.getInstance();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId());
		init();
		initViews();
		initData();
		initSpecialView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		 MobclickAgent.onPause(this);
		 // The listener is cleared before the watcher stops, so this paused screen gets no further
		 // home callbacks.
		 mHomeWatcher.setOnHomePressedListener(null);
		 mHomeWatcher.stopWatch();
	}

	@Override
	protected void onResume() {
		super.onResume();
		 MobclickAgent.onResume(this);
		 // A fresh watcher is made on each resume because the previous one was stopped in onPause.
		 mHomeWatcher = new HomeWatcher(this);
		 mHomeWatcher.setOnHomePressedListener(this);
		 mHomeWatcher.startWatch();
	}

	/**
	 * 设置监听器
	 */
	protected abstract void setListener();

	/**
	 * 设置标题栏样式
	 */
	public abstract void setTitleBarStyle(String title);


	public void startActivity(Class<?> clz) {
		startActivity(clz, null);
	}

	/**
	 * 启动器方法
	 */
	public void startActivity(Class<?> clz, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, clz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	public void startActivity(String action) {
		startActivity(action, null);
	}

	public void startActivity(String action, Bundle bundle) {
		Intent intent = new Intent();
		intent.setAction(action);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	public void startActivityForResult(Class<?> clz, int requestCode) {
		startActivityForResult(clz, requestCode, null);

	}

	public void startActivityForResult(Class<?> clz, int requestCode, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, clz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 跳转到错误页面
	 */
	public void startErrorActivity() {
		// Goes through startActivity(Class), which here has no network check, so the error screen
		// opens even when offline.
		startActivity(ErrorActivity.class);
	}

	@Override
	public void onHomePressed() {
		Log.e("IxbelioBaseActivity", "onHomePressed");
		// Tears down in order: closes the MT123Session stored under "currentSession" if there is
		// one, clears that entry, and resets the static running state and session in APPConstants.
		// It then calls colseAllTea on the application.
		IxbelioApplication app = IxbelioApplication.getInstance_2();
		MT123Session mt123Session = (MT123Session) app.getParam("currentSession");
		if(mt123Session != null){
			mt123Session.closeSession(this);
			Log.e("IxbelioBaseActivity", "closeSession this");
		}
		app.setParam("currentSession", null);
		APPConstants.sRunningState = null;
		APPConstants.sTeamanSession = null;
		MyApplication.getInstance().colseAllTea();
	}

	@Override
	public void onHomeLongPressed() {
		
	}
}

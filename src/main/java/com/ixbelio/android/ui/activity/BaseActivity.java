/*
 * Base screen for the app's fragment activities. onCreate sets a title-less window and the layout
 * from getLayoutId, then calls init, initViews, initData and setListener in that order, so
 * subclasses can only use views from initViews onward. Request errors with code 3 send the user to
 * relogin, and parseAction turns an action string into navigation. The startActivity helpers check
 * the network first and open ErrorActivity instead when offline. A refresh flag, set when an
 * action asks for login, makes onResume call initData again.
 */
package com.ixbelio.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.RequestListener;
import com.framework.network.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener, RequestListener {

	/**
	 * Read by onResume to decide whether to reload data; parseAction sets it for a login action.
	 */
	private boolean refreshState;

	/**
	 * 取得activity布局Id
	 * 
	 * @return
	 */
	protected abstract int getLayoutId();

	public boolean getRefreshState() {
		return refreshState;
	}

	/**
	 * 请求出错回调
	 */
	@Override
	public void handleExceptionResponse(BaseRes bres, String msg) {
		// Any other return code is ignored here.
		if (bres.getRetn() == 3) {
			// 跳转
			startReloginActivity();
		}
	}

	/**
	 * 请求成功回调
	 */
	@Override
	public void handleRequestResponse(BaseRes result) {

	}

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
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getRefreshState()) {
			initData();
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void parseAction(String action) {
		if (action == null || action.equals("")){
			return;
		} else if(action.startsWith("http")){
			Bundle b = new Bundle();
			b.putString("Url", action);
			startActivity(H5PageActivity.class, b);
		} else if(action.startsWith("teaman://login")){
			setRefreshState(true);
			startReloginActivity();
		} else if(action.startsWith("teaman://youpin/detail")){
			
		} else if(action.startsWith("teaman://advertise")){
			
		} else if(action.startsWith("taobao://item")){
			
		} else if(action.startsWith("teaman://stay")){
			
		} else if(action.startsWith("teaman://goback")){
			finish();
		} else if(action.startsWith("teaman://gobackrefresh")){
			finish();
		}
		
	}
	
	/**
	 * 设置监听器
	 */
	protected abstract void setListener();

	public void setRefreshState(boolean refresh) {
		refreshState = refresh;
	}

	/**
	 * 设置标题栏样式
	 */
	public abstract void setTitleBarStyle(String title);

	/**
	 * 显示长时间Toast
	 */
	protected void showToast(Context context, String str) {
		Toast toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
		toast.show();
	}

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
		// When offline the target is never started, and ErrorActivity opens instead.
		if (NetworkUtils.isNetworkAvailable(this)) {
			startActivity(intent);
		} else {
			startErrorActivity();
		}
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
		if (NetworkUtils.isNetworkAvailable(this)) {
			startActivity(intent);
		} else {
			startErrorActivity();
		}
	}

	public void startActivityForResult(Class<?> clz, int requestCode) {
		startActivityForResult(clz, requestCode, null);

	}

	public void startActivityForResult(Class<?> clz, int requestCode,
			Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, clz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (NetworkUtils.isNetworkAvailable(this)) {
			startActivityForResult(intent, requestCode);
		} else {
			startErrorActivity();
		}
	}

	/**
	 * 跳转到错误页面
	 */
	public void startErrorActivity() {
		// Uses the platform startActivity(Intent) directly, so the error screen opens without
		// going through the network check.
		Intent intent = new Intent();
		intent.setClass(this, ErrorActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳转到Relogin，公有方法
	 */
	public void startReloginActivity() {
		// Opens TeamanLoginPageActivity with isReLogin set to true. Like startErrorActivity, it
		// skips the network check.
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putBoolean("isReLogin", true);
		intent.setClass(this, TeamanLoginPageActivity.class);
		intent.putExtras(b);
		startActivity(intent);
	}
}

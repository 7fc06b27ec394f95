/*
 * Shows the no-network message in the error_text view through setTitleBarStyle and closes on any
 * click; only the retry view gets this screen as its listener, and nothing is reloaded here.
 */
package com.ixbelio.android.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.ixbelio.teaman.R;

/**
 * 无网络时的错误页面：提示网络不可用，点击重试关闭本页
 */
public class ErrorActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_error;
	}

	@Override
	protected void init() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		setTitleBarStyle(getResources().getString(R.string.no_internet));
	}

	@Override
	protected void setListener() {
		findViewById(R.id.error_retry).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void setTitleBarStyle(String title) {
		((TextView) findViewById(R.id.error_text)).setText(title);
	}
}

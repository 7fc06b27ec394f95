package com.ixbelio.android.ui.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelio.android.ui.teaman.activity.TeaMakeHousePageActivity;
import com.ixbelio.teaman.R;

public class MakeTeaIndexPageActivity extends BaseActivity {

	private View mTitleBar;
	private TextView mLeftback;
	private TextView mTitleTV;
	private Button mConnectmachine;
	private Button mLookmachine;
	private ImageView mRightImg;
	private ImageView bgImg;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_maketeaindexpage;
	}

	@Override
	protected void init() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		mTitleBar = findViewById(R.id.maketeaindexpage_title_layout);
		mLeftback = (TextView) findViewById(R.id.title_back);
		mTitleTV = (TextView) findViewById(R.id.title_tv);
		mConnectmachine = (Button) findViewById(R.id.maketeaindexpage_connect_teamachine);
		mLookmachine = (Button) findViewById(R.id.maketeaindexpage_look_teamachine);
		setTitleBarStyle(this.getResources().getString(R.string.qicha));
	}

	@Override
	protected void setListener() {
		mLeftback.setOnClickListener(this);
		mConnectmachine.setOnClickListener(this);
		mLookmachine.setOnClickListener(this);
	}

	@Override
	public void setTitleBarStyle(String title) {
		mTitleTV.setText(title);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.maketeaindexpage_connect_teamachine:
			// 启动TeaMakeHousePageActivity
			startActivity(TeaMakeHousePageActivity.class);
			finish();
			break;
		case R.id.maketeaindexpage_look_teamachine:
			bundle = new Bundle();
			bundle.putInt("id", 1);
			startActivity(GoodsDetailPageActivity.class, bundle);

			break;
		case R.id.title_back:
			finish();
			break;
		}
	}
	
	public static boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}
}

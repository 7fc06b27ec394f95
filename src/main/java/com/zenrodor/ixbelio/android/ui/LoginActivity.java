/*
 * Signs a member in with phone and password or through a third-party platform, then stores the
 * member and opens the home screen. Both paths send through getService().stringRequestData, and
 * handleRequestResponse tells the replies apart by type. The third-party path has two steps:
 * thirdLogin records the platform id and starts authorization, then onComplete sends the account
 * to the server. An empty reply hands the platform id, account and nickname to registration
 * instead.
 */
package com.zenrodor.ixbelio.android.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ixbelio.android.ui.util.EncryptUtils;
import com.ixbelio.teaman.R;
import com.zenrodor.aloha.android.ui.base.BaseActivity;
import com.zenrodor.aloha.framework.network.BaseRes;
import com.zenrodor.ixbelio.android.MyApplication;
import com.zenrodor.ixbelio.bean.LoginReq;
import com.zenrodor.ixbelio.bean.LoginRes;
import com.zenrodor.ixbelio.bean.ThirdLoginReq;
import com.zenrodor.ixbelio.bean.ThirdLoginRes;
import com.zenrodor.ixbelio.bean.UserInfoMessage;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * 登录：手机号和密码，或第三方账号（未注册的第三方账号转到注册）
 */
public class LoginActivity extends BaseActivity implements PlatformActionListener {

	private TextView mTitleTV;
	private EditText mPhoneEt;
	private EditText mPasswordEt;
	/**
	 * Null whenever no dialog is showing; showProgressDialog and dissmissProgressDialog keep it
	 * pointing at the visible one.
	 */
	private ProgressDialog progressDialog;
	// 第三方账号：平台编号、账号、昵称
	private String mPlatId, mPlatUserId, mPlatUserName;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initViews() {
		mTitleTV = (TextView) findViewById(R.id.title_tv);
		mPhoneEt = (EditText) findViewById(R.id.phone_et);
		mPasswordEt = (EditText) findViewById(R.id.password_et);
	}

	@Override
	protected void initData() {
		mTitleTV.setText(R.string.account_login);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.register_tv).setOnClickListener(this);
		findViewById(R.id.find_password_tv).setOnClickListener(this);
		findViewById(R.id.weixin).setOnClickListener(this);
		findViewById(R.id.qq).setOnClickListener(this);
		findViewById(R.id.sinna).setOnClickListener(this);
	}

	@Override
	public void setTitleBarStyle(int leftResId, int titleResId, int rightResId) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			login();
			break;
		case R.id.register_tv:
			startActivity(new Intent(this, RegistActivity.class));
			break;
		case R.id.find_password_tv:
			startActivity(new Intent(this, FindPasswordActivity.class));
			break;
		case R.id.weixin:
			// The ids 1, 2 and 3 go to the server as the platform id and are passed on to
			// registration.
			thirdLogin("1", Wechat.NAME);
			break;
		case R.id.qq:
			thirdLogin("2", QQ.NAME);
			break;
		case R.id.sinna:
			thirdLogin("3", SinaWeibo.NAME);
			break;
		}
	}

	private void login() {
		String phone = mPhoneEt.getText().toString().trim();
		String password = mPasswordEt.getText().toString().trim();
		// Checks run in order and only the first failure is marked. Length is the only format
		// check, so a 10-digit number stops at phone_format_error.
		if (TextUtils.isEmpty(phone)) {
			mPhoneEt.setError(getString(R.string.phone_not_null));
			mPhoneEt.requestFocus();
		} else if (phone.length() != 11) {
			mPhoneEt.setError(getString(R.string.phone_format_error));
			mPhoneEt.requestFocus();
		} else if (TextUtils.isEmpty(password)) {
			mPasswordEt.setError(getString(R.string.password_not_null));
			mPasswordEt.requestFocus();
		} else {
			showProgressDialog(getString(R.string.logining));
			LoginReq loginReq = new LoginReq();
			// Encoded here because LoginReq pastes the phone straight into the URL query.
			loginReq.setPhone(URLEncoder.encode(phone));
			// Only the MD5 of the trimmed password is sent, so spaces at either end are not part
			// of it.
			loginReq.setPassword(EncryptUtils.GetMD5Code(password));
			getService().stringRequestData(this, loginReq);
		}
	}

	/** 第三方授权，取得账号后以其登录 */
	private void thirdLogin(String platId, String platformName) {
		// Stored before authorization because onComplete and the unregistered branch read it
		// later.
		mPlatId = platId;
		ShareSDK.initSDK(this);
		Platform platform = ShareSDK.getPlatform(this, platformName);
		platform.setPlatformActionListener(this);
		platform.SSOSetting(false);
		// Asks the platform for the authorized user; the outcome arrives in onComplete, onError or
		// onCancel.
		platform.showUser(null);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Account id and name come from the platform's saved authorization data and are kept for a
		// possible registration.
		mPlatUserId = platform.getDb().getUserId();
		mPlatUserName = platform.getDb().getUserName();
		showProgressDialog(getString(R.string.auth_complete));
		ThirdLoginReq req = new ThirdLoginReq();
		req.setPlatId(mPlatId);
		// Only the platform id and account id go to the server; the nickname stays local.
		req.setPlatUserId(URLEncoder.encode(mPlatUserId));
		getService().stringRequestData(this, req);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void handleRequestResponse(BaseRes baseRes) {
		dissmissProgressDialog();
		if (baseRes instanceof LoginRes) {
			loginSuccess(((LoginRes) baseRes).getMessage());
		} else if (baseRes instanceof ThirdLoginRes) {
			List<UserInfoMessage> users = ((ThirdLoginRes) baseRes).getMessage();
			// A null or empty list means this account has no member yet, so registration gets the
			// three values instead of a login.
			if (users == null || users.isEmpty()) {
				// 第三方账号尚未注册
				Intent intent = new Intent(this, RegistActivity.class);
				intent.putExtra("mPlatId", mPlatId);
				intent.putExtra("mPlatUserId", mPlatUserId);
				intent.putExtra("mPlatUserName", mPlatUserName);
				startActivity(intent);
			} else {
				loginSuccess(users);
			}
		}
	}

	@Override
	public void handleExceptionResponse(String errMsg) {
		// The dialog is closed before the base class handles the error message.
		dissmissProgressDialog();
		super.handleExceptionResponse(errMsg);
	}

	/** 保存登录的会员，进入首页 */
	private void loginSuccess(List<UserInfoMessage> users) {
		// The first member in the list becomes the signed-in user; finish keeps Back from
		// returning to the login screen.
		MyApplication.getInstance_2().setUserInfo(users.get(0));
		Toast.makeText(this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		finish();
	}

	private void showProgressDialog(String loadingContent) {
		// Any earlier dialog is closed first, so only one is ever on screen.
		dissmissProgressDialog();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(loadingContent);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	private void dissmissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}

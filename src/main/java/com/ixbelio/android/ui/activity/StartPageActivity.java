/*
 * Launch screen that waits about 1.5 seconds and then sends the user to the splash screen on first
 * launch, or to the main page, first restoring a saved login if one exists. onCreate starts a
 * location lookup and a URL config fetch, then a countdown timer whose onFinish reads the saved
 * preferences. Password logins and third-party logins are started there, and their results arrive
 * through the UserBusiness callbacks set in initData. A successful login caches the user profile,
 * starts a chat login with a derived password and opens MainPageActivity. A failed one shows a
 * toast and opens it anyway. The fields pwd and mPlat carry values from the timer to those
 * callbacks.
 */
package com.ixbelio.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.business.URLConfigBusiness;
import com.ixbelio.android.modle.business.UserBusiness;
import com.ixbelio.android.modle.response.UserLoginRes;
import com.ixbelio.android.ui.chat.EaseHelper;
import com.ixbelio.android.ui.util.EncryptUtils;
import com.ixbelio.android.ui.util.GpsUtils;
import com.ixbelio.android.ui.util.SharedPreferencesUtil;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.teaman.R;
import com.framework.a.a.MySharedPreferences;
import com.umeng.analytics.MobclickAgent;

public class StartPageActivity extends BaseActivity{
	private boolean isFristEnter = true;
	/**
	 * Plain saved password for a type-0 login, set in onFinish and read later by loginJump; it
	 * stays empty if no type-0 record was read.
	 */
	private String  pwd="";
	/**
	 * Platform code taken from field 2 of a type-1 record and passed to the third-party sign-in
	 * statistics; defaults to "1".
	 */
	private String mPlat="1";
	/**
	 * Kept as a field so onDestroy can cancel it.
	 */
	private CountDownTimer timer;
	
	/**
	 * Derives the chat password as MD5(MD5(password) + fixed suffix) and starts the chat login
	 * with no callback. It then opens the main page at once, without waiting for that login's
	 * result.
	 */
	private void loginEase(String easeuserid,String Pwd){
		UserBusiness.getInstance().reportGps(easeuserid);
		Pwd = EncryptUtils.GetMD5Code(EncryptUtils.GetMD5Code(Pwd)+"1mGXcTcA");
		Log.e("StartPageActivity","easeuserid="+easeuserid);
		//环信登录
		 EaseHelper.getInstance().login(easeuserid,Pwd,null);
		 Intent intent = new Intent(this,MainPageActivity.class);
	     this.startActivity(intent);
	     StartPageActivity.this.finish();
	}
	
	private void loginJump(UserLoginRes res) {
		LoginUserInfoMessage mLoginUserInfoMessage = new LoginUserInfoMessage();
		mLoginUserInfoMessage.setAvatar(res.getMsg().getAvatar());
		mLoginUserInfoMessage.setUserId(res.getMsg().getUserId());
		mLoginUserInfoMessage.setBirthday(res.getMsg().getBirthday());
		mLoginUserInfoMessage.setNickname(res.getMsg().getNickname());
		mLoginUserInfoMessage.setSex(res.getMsg().getSex());
		mLoginUserInfoMessage.setIntroduction(res.getMsg().getIntroduction());
		mLoginUserInfoMessage.setToken(res.getToken());
		
		// The profile is cached before the chat login and the page change, so the main page can
		// read it.
		UserCache.getInstance().setUserLoginInfo(mLoginUserInfoMessage);
		// Uses the password saved on the device, not a value from the response.
		loginEase(""+res.getMsg().getUserId(),pwd);
	}

	private void loginThridEase(String easeuserid,String Pwd){
		UserBusiness.getInstance().reportGps(easeuserid);
		// Unlike loginEase, this hashes only once: MD5(password + the same suffix).
		Pwd = EncryptUtils.GetMD5Code(Pwd+"1mGXcTcA");
		Log.e("StartPageActivity","easeuserid="+easeuserid);
		//环信登录
		 EaseHelper.getInstance().login(easeuserid,Pwd,null);
		 Intent intent = new Intent(this,MainPageActivity.class);
	     this.startActivity(intent);
	     StartPageActivity.this.finish();
	}
	
	private void loginThridJump(UserLoginRes res) {
		LoginUserInfoMessage mLoginUserInfoMessage = new LoginUserInfoMessage();
		mLoginUserInfoMessage.setAvatar(res.getMsg().getAvatar());
		mLoginUserInfoMessage.setUserId(res.getMsg().getUserId());
		mLoginUserInfoMessage.setBirthday(res.getMsg().getBirthday());
		mLoginUserInfoMessage.setNickname(res.getMsg().getNickname());
		mLoginUserInfoMessage.setSex(res.getMsg().getSex());
		mLoginUserInfoMessage.setIntroduction(res.getMsg().getIntroduction());
		mLoginUserInfoMessage.setToken(res.getToken());
		
		UserCache.getInstance().setUserLoginInfo(mLoginUserInfoMessage);
		// The chat password comes from the response's getYuZbSU field, not from saved data.
		loginThridEase(""+res.getMsg().getUserId(),res.getMsg().getYuZbSU());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_startpage;
	}

	@Override
	protected void init() {

	}

	@Override
	protected void initData() {
		// These callbacks answer the login and loginThrid calls made in the timer's onFinish.
		UserBusiness.getInstance().setmOnUserLoginCallBack(new UserBusiness.OnUserLoginCallBack() {

			@Override
			public void onUserLoginSucceed(String action,
					UserLoginRes mUserLoginRes) {
				loginJump(mUserLoginRes);
				MobclickAgent.onProfileSignIn(mUserLoginRes.getMsg().getUserId()+"");//账号授权登陆统计
			}
			
			@Override
			public void onUserLoginFailed(String action, String message) {
				// On failure the user still reaches the main page, just without a restored login.
				ToastHelper.toastLong(StartPageActivity.this, message);
				Intent intent = new Intent(StartPageActivity.this, MainPageActivity.class);
		        StartPageActivity.this.startActivity(intent);
		        StartPageActivity.this.finish();
			}
		});
		
		UserBusiness.getInstance().setmOnUserLoginThridCallBack(new UserBusiness.OnUserLoginThridCallBack() {
			@Override
			public void onUserLoginThridSucceed(String action,
					UserLoginRes requestInfoRes) {
				loginThridJump(requestInfoRes);
				MobclickAgent.onProfileSignIn(mPlat,requestInfoRes.getMsg().getUserId()+"");//第三方账号授权登陆统计
			}

			@Override
			public void onUserLoginThridFailed(String action,
					String errorMessage) {
				ToastHelper.toastLong(StartPageActivity.this, errorMessage);
				Intent intent = new Intent(StartPageActivity.this, MainPageActivity.class);
		        StartPageActivity.this.startActivity(intent);
		        StartPageActivity.this.finish();
			}
		});
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void setTitleBarStyle(String title) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GpsUtils.getAddressStr(this);
		URLConfigBusiness.getInstance().getURLConfig();
		// Only onFinish does work; it runs on the main thread about 1500 ms after start.
		timer = new CountDownTimer(1500, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				// 获取首选项，判断是否为第一次进入
				MySharedPreferences prefs = MySharedPreferences.getInstance(
						StartPageActivity.this, "globel");
				// A missing key counts as a first launch. The flag is written false before opening
				// the splash, so later launches take the else branch.
				isFristEnter = prefs.getBoolean("firstenter", true);
				if (isFristEnter) {
					prefs.put("firstenter", false);
					Intent intent = new Intent(StartPageActivity.this,SplashActivity.class);
					StartPageActivity.this.startActivity(intent);
					StartPageActivity.this.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
					StartPageActivity.this.finish();
				} else {
					// Saved records are '|'-separated. A type-0 record looks like "0|amy|a|b": the
					// limit of 3 keeps a password containing '|' whole, so the username is "amy"
					// and pwd is "a|b". The login then sends the MD5 of pwd.
					String data = SharedPreferencesUtil.getData(StartPageActivity.this, "nativeusernamesave", "") + "";
					if (data.length() > 0) {
						String usertype = data.split("\\|")[0];
						if (usertype.equals("0")) {
							String username = data.split("\\|")[1];
							pwd = data.split("\\|", 3)[2];
							//用户登录接口
							UserBusiness.getInstance().login(username, EncryptUtils.GetMD5Code(pwd));
						} else if (usertype.equals("1")) {
							// A type-1 record is "1|uuid|platform|savedUuid|token". Fewer than
							// five fields throws ArrayIndexOutOfBoundsException, and a non-numeric
							// platform throws NumberFormatException from Integer.valueOf.
							String Uuid = data.split("\\|")[1];
							mPlat = data.split("\\|")[2];
							int PlatForm = Integer.valueOf(mPlat).intValue();
							String UuidSav = data.split("\\|")[3];
							String UserToken = data.split("\\|")[4];
							System.out.println("用户信息获取成功：" + Uuid + "|" + PlatForm + "|" + UuidSav);
							// The third-party login runs only when the two uuids differ; when they
							// are equal, the user goes straight to the main page.
							if(!Uuid.equals(UuidSav)){
								//用户登录接口
								UserBusiness.getInstance().loginThrid(Uuid, PlatForm, UuidSav, UserToken);
							}else{
								Intent intent = new Intent(StartPageActivity.this, MainPageActivity.class);
						        StartPageActivity.this.startActivity(intent);
						        StartPageActivity.this.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
						        StartPageActivity.this.finish();
							}
						} else {
							// Any type other than "0" or "1" opens the main page with no login.
							Intent intent = new Intent(StartPageActivity.this, MainPageActivity.class);
					        StartPageActivity.this.startActivity(intent);
					        StartPageActivity.this.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
					        StartPageActivity.this.finish();
						}
					}else{
						// With no saved record, the main page opens with no login.
						Intent intent = new Intent(StartPageActivity.this, MainPageActivity.class);
				        StartPageActivity.this.startActivity(intent);
				        StartPageActivity.this.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
				        StartPageActivity.this.finish();
					}

				}
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops a pending onFinish from starting activities after this one is
		// destroyed.
		timer.cancel();
		super.onDestroy();
	}
}

/*
 * Runs a login screen that takes either a typed username and password or a third-party account
 * through ShareSDK, then hands the resulting session to UserCache, EaseHelper and the next screen.
 * init first clears any cached user and signs out of EaseHelper. initData then registers two
 * UserBusiness callbacks. On success, each stores an auto-login string in preferences, fills a
 * LoginUserInfoMessage and calls the matching EaseHelper login. A third-party click sets mPlatId,
 * and authorize either reuses a still-valid platform token or asks ShareSDK for user info, whose
 * onComplete callback starts the same server login; the isReLogin extra decides whether success
 * just finishes or opens MainPageActivity.
 */
package com.ixbelio.android.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ixbelio.android.APPConstants;
import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.business.UserBusiness;
import com.ixbelio.android.modle.response.UserLoginRes;
import com.ixbelio.android.ui.chat.EaseHelper;
import com.ixbelio.android.ui.util.EncryptUtils;
import com.ixbelio.android.ui.util.GpsUtils;
import com.ixbelio.android.ui.util.SharedPreferencesUtil;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.teaman.R;
import com.mob.tools.utils.UIHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class TeamanLoginPageActivity extends BaseActivity implements
		Handler.Callback, PlatformActionListener {

	/**
	 * Message codes that handleMessage turns into toasts; the ShareSDK callbacks post them through
	 * UIHandler.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	private EditText userName, userPwd;
	/**
	 * Preference key for the saved auto-login string. A leading 0 marks a password login
	 * (0|name|password) and a leading 1 a third-party one (1|userId|platId|icon|name).
	 */
	public static final String USER_AUTO_LOGIN = "nativeusernamesave";
	private RelativeLayout thirdLoginRl;
	/**
	 * True while the third-party panel is visible; it starts false to match the GONE set in
	 * initViews.
	 */
	private boolean isHideThirdlogin;
	/**
	 * Third-party identity filled by authorize or onComplete and read back in
	 * onUserLoginThridSucceed to build the saved string; mPlatUserId starts null.
	 */
	private String mPlatUserName="",mPlatUserId,mPlatUserImag="";
	/**
	 * Platform code sent to loginThrid: 1 for QQ, 2 for Wechat, 3 for SinaWeibo, set in onClick
	 * before each authorization.
	 */
	private int mPlatId=1;
	/**
	 * When true, a successful login sets APPConstants.needRefreshState and only finishes, instead
	 * of opening MainPageActivity.
	 */
	private boolean isReLogin;

	@Override
	public void parseAction(String action) {

	}

	@Override
	protected void init() {
		getDataFromBundle();
		// Clears the cached login info and signs out of EaseHelper and the Umeng profile before
		// any new login can begin.
		UserCache.getInstance().setUserLoginInfo(null);
		UserCache.getInstance().clearLoginUserInfoCache();
		EaseHelper.getInstance().logout(false, null);
		MobclickAgent.onProfileSignOff();
	}
	private void getDataFromBundle() {
		Bundle bundle=getIntent().getExtras();
		if (null!=bundle) {
			// Stays false when the extra or the whole Bundle is absent.
			isReLogin=bundle.getBoolean("isReLogin", false);
		}
	}

	@Override
	protected void initData() {

		// These listeners receive the results of the login and loginThrid calls made from onClick,
		// authorize and onComplete.
		UserBusiness.getInstance().setmOnUserLoginCallBack(
				new UserBusiness.OnUserLoginCallBack() {

					@Override
					public void onUserLoginSucceed(String tag, UserLoginRes res) {
						// The fields are read again at success time, so the saved password is the
						// plain text still in the box, not the MD5 that was sent.
						SharedPreferencesUtil.saveData(TeamanLoginPageActivity.this, TeamanLoginPageActivity.USER_AUTO_LOGIN, "0|"+userName.getText().toString()+"|"+userPwd.getText().toString());
						loginJump(res);
						// The Umeng profile is keyed by the user id from the server reply.
						MobclickAgent.onProfileSignIn(res.getMsg().getUserId()+"");
						GpsUtils.getAddressStr(TeamanLoginPageActivity.this);
					}

					@Override
					public void onUserLoginFailed(String tag, String msg) {
						ToastHelper.toastLong(TeamanLoginPageActivity.this,
								msg);
					}
				});
		UserBusiness.getInstance().setmOnUserLoginThridCallBack(new UserBusiness.OnUserLoginThridCallBack() {
			
			@Override
			public void onUserLoginThridSucceed(String tag, UserLoginRes res) {
				// Saves the third-party identity in the 1| format using the mPlat* values current
				// when the reply arrives.
				SharedPreferencesUtil.saveData(TeamanLoginPageActivity.this, TeamanLoginPageActivity.USER_AUTO_LOGIN, "1|"+mPlatUserId+"|"+mPlatId+"|"+mPlatUserImag+"|"+mPlatUserName);
				loginThridJump(res);	
				// The two-argument form passes the platform code as the provider and the server
				// user id as the profile id.
				MobclickAgent.onProfileSignIn(mPlatId+"",res.getMsg().getUserId()+"");
				GpsUtils.getAddressStr(TeamanLoginPageActivity.this);
			}
			
			@Override
			public void onUserLoginThridFailed(String tag, String msg) {
				ToastHelper.toastLong(TeamanLoginPageActivity.this,
						msg);
				
			}
		});
	}

	@Override
	protected void initViews() {
		thirdLoginRl=(RelativeLayout)findViewById(R.id.three_rl);
		// The panel starts hidden; the thirdHide button toggles it in onClick.
		thirdLoginRl.setVisibility(View.GONE);
		userName = (EditText) findViewById(R.id.username);
		userPwd = (EditText) findViewById(R.id.userpwd);
		
		
	}

	@Override
	protected void setListener() {
		// All these ids, and no others, are handled by the switch in onClick.
		findViewById(R.id.loginbtn).setOnClickListener(this);
		findViewById(R.id.reguser).setOnClickListener(this);
		findViewById(R.id.forgetpwd).setOnClickListener(this);
		findViewById(R.id.thirdHide).setOnClickListener(this);
		findViewById(R.id.weixin).setOnClickListener(this);
		findViewById(R.id.qq).setOnClickListener(this);
		findViewById(R.id.sinna).setOnClickListener(this);
		CheckBox checkBox = (CheckBox) findViewById(R.id.pwdflag);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (isChecked) {
					userPwd.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
				} else {
					userPwd.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
				}
				// Swapping the transformation method moves the cursor, so it is put back at the
				// end of the text.
				userPwd.setSelection(userPwd.getText().length());
			}
		});

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_teamanloginpage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		// API 19 is the first level that offers the translucent status and navigation flags.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			}
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.loginbtn:
			// Empty fields stop here with a toast; input made only of spaces still passes.
			if (userName.getText().toString().length() == 0) {
				ToastHelper.toastLong(TeamanLoginPageActivity.this,
						getResources().getString(R.string.loginnameerror));
				return;
			}
			if (userPwd.getText().toString().length() == 0) {
				ToastHelper.toastLong(TeamanLoginPageActivity.this,
						getResources().getString(R.string.loginpwderror));
				return;
			}
			// Only the MD5 of the password is sent; the reply arrives through onUserLoginSucceed
			// or onUserLoginFailed.
			UserBusiness.getInstance().login(userName.getText().toString(),
					EncryptUtils.GetMD5Code(userPwd.getText().toString()));
			break;
		case R.id.reguser:
			startActivity(new Intent(this, TeamanRegPageActivity.class));
			break;
		case R.id.forgetpwd:
			startActivity(new Intent(this, ForgetPwdPageActivity.class));
			break;
		case R.id.thirdHide:
			if (isHideThirdlogin) {
				thirdLoginRl.setVisibility(View.GONE);
			} else {
				thirdLoginRl.setVisibility(View.VISIBLE);
			}
			// Flips the flag after the visibility change, so true now means the panel is shown.
			isHideThirdlogin=isHideThirdlogin?false:true;
			break;
		case R.id.weixin:// 通过登录微信登录
			mPlatId=2;
			// Wechat is built directly, while QQ and SinaWeibo come from ShareSDK.getPlatform.
			Platform weixin = new Wechat(this);
			authorize(weixin);
			break;
		case R.id.qq:// 通过登录QQ登录
			mPlatId=1;
			Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
			authorize(qq);
			break;
		case R.id.sinna:// 通过登录新浪微博登录
			mPlatId=3;
			Platform sinaWeibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			authorize(sinaWeibo);
			break;
		default:
			break;
		}
	}

	/**
	 * 授权操作
	 *
	 * @param plat 第三方平台
	 */
	private void authorize(Platform plat) {
		// A valid token with a non-empty user id skips the platform round trip and goes straight
		// to loginThrid; otherwise user info is fetched and onComplete continues.
		if (plat.isAuthValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				mPlatUserName=plat.getDb().getUserName();
				mPlatUserId=userId;
				mPlatUserImag=plat.getDb().getUserIcon();
				UserBusiness.getInstance()
				.loginThrid(
						mPlatUserId ,
						mPlatId ,
						mPlatUserImag ,
						mPlatUserName);
				return;
			}
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		// Asks for the current user's info; the result comes back to onComplete, onCancel or
		// onError with ACTION_USER_INFOR.
		plat.showUser(null);
	}

	private void loginEase(String userName, String pwd) {
		UserBusiness.getInstance().reportGps(userName.toString());
			
		String userId = userName.toString();
		// The EaseHelper password is MD5 of (MD5 of the typed password plus the appended string),
		// so it differs from the single MD5 sent to the server.
		String password = EncryptUtils.GetMD5Code(EncryptUtils.GetMD5Code(pwd) + "YOUR_PWD_SALT");

		Log.e("TeamanLoginPageActivity", "userid=" + userId);
		EaseHelper.getInstance().login(userId, password,
				null);
		// Within this class, needRefreshState is set true only on a relogin; both branches close
		// this screen.
		if (isReLogin) {
			APPConstants.needRefreshState=true;
			finish();
		}else {
			APPConstants.needRefreshState=false;
			startActivity(new Intent(TeamanLoginPageActivity.this,
					MainPageActivity.class));
			finish();
		}
		
	}

	private void loginJump(UserLoginRes res) {
		LoginUserInfoMessage info = new LoginUserInfoMessage();
		info.setAvatar(res.getMsg().getAvatar());
		info.setUserId(res.getMsg().getUserId());
		info.setBirthday(res.getMsg().getBirthday());
		info.setNickname(res.getMsg().getNickname());
		info.setSex(res.getMsg().getSex());
		info.setIntroduction(res.getMsg().getIntroduction());
		info.setToken(res.getToken());
		UserCache.getInstance().setUserLoginInfo(info);
		// Passes the typed password, not its hash, because loginEase hashes it itself.
		loginEase(res.getMsg().getUserId() + "", userPwd.getText().toString());
	}
	
	private void loginThridEase(String userName, String pwd) {
		UserBusiness.getInstance().reportGps(userName.toString());
			
		String userId = userName.toString();
		// Here the server-supplied value is hashed once with the appended string, unlike the
		// double hash in loginEase.
		String password = EncryptUtils.GetMD5Code(pwd + "YOUR_PWD_SALT");

		Log.e("TeamanLoginPageActivity", "userid=" + userId);
		EaseHelper.getInstance().login(userId, password,
				null);
		if (isReLogin) {
			APPConstants.needRefreshState=true;
			finish();
		}else {
			APPConstants.needRefreshState=false;
			startActivity(new Intent(TeamanLoginPageActivity.this,
					MainPageActivity.class));
			finish();
		}
		
	}
	private void loginThridJump(UserLoginRes res) {
		LoginUserInfoMessage info = new LoginUserInfoMessage();
		info.setAvatar(res.getMsg().getAvatar());
		info.setUserId(res.getMsg().getUserId());
		info.setBirthday(res.getMsg().getBirthday());
		info.setNickname(res.getMsg().getNickname());
		info.setSex(res.getMsg().getSex());
		info.setIntroduction(res.getMsg().getIntroduction());
		info.setToken(res.getToken());
		UserCache.getInstance().setUserLoginInfo(info);
		// The EaseHelper password comes from getYuZbSU in the server reply, not from user input.
		loginThridEase(res.getMsg().getUserId()+"", res.getMsg().getYuZbSU());
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_USERID_FOUND:
			Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
			break;
		case MSG_LOGIN:
			String text = getString(R.string.logining, msg.obj);
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
			break;
		case MSG_AUTH_CANCEL:
			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
			System.out.println("-------MSG_AUTH_CANCEL--------");
			break;
		case MSG_AUTH_ERROR:
			Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
			System.out.println("-------MSG_AUTH_ERROR--------");
			break;
		case MSG_AUTH_COMPLETE:
			Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
			System.out.println("--------MSG_AUTH_COMPLETE-------");
			break;
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resets the flag each time this screen comes to the front, so a true value set during
		// relogin lasts only once this screen finishes.
		APPConstants.needRefreshState=false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void setTitleBarStyle(String style) {
		
	}

	/** 取消授权后的回调 */
	@Override
	public void onCancel(Platform platform, int action) {
		// Only the user-info action started by showUser is reported.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	/** 授权成功后的回调 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			// Copies the fetched identity into the mPlat* fields so onUserLoginThridSucceed can
			// save it, then starts the server login.
			mPlatUserName=platform.getDb().getUserName();
			mPlatUserId=platform.getDb().getUserId();
			mPlatUserImag=platform.getDb().getUserIcon();
			UserBusiness.getInstance()
					.loginThrid(
							mPlatUserId ,
							mPlatId ,
							mPlatUserImag ,
							mPlatUserName);
			// UIHandler delivers the message to handleMessage, which shows the toast.
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
		}
	}

	/** 授权失败后的回调 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Errors on other actions are ignored, and the user stays on this screen.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
	}

}

/*
 * Registers a new account, either a plain phone account or one tied to a third-party platform
 * identity passed in the starting Intent. The user fills in name, phone and password, then asks
 * for a verification code. That code is a six-digit number generated here and sent by SMS through
 * TeamanService, and the code and target phone are remembered in mSentCode and mSentPhone.
 * register() checks the typed code against that pair before sending a RegisterReq or a
 * ThirdRegisterReq. Replies arrive in handleRequestResponse: a successful plain registration
 * triggers an automatic login that leads to HomeActivity, while third-party states either ask how
 * to treat the password or return to LoginActivity.
 */
package com.zenrodor.ixbelio.android.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.SendSmsCodeResult;
import com.ixbelio.teamansdk.TeamanOprResp;
import com.ixbelio.teamansdk.TeamanService;
import com.zenrodor.aloha.framework.network.BaseRes;
import com.zenrodor.ixbelio.android.MyApplication;
import com.ixbelio.android.ui.util.EncryptUtils;
import com.ixbelio.android.ui.util.TimeCountUtil;
import com.zenrodor.ixbelio.bean.LoginReq;
import com.zenrodor.ixbelio.bean.LoginRes;
import com.zenrodor.ixbelio.bean.RegisterReq;
import com.zenrodor.ixbelio.bean.RegisterRes;
import com.zenrodor.ixbelio.bean.ThirdRegisterBean;
import com.zenrodor.ixbelio.bean.ThirdRegisterReq;
import com.zenrodor.ixbelio.bean.ThirdRegisterRes;
import com.zenrodor.ixbelio.bean.UserInfoMessage;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注册
 */
public class RegistActivity extends IxbelioBaseActivity implements SendSmsCodeResult {
	private static final String TAG = RegistActivity.class.getSimpleName();
	private TextView mTitleTV;
	private Button mRegisterBtn;
	private TextView mVerificationEt;
	private EditText mPhoneEt, userNameEt, passwordEt;
	/**
	 * initData replaces these defaults with the Intent extras, and getStringExtra yields null for
	 * any extra the caller did not put.
	 */
	private String mPlatId = "1", mPlatUserId = "1212", mPlatUserName = "dcdd";
	private ProgressDialog progressDialog;
	private String phone,userName,password; 
	private AlertDialog mForwardDialog;
	private TextView verification;
	private TeamanService ts;
	/**
	 * Code and phone of the last SMS request. register() accepts only this exact pair, so a code
	 * cannot be reused after the number is changed.
	 */
	private String mSentCode, mSentPhone;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_regist;
	}

	@Override
	public void setTitleBarStyle(int leftResId, int titleResId, int rightResId) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_btn:
			register();
			break;
		case R.id.verification:
			getVerifyCode();
			break;
		}
	}

	@Override
	protected void initViews() {
		userNameEt = (EditText) findViewById(R.id.user_name_et);
		mPhoneEt = (EditText) findViewById(R.id.phone_et);
		passwordEt = (EditText) findViewById(R.id.password_et);
		mTitleTV = (TextView) findViewById(R.id.title_tv);
		mRegisterBtn = (Button) findViewById(R.id.register_btn);
		verification = (TextView) findViewById(R.id.verification);
		mVerificationEt = (TextView) findViewById(R.id.verification_et);
	}

	@Override
	protected void initData() {
		Log.i("devlog","regist");
		mTitleTV.setText(R.string.register_account);
		if (getIntent() != null) {
			// A missing mPlatId extra leaves mPlatId null, which makes register() take the plain
			// registration path.
			mPlatUserId = getIntent().getStringExtra("mPlatUserId");
			mPlatUserName = getIntent().getStringExtra("mPlatUserName");
			mPlatId = getIntent().getStringExtra("mPlatId");
		}
		userNameEt.setText(mPlatUserName);
		if(ts == null){
			ts = new TeamanService();
		}
	}

	@Override
	protected void setListener() {
		findViewById(R.id.register_btn).setOnClickListener(this);
		findViewById(R.id.verification).setOnClickListener(this);
	}
	
	/**
	 * 请求获得验证码接口
	 */
	private void getVerifyCode(){
		String name = userNameEt.getText().toString().trim();
		phone = mPhoneEt.getText().toString().trim();
		password = passwordEt.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			mPhoneEt.setError(getString(R.string.phone_format_error));
		} else if (phone.length() != 11) {
			mPhoneEt.setError(getString(R.string.phone_format_error));
		}else if (TextUtils.isEmpty(name)) {
			userNameEt.setError(getString(R.string.user_name_not_null));
		}else if (TextUtils.isEmpty(password)) {
			passwordEt.setError(getString(R.string.password_not_null));
		}else{
			// TimeCountUtil is given the verification button, a total of 1*60*1000 = 60000 ms and
			// a step of 1000 ms.
			TimeCountUtil timeCount = new TimeCountUtil(1*60*1000, 1000, verification);
			timeCount.start();
			String code = randomCode();
			requestVerificationCode(phone, code);
		}
	}
	
	/**
	 * 请求获取验证码
	 * @param phone
	 * @param code
	 */
	private void requestVerificationCode(String phone,String code){
		// The code is generated on this device and handed to the SMS service to deliver. This
		// activity receives the send result in onSendSmsCodeResult, and the code is also stored in
		// the application object.
		ts.sendSmsCode(this, phone,code, this);
		MyApplication.getInstance_2().setCode(code);
		mSentCode = code;
		mSentPhone = phone;
	}
	
	/**
	 * 注册请求
	 * @param phone
	 * @param password
	 * @param userName
	 */
	private void requestRegist(String phone, String password, String userName){
		RegisterReq registReq = new RegisterReq();
		// The single-argument URLEncoder.encode uses the platform default charset.
		registReq.setName(URLEncoder.encode(userName));
		registReq.setPassword(EncryptUtils.GetMD5Code(password));
		registReq.setPhone(phone);
		getService().stringRequestData(this, registReq);
	}
	
	/**
	 * 第三方注册请求
	 * @param state
	 */
	private void requestThirdRegist(String state){
		// Reads the fields that register() filled instead of taking parameters, so it must run
		// after register(). The dialog buttons call it again later with flag 1 or 2.
		ThirdRegisterReq thirdRegisterReq = new ThirdRegisterReq();
		thirdRegisterReq.setName(URLEncoder.encode(userName));
		thirdRegisterReq.setPassword(EncryptUtils.GetMD5Code(password));
		thirdRegisterReq.setPhone(phone);
		thirdRegisterReq.setPlatid(mPlatId);
		thirdRegisterReq.setPlatUserid(mPlatUserId);
		thirdRegisterReq.setFlag(state);
		getService().stringRequestData(this, thirdRegisterReq);
	}
	
	/**
	 * 生成六位数验证码
	 */
	private String randomCode(){
		// Each of the six digits is drawn on its own from 0 to 9, so leading zeros are kept, e.g.
		// 0, 4, 7, 0, 1, 9 gives 047019.
		SecureRandom random = new SecureRandom();
		String code = "";
		for(int i=0; i<6; i++){
			int num = random.nextInt(10);
			code += num;
		}
		return code;
	}

	/**
	 * 验证注册信息
	 */
	private void register() {
		userName = userNameEt.getText().toString().trim();
		password = passwordEt.getText().toString().trim();
		phone = mPhoneEt.getText().toString().trim();
		String verificationCode = mVerificationEt.getText().toString().trim();
		boolean cancel = false;
		View focusView = null;

		// Fields are checked in the order code, phone, password, name, and each failure overwrites
		// focusView, so focus lands on the last failing field.
		if (TextUtils.isEmpty(verificationCode)) {
			mVerificationEt.setError(getString(R.string.verify_code_not_null));
			focusView = mVerificationEt;
			cancel = true;
		} else if (!verificationCode.equals(mSentCode) || !phone.equals(mSentPhone)) {
			mVerificationEt.setError(getString(R.string.code_error));
			focusView = mVerificationEt;
			cancel = true;
		}
		if (TextUtils.isEmpty(phone)) {
			mPhoneEt.setError(getString(R.string.phone_not_null));
			focusView = mPhoneEt;
		} else if (phone.length() != 11) {
			mPhoneEt.setError(getString(R.string.phone_format_error));
			focusView = mPhoneEt;
		} else {
			if (TextUtils.isEmpty(password)) {
				passwordEt.setError(getString(R.string.error_password_required));
				focusView = passwordEt;
				cancel = true;
			}

			if (TextUtils.isEmpty(userName)) {
				userNameEt.setError(getString(R.string.error_username_required));
				focusView = userNameEt;
				cancel = true;
			}

			if (cancel) {
				focusView.requestFocus();
			} else {
				Map<String, String> registInfoInstance = new HashMap<String, String>();
				// A non-null mPlatId selects third-party registration with no flag; the state in
				// the server's reply decides what happens next.
				if (mPlatId != null) {
					requestThirdRegist(null);
				} else {
					requestRegist(phone, password, userName);
				}
			}
		}
	}
	
	/**
	 * 第三方登陆密码登录dialog
	 */
	private void showUsePasswordDialog() {
		// Shown when the third-party reply has state 1. The back key cannot cancel it, and each
		// button resends the third-party registration with flag 1 or 2 and then closes the dialog.
		LayoutInflater inflater = LayoutInflater.from(this);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setCancelable(false);
		View dialogView = inflater.inflate(R.layout.regist_dialog, null);
		dialogView.findViewById(R.id.btn_new_password).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						requestThirdRegist("1");
						if (mForwardDialog != null) {
							mForwardDialog.dismiss();
						}
					}
				});
		dialogView.findViewById(R.id.btn_old_password).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						requestThirdRegist("2");
						if (mForwardDialog != null) {
							mForwardDialog.dismiss();
						}
					}
				});
		dialog.setView(dialogView);
		mForwardDialog = dialog.show();
	}

	/**
	 * 登录请求
	 * 
	 * @param phone 手机号
	 * @param password 登录密码
	 */
	private void requestLogin(String phone, String password) {
		LoginReq loginReq = new LoginReq();
		loginReq.setPhone(URLEncoder.encode(phone));
		loginReq.setPassword(EncryptUtils.GetMD5Code(password));
		getService().stringRequestData(this, loginReq);
	}

	/**
	 * 加载进度条
	 * 
	 * @param loadingContent
	 *            加载内容
	 */
	private void showProgressDialog(String loadingContent) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(loadingContent);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/**
	 * 退出进度条
	 */
	private void dissmissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.hide();
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void handleRequestResponse(BaseRes baseRes) {
		super.handleRequestResponse(baseRes);
		if (baseRes == null) {
			Log.w(TAG, "baseRes is null");
		} else if (baseRes instanceof RegisterRes) {
			String str = ((RegisterRes) baseRes).getMessage();
			// Success is detected by an exact match on the server's message text. On a match the
			// app logs in with the phone and password kept from register().
			if (str != null && (str.equals("注册成功"))) {
				showProgressDialog(this.getString(R.string.logining));
				requestLogin(phone, password);
				Toast.makeText(this, ((RegisterRes) baseRes).getMessage(), Toast.LENGTH_SHORT).show();
			}
		} else if (baseRes instanceof LoginRes) {
			dealwithLoginRequest((LoginRes) baseRes);
		} else if (baseRes instanceof ThirdRegisterRes) {
			List<ThirdRegisterBean> thirdRegistInfo = ((ThirdRegisterRes) baseRes)
					.getMessage();
			// Only the first entry of the list is read. State 1 opens the password dialog, while
			// states 2 and 3 return to LoginActivity and show the server's message.
			ThirdRegisterBean info = thirdRegistInfo.get(0);
			if (info != null && info.getState().equals("1")) {
				showUsePasswordDialog();
			} else if (info != null && info.getState().equals("3")) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
				Toast.makeText(this, info.getMsg(), Toast.LENGTH_SHORT).show();

			}

			if (info != null && info.getState().equals("2")) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
				Toast.makeText(this, info.getMsg(), Toast.LENGTH_SHORT).show();

			}
		}
	}

	/**
	 * 处理登录请求
	 * 
	 * @param res
	 */
	private void dealwithLoginRequest(LoginRes res) {		
		// Takes the first user record as the logged-in user and stores it in the application
		// object, where PublishedDynamicActivity later reads it. It then opens HomeActivity and
		// closes this screen.
		List<UserInfoMessage> message = res.getMessage();
		UserInfoMessage userInfoMessage = message.get(0);
		MyApplication.getInstance_2().setUserInfo(userInfoMessage);
		Toast.makeText(this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
    public void onSendSmsCodeResult(TeamanOprResp resp) {
    	// State 0 means the SMS was sent; any other state shows the service's own status text.
    	if (resp.getState() == 0) {
    		Toast.makeText(getApplicationContext(), getString(R.string.send_code_success), Toast.LENGTH_SHORT).show();
    	} else {
    		Toast.makeText(getApplicationContext(), resp.getStateInfo(), Toast.LENGTH_SHORT).show();
    	}
	}
}

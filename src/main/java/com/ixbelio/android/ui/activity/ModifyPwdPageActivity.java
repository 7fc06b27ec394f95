package com.ixbelio.android.ui.activity;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.business.UserBusiness;
import com.ixbelio.android.modle.response.UserLoginRes;
import com.ixbelio.android.ui.chat.EaseHelper;
import com.ixbelio.android.ui.util.EncryptUtils;
import com.ixbelio.android.ui.util.SharedPreferencesUtil;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.teaman.R;
import com.umeng.analytics.MobclickAgent;

public class ModifyPwdPageActivity extends BaseActivity {
	public static final String USER_AUTO_LOGIN = "nativeusernamesave";
	private EditText phoneNum = null;

	private EditText oldPwd = null;
	private EditText newPwd = null;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_modifypwdpage;
	}

	@Override
	protected void init() {
	}

	@Override
	protected void initData() {
		UserBusiness.getInstance().setmOnUserModifyPwdCallBack(
				new UserBusiness.OnUserModifyPwdCallBack() {

					@Override
					public void onUserModifyPwdFailed(String tipCode, String msg) {
						ToastHelper.toastLong(ModifyPwdPageActivity.this, msg);
					}

					@Override
					public void onUserModifyPwdSucceed(String msg) {
						ToastHelper.toastLong(ModifyPwdPageActivity.this, "修改密码成功");
						UserCache.getInstance().clearLoginUserInfoCache();
						EaseHelper.getInstance().logout(false,null);
						MobclickAgent.onProfileSignOff();
						SharedPreferencesUtil.saveData(ModifyPwdPageActivity.this,USER_AUTO_LOGIN, "");
						startReloginActivity();
						finish();
					}
				});

		UserBusiness.getInstance().setmOnUserLoginCallBack(
				new UserBusiness.OnUserLoginCallBack() {

					@Override
					public void onUserLoginFailed(String tipCode, String msg) {
						ToastHelper.toastLong(ModifyPwdPageActivity.this, msg);
					}

					@Override
					public void onUserLoginSucceed(String arg0,
							UserLoginRes result) {
						
						SharedPreferencesUtil
								.saveData(
										ModifyPwdPageActivity.this,
										USER_AUTO_LOGIN,
										"0|" + phoneNum.getText().toString()
												+ "|"
												+ newPwd.getText().toString().trim());
						loginJump(result);
						finish();

					}
				});

	}

	// 判断手机格式是否正确
	public static boolean isMobileNO(String mobiles) {
		if (TextUtils.isEmpty(mobiles))
			return false;
		return mobiles.matches("[1][3578]\\d{9}");
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.title_tv)).setText("修改密码");
		TextView rightIm = (TextView) findViewById(R.id.title_img);
		rightIm.setText(getResources().getString(R.string.complete));
		rightIm.setOnClickListener(this);
		findViewById(R.id.title_back).setOnClickListener(this);
		phoneNum = (EditText) findViewById(R.id.phoneNum);
		phoneNum.setFocusable(true);
		phoneNum.requestFocus();
		oldPwd = (EditText) findViewById(R.id.oldPwd);
		newPwd = (EditText) findViewById(R.id.newPwd);
	}

	@Override
	protected void setListener() {
		((CheckBox) findViewById(R.id.pwdflag))
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							newPwd.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
						} else {
							newPwd.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
						}
						newPwd.setSelection(newPwd.getText().length());
					}
				});
	}

	@Override
	public void setTitleBarStyle(String title) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_img:
			String phoneStr = phoneNum.getText().toString();
			String oldPwdStr = oldPwd.getText().toString();
			String newPwdStr = newPwd.getText().toString().trim();
			if (!isMobileNO(phoneStr)) {
				Toast.makeText(ModifyPwdPageActivity.this, "请填写有效的手机号",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(newPwdStr) || newPwdStr.length() < 6) {
				Toast.makeText(ModifyPwdPageActivity.this,
						"新密码长度为6-16位，请重新填写", Toast.LENGTH_SHORT).show();
				return;
			}
			LoginUserInfoMessage loginUserInfoMessage = UserCache
					.getInstance().getUserLoginInfo();
			if (loginUserInfoMessage != null) {
				UserBusiness.getInstance().pwdModify(
						loginUserInfoMessage.getUserId(),
						EncryptUtils.GetMD5Code(oldPwdStr),
						EncryptUtils.GetMD5Code(newPwdStr));
			} else {
				startReloginActivity();
				ToastHelper.toastLong(this, "请重新登录");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void parseAction(String action) {
		
	}
	
	private void loginJump(UserLoginRes result) {
		LoginUserInfoMessage loginUserInfoMessage = new LoginUserInfoMessage();
		loginUserInfoMessage.setAvatar(result.getMsg().getAvatar());
		loginUserInfoMessage.setUserId(result.getMsg().getUserId());
		loginUserInfoMessage.setBirthday(result.getMsg().getBirthday());
		loginUserInfoMessage.setNickname(result.getMsg().getNickname());
		loginUserInfoMessage.setSex(result.getMsg().getSex());
		loginUserInfoMessage
				.setIntroduction(result.getMsg().getIntroduction());
		loginUserInfoMessage.setToken(result.getToken());
		UserCache.getInstance().setUserLoginInfo(loginUserInfoMessage);
		loginEase(result.getMsg().getUserId() + "",
				newPwd.getText().toString().trim());
	}

	private void loginEase(String userName, final String pwd) {
		// 密码MD5后加盐再MD5
		String codePassword1 = EncryptUtils.GetMD5Code(pwd);
		String codePassword2 = EncryptUtils.GetMD5Code(codePassword1
				+ "PASSWORD_SALT_PLACEHOLDER");

		EaseHelper.getInstance().login(userName, codePassword2, null);

	}
}

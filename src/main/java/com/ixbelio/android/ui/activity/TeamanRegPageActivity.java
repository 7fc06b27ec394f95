/*
 * Runs the first step of registration: the user enters a phone number, a password and an SMS code,
 * and can request that code. The UserBusiness singleton gets the code request and the registration
 * request, and answers through the two callbacks registered in initData. A successful SMS request
 * starts the countdown on the get-code button. A successful registration forwards the phone, the
 * trimmed plain password, the user id and the token to the next registration page, then closes
 * this one.
 */
package com.ixbelio.android.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelio.android.modle.business.UserBusiness;
import com.ixbelio.android.ui.util.EncryptUtils;
import com.ixbelio.android.ui.util.TimeCountUtil;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.teaman.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册页面
 * 
 */
public class TeamanRegPageActivity extends BaseActivity {

	/**
	 * Phone, password and SMS inputs, bound in initViews and read on each click, so they must be
	 * bound before any click arrives.
	 */
	private EditText regPhone = null;
	private EditText regPwd = null;
	private EditText regSms = null;
	private TimeCountUtil time;
	private TextView btnGetSms = null;

	// 验证手机格式
	public static boolean isMobileNO(String mobiles) {
		/*
		*  第一位必定为1，第二位为3、5、7或8，其余9位可以为0-9
		*/
		String telRegex = "[1][3578]\\d{9}";//"[1]"代表第1位为数字1，"[3578]"代表第二位可以为3、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_teamanregpage;
	}

	@Override
	protected void initData() {
		// The countdown is built from 180000, 1000 and the get-code button, and is started only in
		// onGetSmsSucceed.
		time = new TimeCountUtil(1000 * 60 * 3, 1000, btnGetSms);
		// getSmsCode reports back here: a failure shows the server's message, and a success starts
		// the countdown.
		UserBusiness.getInstance().setmOnGetSmsCallBack(new UserBusiness.OnGetSmsCallBack() {
			@Override
			public void onGetSmsFailed(String errorCode, String errorMsg) {
				ToastHelper.toastLong(TeamanRegPageActivity.this, errorMsg);

			}

			@Override
			public void onGetSmsSucceed(String code) {
				Log.println(Log.DEBUG, "####getsmss###", "##" + code);
				time.start();
				Toast.makeText(TeamanRegPageActivity.this, getString(R.string.phoneinputsucess), Toast.LENGTH_SHORT).show();
			}
		});
		// regUser reports back here. On success the user id is passed to Umeng as the sign-in
		// profile, and the next page gets the fields as they stand now.
		UserBusiness.getInstance().setmOnUserRegCallBack(new UserBusiness.OnUserRegCallBack() {
			@Override
			public void onUserRegFailed(String errorCode, String errorMsg) {
				ToastHelper.toastLong(TeamanRegPageActivity.this, errorMsg);

			}

			@Override
			public void onUserRegSucceed(String code,int userId,String token) {
				MobclickAgent.onProfileSignIn(""+userId);
				Log.e("TeamanRegPageActivity", "tester++userId+"+userId);
				
				Intent nextReg = new Intent(TeamanRegPageActivity.this, TeamanRegNextPageActivity.class);
				nextReg.putExtra("regPhone", regPhone.getText().toString());
				nextReg.putExtra("regPwd", regPwd.getText().toString().trim());
				nextReg.putExtra("userId",userId);
				nextReg.putExtra("token",token);
				startActivity(nextReg);
				// Finishing removes this page, so going back from the next page does not return to
				// this form.
				finish();
			}
		});
	}

	@Override
	public void parseAction(String action) {

	}

	@Override
	protected void init() {

	}

	@Override
	protected void setListener() {
		final CheckBox cb = (CheckBox) findViewById(R.id.pwdflag);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					regPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); // 显示密码
				} else {
					regPwd.setTransformationMethod(PasswordTransformationMethod.getInstance()); // 隐藏密码
				}
				// Keeps the cursor at the end of the password after the display mode is switched.
				regPwd.setSelection(regPwd.getText().length());
			}
		});
	}

	@Override
	protected void initViews() {
		TextView tv = (TextView) findViewById(R.id.title_tv);
		tv.setText(getResources().getString(R.string.regstr));
		TextView tv2 = (TextView) findViewById(R.id.title_img);
		tv2.setText(R.string.nextstep);
		regPhone = (EditText) findViewById(R.id.regphone);
		regPwd = (EditText) findViewById(R.id.regpwd);
		regSms = (EditText) findViewById(R.id.regsms);
		tv2.setOnClickListener(this);
		btnGetSms = (TextView) findViewById(R.id.btngetsms);
		btnGetSms.setOnClickListener(this);
		findViewById(R.id.title_back).setOnClickListener(this);
	}

	@Override
	public void setTitleBarStyle(String tag) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_img:
			// The phone number is not trimmed, so a stray space fails isMobileNO.
			String regPh = regPhone.getText().toString();
			String pwd = regPwd.getText().toString().trim();
			String sms = regSms.getText().toString().trim();
			// The checks run in order, and only the first failing one shows its toast. The request
			// is sent only when all of them pass.
			if (!isMobileNO(regPh)) {
				Toast.makeText(TeamanRegPageActivity.this, "请填写有效的手机号", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
				Toast.makeText(TeamanRegPageActivity.this, "密码长度为6-16位，请重新填写", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(sms) || pwd.length() < 6) {
				Toast.makeText(TeamanRegPageActivity.this, getString(R.string.inputsmserror), Toast.LENGTH_SHORT).show();
			} else {
				// Only the MD5 of the trimmed password is sent. The plain value is read again on
				// success for the next page.
				UserBusiness.getInstance().regUser(regPh, EncryptUtils.GetMD5Code(pwd), sms);
			}
			break;
		case R.id.title_back:
			finish();
			break;
		case R.id.btngetsms:
			String phone = regPhone.getText().toString();
			if (!TeamanRegPageActivity.isMobileNO(phone)) {
				Toast.makeText(TeamanRegPageActivity.this, getString(R.string.phoneinputerror), Toast.LENGTH_SHORT).show();
				return;
			}else {
				// Nothing disables the button here; the countdown starts only after the server
				// reports success.
				UserBusiness.getInstance().getSmsCode(phone,1);
				
			}
			break;
		}
	}
}

/*
 * Resets the device connection password in two steps: the user requests an SMS code for a phone
 * number, then submits the phone number and the code. Both requests go through the session stored
 * under "currentSession", cast to MT123Session, and carry the cached login user id as a string.
 * Each button first checks the phone number locally. A successful validation opens a success
 * dialog.
 */
package com.ixbelio.android.ui.maketea.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.ui.activity.IxbelioBaseActivity;
import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.IxbelioApplication;
import com.ixbelio.teamansdk.TeamanService;
import com.ixbelio.teamansdk.TeamanSession;
import com.ixbelio.teamansdk.mt123.MT123Session;
import com.ixbelio.teamansdk.mt123.ResetDevPwdReqDelegate;
import com.ixbelio.teamansdk.mt123.ResetDevPwdValidateDelegate;

public class TeaResetPwdPageActivity extends IxbelioBaseActivity {

	private static final java.lang.String TAG = "TeaResetPwdPageActivity";
	/**
	 * Created once in initComplete when still null.
	 */
	private TeamanService mTeamanService = null;
	private TeamanSession mSession;
	private TextView mLeftCancel;
	private TextView mTitleTV;
	private int userId;
	private EditText phoneNum;
	private EditText sms;
	private TextView btngetsms;
	private TextView mRightFinish;
	private Dialog mDialog;
	private int deviceId;

	private void getDataFromBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Defaults to 0 when the extra is absent.
			deviceId = bundle.getInt("deviceId", 0);
		}
	}

	/**
	 * 判断手机格式是否正确
	 */
	public static boolean isMobileNO(String mobiles) {
		// Null or empty input returns false before matching. Otherwise the whole string must be 11
		// digits starting 13, 15, 17 or 18, e.g. "13912345678" passes and "12912345678" fails.
		if (TextUtils.isEmpty(mobiles))
			return false;
		String telRegex = "[1][3578]\\d{9}";// "[1]"代表第1位为数字1，"[3578]"代表第二位可以为3、5、7或8，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		return mobiles.matches(telRegex);
	}

	/**
	 * 重设连接密码成功
	 */
	private void showDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		mDialog = new Dialog(this, R.style.Dialog);
		View window = inflater.inflate(R.layout.dialog_resetpwd_success, null);
		mDialog.setContentView(window);
		// A transparent window background lets the inflated layout's own shape show instead of the
		// default dialog frame.
		mDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		mDialog.show();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_teamodifyinfo;
	}

	@Override
	protected void init() {
		getDataFromBundle();
		// Requires a cached login, and the id is sent as its decimal string.
		userId = UserCache.getInstance().getUserLoginInfo().getUserId();
	}

	@Override
	@SuppressLint("LongLogTag")
	protected void initComplete() {
		super.initComplete();
		Log.e(TAG, "initComplete");
		// Kept as TeamanSession but cast to MT123Session at each reset call, so the stored session
		// must be of that type.
		mSession = (TeamanSession) IxbelioApplication.getInstance_2().getParam(
				"currentSession");
		if (mTeamanService == null) {
			mTeamanService = new TeamanService();
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		mLeftCancel = (TextView) findViewById(R.id.title_back2);
		mTitleTV = (TextView) findViewById(R.id.title_tv2);
		mRightFinish = (TextView) findViewById(R.id.title_right2);
		setTitleBarStyle("重置连接密码");
		mRightFinish.setText("提交");
		phoneNum = (EditText) findViewById(R.id.regphone);
		sms = (EditText) findViewById(R.id.sms);
		btngetsms = (TextView) findViewById(R.id.btngetsms);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back2:
			finish();
			break;
		case R.id.btngetsms:
			// The code request only checks the number format; its callback body is empty, so its
			// result is not acted on.
			String PhoneNum = phoneNum.getText().toString();
			if (!isMobileNO(PhoneNum)) {
				Toast.makeText(TeaResetPwdPageActivity.this, "请填写有效的手机号",
						Toast.LENGTH_SHORT).show();
				return;
			}
			((MT123Session) mSession).resetDevPwdReq(TeaResetPwdPageActivity.this,
					"" + userId, PhoneNum, new ResetDevPwdReqDelegate() {
						@Override
						public void onResetDevPwdReq(int state, String text) {
						}
					});
			break;
		case R.id.title_right2:
			// Reuses the variable declared in the previous case, since switch cases share one
			// scope. The number is checked again because it may have been edited after the code
			// was requested.
			PhoneNum = phoneNum.getText().toString();
			if (!isMobileNO(PhoneNum)) {
				Toast.makeText(TeaResetPwdPageActivity.this, "请填写有效的手机号",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The SMS code is sent as typed, with no local check.
			String Smss = sms.getText().toString();
			((MT123Session) mSession).resetDevPwdValidate(TeaResetPwdPageActivity.this,
					"" + userId, PhoneNum, Smss,
					new ResetDevPwdValidateDelegate() {
						@Override
						public void onResetDevPwdValidate(int state, String text) {
							// Only state 0 gives feedback. Other states leave the screen
							// unchanged.
							if (state == 0) {
								showDialog();
							}
						}
					});
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addTeaActivity(this);
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeTeaActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void setListener() {
		mLeftCancel.setOnClickListener(this);
		mRightFinish.setOnClickListener(this);
		btngetsms.setOnClickListener(this);
	}

	@Override
	public void setTitleBarStyle(String title) {
		mTitleTV.setText(title);
	}
}

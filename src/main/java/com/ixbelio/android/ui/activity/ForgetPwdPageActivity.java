/*
 * Resets a password by phone in two steps. First the user asks for an SMS code for a phone entry
 * of at least 11 characters. Then the user submits a new password of at least 6 characters, which
 * is MD5-hashed, together with an SMS code of at least 6 characters. Both requests go through the
 * UserBusiness singleton, whose callbacks are registered in initData. A successful SMS request
 * starts a 180-second countdown on the get-code button. A successful reset empties the value
 * stored under USER_AUTO_LOGIN and closes the page.
 */
package com.ixbelio.android.ui.activity;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelio.android.modle.business.UserBusiness;
import com.ixbelio.android.ui.util.EncryptUtils;
import com.ixbelio.android.ui.util.SharedPreferencesUtil;
import com.ixbelio.android.ui.util.TimeCountUtil;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.teaman.R;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPwdPageActivity extends BaseActivity{	

	/**
	 * This is the SharedPreferences key whose value is replaced with an empty string after a
	 * successful reset.
	 */
	public final static String USER_AUTO_LOGIN="nativeusernamesave";
	private TextView  btnGetSms=null;
	private EditText regphone=null;	
	private EditText regpwd=null;	
	private EditText regsms=null;
	private TimeCountUtil time;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_forgetpwdpage;
	}

	@Override
	protected void init() {}

	@Override
	protected void initData() {
		// 180000 ms in 1000 ms steps gives 180 ticks. The countdown is bound to whatever btnGetSms
		// holds at this moment, so the button must already be assigned by initViews.
		time = new TimeCountUtil(180000, 1000, btnGetSms);// 参数依次为总时长,和计时的时间间隔
		UserBusiness.getInstance().setmOnUserForgetPwdCallBack(new UserBusiness.OnUserForgetPwdCallBack() {
			
			@Override
			public void onUserForgetePwdSucceed(String action) {
				time.start();// 开始计时
				ToastHelper.toastLong(ForgetPwdPageActivity.this, getResources().getString(R.string.czsuccess));
				// This overwrites the stored value under USER_AUTO_LOGIN with an empty string
				// before the page finishes.
				SharedPreferencesUtil.saveData(ForgetPwdPageActivity.this, USER_AUTO_LOGIN, "");
				finish();
			}
			@Override
			public void onUserForgetePwdFailed(String action, String msg) {
				ToastHelper.toastLong(ForgetPwdPageActivity.this, msg);
			}
		});
		UserBusiness.getInstance().setmOnGetSmsCallBack(new UserBusiness.OnGetSmsCallBack() {
			
			@Override
			public void onGetSmsSucceed(String msg) {	
				Log.println(Log.DEBUG,"####getsmss###", "##"+msg);
				time.start();// 开始计时
				Toast.makeText(ForgetPwdPageActivity.this, getString(R.string.phoneinputsucess), Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onGetSmsFailed(String action, String msg) {
				ToastHelper.toastLong(ForgetPwdPageActivity.this, msg);			
			}
		});
	}

	@Override
	protected void initViews() {
		TextView mTitleTV=(TextView)findViewById(R.id.title_tv);
		mTitleTV.setText(this.getResources().getString(R.string.forgetreset));
		TextView mRegister=(TextView)findViewById(R.id.title_img);
		mRegister.setText(this.getResources().getString(R.string.complete));
		mRegister.setOnClickListener(this);
		btnGetSms = (TextView) findViewById(R.id.btngetsms);
		btnGetSms.setOnClickListener(this);	
		regphone =(EditText) findViewById(R.id.regphone);
		
		//弹出输入法
		regphone.setFocusable(true);
        regphone.requestFocus();
        //500毫秒后自动弹出输入法
        Timer timer = new Timer();
        // The TimerTask runs on the Timer's own thread 500 ms later; requestFocus alone does not
        // open the keyboard, so showSoftInput is called for regphone then.
        timer.schedule(new TimerTask() {
        	@Override
        	public void run() {
        		InputMethodManager inputManager = (InputMethodManager) ForgetPwdPageActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        		inputManager.showSoftInput(regphone, 0);
        	}
        }, 500);
		
		regpwd=(EditText) findViewById(R.id.regpwd);
		regsms =(EditText) findViewById(R.id.regsms);
		 findViewById(R.id.title_back).setOnClickListener(this);  
	}

	@Override
	protected void setListener() {
		CheckBox pwdflag=(CheckBox) findViewById(R.id.pwdflag);
		/*设定是否点击显示密码*/
		pwdflag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				// Checked shows the password as plain text; unchecked masks it again.
				if (isChecked)
				{
					regpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());   
				}
				else
				{
					regpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());   
				}
				// After the transformation changes, the caret is placed at the end of the text so
				// typing continues after the last character.
				regpwd.setSelection(regpwd.getText().length());
			}
		});
	}

	@Override
	public void parseAction(String action) {

	}

	@Override
	public void setTitleBarStyle(String style) {

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.title_img:
				// The checks run in order and the first failure shows its toast and returns before
				// any request. For example, "12345" has length 5 and fails the first check.
				String pwd = regpwd.getText().toString();
				if(pwd.length()<6){
					Toast.makeText(ForgetPwdPageActivity.this,getString(R.string.pwdinputerrorw), Toast.LENGTH_SHORT).show();
					return;
				}
				if(pwd.length()==0){
					Toast.makeText(ForgetPwdPageActivity.this,getString(R.string.pwdinputerror), Toast.LENGTH_SHORT).show();
					return;
				}
				if(regsms.getText().length()<6){
					Toast.makeText(ForgetPwdPageActivity.this,getString(R.string.inputsmserror), Toast.LENGTH_SHORT).show();
					return;
				}
				// Only the MD5 hash of the new password is sent; the phone and SMS code are sent
				// as typed.
				UserBusiness.getInstance().pwdReset(regphone.getText().toString(), EncryptUtils.GetMD5Code(pwd), regsms.getText().toString());				
				break;	
			case R.id.btngetsms:
				// Only the length is checked, not the characters, so a 10-character entry is
				// rejected while any 11-character entry is accepted.
				if(regphone.getText().length()<11){
					Toast.makeText(ForgetPwdPageActivity.this,getString(R.string.phoneinputerror), Toast.LENGTH_SHORT).show();
					return;
				}				
				// A successful result arrives in onGetSmsSucceed, which starts the countdown on
				// btnGetSms.
				UserBusiness.getInstance().getSmsCode(regphone.getText().toString(),2);
				break;
			case R.id.title_back:
				this.finish();
				break;
		}
	}
}

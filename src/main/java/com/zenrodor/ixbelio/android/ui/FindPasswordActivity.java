/*
 * A password-reset screen: the user enters a phone number, requests an SMS code, then enters that
 * code and a new password twice. getVerifyCode starts a countdown on the code button, makes a
 * 6-digit code on the device, asks TeamanService to text it, and stores it in the application.
 * findPassword checks the form against that stored code and sends a ModifyPasswordReq through
 * getService(). handleRequestResponse then finishes the screen on success. ts is created in
 * initData, so the code request needs initData to have run first.
 */
package com.zenrodor.ixbelio.android.ui;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.zenrodor.ixbelio.bean.ModifyPasswordReq;
import com.zenrodor.ixbelio.bean.ModifyPasswordRes;

import java.security.SecureRandom;

/**
 * 找回密码页面
 * <p/>
 * 调用找回密码接口
 */
public class FindPasswordActivity extends IxbelioBaseActivity implements SendSmsCodeResult {

    private TextView mTitleTv;
    private EditText confirmPwEt;
    private EditText newPwEt;
    private EditText etVerifyCode;
    private EditText etAccount;
    private Button verficationBtn;
    private TeamanService ts;
    /**
     * Adds nothing to the base setup, which drives initViews, initData and setListener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_verify_code_btn:
                getVerifyCode();
                break;
            case R.id.complete_btn://完成找回密码
                findPassword();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_password;
    }

    //获取验证码
    private void getVerifyCode() {
        String code = etVerifyCode.getText().toString().trim();
        String newPassword = newPwEt.getText().toString().trim();
        String confirmPassword = confirmPwEt.getText().toString().trim();
        String userAccount = etAccount.getText().toString().trim();
        // An empty number stops the request before the countdown or SMS starts.
        if(TextUtils.isEmpty(userAccount)){
            etAccount.setError("请输入号码");
            EditText mFocusView = etAccount;
            return;
        }

        //按钮开始倒计时
        TimeCountUtil timeCount = new TimeCountUtil(60000, 1000, verficationBtn);
        timeCount.start();
        //进行ts获取验证码
        String randomcode = randomCode();
        requestVerificationCode(userAccount, randomcode);
    }
    /* 调用验证码的服务 */
    private void requestVerificationCode(String userAccount, String tempCode) {
        // This activity is passed as the SendSmsCodeResult callback, so the outcome arrives in
        // onSendSmsCodeResult. The code is stored right after the send request, whatever the
        // outcome, and findPassword compares against it.
        ts.sendSmsCode(FindPasswordActivity.this, userAccount, tempCode, this);
        MyApplication.getInstance_2().setCode(tempCode);
    }

    // 随机生成6位数
    private String randomCode() {
        // Each nextInt(10) gives a digit from 0 to 9, and building a string keeps leading zeros.
        // For example, the draws 0,4,7,1,9,3 give "047193".
        SecureRandom random = new SecureRandom();
        String tempCode = "";
        for (int i = 0; i < 6; i++) {
            int tempNum = random.nextInt(10);
            tempCode = tempCode + tempNum;
        }
        return tempCode;
    }

    @Override
    protected void initViews() {
        etVerifyCode = (EditText) findViewById(R.id.verify_code_et);
        etAccount = (EditText) findViewById(R.id.account_et);
        verficationBtn = (Button) findViewById(R.id.get_verify_code_btn);
        // The get-code button is wired here, while the complete button is wired in setListener.
        verficationBtn.setOnClickListener(this);

        newPwEt = (EditText) findViewById(R.id.new_password_et);
        confirmPwEt = (EditText) findViewById(R.id.confirm_password_et);
        mTitleTv = (TextView)findViewById(R.id.title_tv);
    }

    @Override
    protected void initData() {
        // The service is created only once, even if initData runs again.
        if(ts == null){
            ts = new TeamanService();
        }
        mTitleTv.setText(R.string.find_password);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.complete_btn).setOnClickListener(this);
    }

    @Override
    public void setTitleBarStyle(int leftResId, int titleResId, int rightResId) {

    }
    /**
     * 找回密码<br/>
     *
     */
    private void findPassword() {

        String code = etVerifyCode.getText().toString().trim();
        String newPassword = newPwEt.getText().toString().trim();
        String confirmPassword = confirmPwEt.getText().toString().trim();
        String userAccount = etAccount.getText().toString().trim();

        // Every failing check sets both cancel and focusView, so the last failing check decides
        // where focus lands. For example, an empty account together with mismatched passwords
        // moves focus to newPwEt.
        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(code)) {
            etVerifyCode.setError(getString(R.string.please_entry_code));
            focusView = etVerifyCode;
            cancel = true;
        }
        // The entered code must equal the code stored by requestVerificationCode.
        if (!code.equals(MyApplication.getInstance_2().getCode())) {
            Toast.makeText(this, getString(R.string.code_error),Toast.LENGTH_LONG).show();
            focusView = etVerifyCode;
            cancel = true;
        }
        if (TextUtils.isEmpty(userAccount)) {
            etAccount.setError(getString(R.string.please_entry_phone));
            focusView = etAccount;
            cancel = true;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            confirmPwEt.setError(getString(R.string.please_sure_new_password));
            focusView = confirmPwEt;
            cancel = true;
        }
        if (TextUtils.isEmpty(newPassword)) {
            newPwEt.setError(getString(R.string.please_entry_new_password));
            focusView = newPwEt;
            cancel = true;
        }
        if (TextUtils.isEmpty(code)) {
            etVerifyCode.setError(getString(R.string.please_entry_code));
            focusView = etVerifyCode;
            cancel = true;
        }
        // Both password fields are marked so the user sees the mismatch on each.
        if(!confirmPassword.equals(newPassword)){
            confirmPwEt.setError(getString(R.string.password_dont_match));
            newPwEt.setError(getString(R.string.password_dont_match));
            focusView = newPwEt;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt ModifyPassword and focus a
            // form field with an error.
            focusView.requestFocus();
        } else {
            try {
                ModifyPasswordReq req = new ModifyPasswordReq();
                req.setPhone(userAccount);
                // The request carries only the phone number and the new password passed through
                // EncryptUtils.GetMD5Code.
                req.setVipPwd(EncryptUtils.GetMD5Code(newPassword));
                // The server's reply comes back in handleRequestResponse.
                getService().stringRequestData(this, req);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void handleExceptionResponse(String errMsg) {
        super.handleExceptionResponse(errMsg);
    }

    @Override
    public void handleRequestResponse(BaseRes baseRes) {
        super.handleRequestResponse(baseRes);
        // Only a ModifyPasswordRes is handled. Code "0000" shows success and closes the screen;
        // any other code shows a failure toast and keeps the form open.
        if (baseRes != null && baseRes instanceof ModifyPasswordRes) {
            if ("0000".equals(((ModifyPasswordRes) baseRes).getCode())) {
                Toast.makeText(this, "密码修改成功",Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(this, "密码修改失败，请重试",Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void onSendSmsCodeResult(TeamanOprResp resp) {
        // State 0 means the SMS was sent; any other state shows the service's own stateInfo text.
        if(resp.getState() == 0){
            Toast.makeText(getApplicationContext(), "验证码发送成功！", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(getApplicationContext(), resp.getStateInfo(), Toast.LENGTH_SHORT).show();
        }
    }
}

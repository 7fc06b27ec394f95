/*
 * Lets the user change the device password. When the right title-bar item is tapped, it reads the
 * old password and the new one typed twice, and checks that the two new entries match. It then
 * sends them through CT118Session.setDevicePassword on the session taken from the application-wide
 * "currentSession" parameter. On a state-0 reply, the password stored locally under that device's
 * id is cleared. The screen closes as soon as the request is sent.
 */
package com.zenrodor.ixbelio.android.ui;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.IxbelioApplication;
import com.ixbelio.teamansdk.SetTeamanDevicePasswordResult;
import com.ixbelio.teamansdk.TeamanOprResp;
import com.ixbelio.teamansdk.TeamanSession;
import com.ixbelio.teamansdk.ct118.CT118RunningStatePDU;
import com.ixbelio.teamansdk.ct118.CT118Session;
import com.zenrodor.aloha.framework.network.BaseRes;
import com.zenrodor.ixbelio.android.ui.widget.SharedPreferencesUtils;

public class TeaModifySetPasswordActivity extends IxbelioBaseActivity {

    private static final String TAG = TeaModifySetPasswordActivity.class.getSimpleName();

    private TextView mTitleTV;
    private TextView mRightMenuTv;
    private EditText mOldPasswordEt, mNewPasswordEt1, mNewPasswordEt2;
    private CT118RunningStatePDU runningStatePdu = null;
    private TeamanSession session;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_setpassword;
    }

    @Override
    public void setTitleBarStyle(int leftResId, int titleResId, int rightResId) {

    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_menu_tv:
                // Empty fields are not rejected here; the only check before sending is that the
                // two new entries match.
                String oldPassword = mOldPasswordEt.getText().toString();
                String newPassword = mNewPasswordEt1.getText().toString();
                // A mismatch shows a toast and breaks out before finish(), so the user stays on
                // the screen to correct the entries.
                if (!newPassword.equals(mNewPasswordEt2.getText().toString())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.password_dont_match), Toast.LENGTH_LONG).show();
                    break;
                }
                // The cast assumes a CT118Session. A null session skips the request, but the
                // screen still closes below.
                CT118Session s = (CT118Session) session;
                if (s != null && oldPassword != null && newPassword != null) {
                    // 重置茶盟设备密码
                    s.setDevicePassword(TeaModifySetPasswordActivity.this, oldPassword, newPassword, new SetTeamanDevicePasswordResult() {
                        @Override
                        public void onSetDevicePasswordResult(TeamanOprResp resp) {
                            // State 0 means success. A null response or any other state shows the
                            // failure toast.
                            if (resp != null && resp.getState() == 0) {

                                // 重新设置密码时就清空本地存储
                                SharedPreferencesUtils.setDevicePassword(getApplicationContext(), s.getDeviceInfo().getTeamanDevice().getDeviceId() + "", "");

                                Toast.makeText(getApplicationContext(), getString(R.string.modify_set_password_success), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.modify_set_password_failed), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }

                // Reached on every path except a mismatch, and does not wait for the device's
                // reply.
                finish();
                break;
        }
    }

    @Override
    protected void initComplete() {
        super.initComplete();

        session = (com.ixbelio.teamansdk.TeamanSession) IxbelioApplication
                .getInstance_2().getParam("currentSession");

        boolean isCt118Session = session instanceof CT118Session;
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void initViews() {

        mTitleTV = (TextView) findViewById(R.id.title_tv);
        mRightMenuTv = (TextView) findViewById(R.id.right_menu_tv);
        mOldPasswordEt = (EditText) findViewById(R.id.old_password_et);
        mNewPasswordEt1 = (EditText) findViewById(R.id.new_password_et1);
        mNewPasswordEt2 = (EditText) findViewById(R.id.new_password_et2);

    }

    @Override
    protected void initData() {

        mRightMenuTv.setVisibility(View.VISIBLE);
        mRightMenuTv.setText(R.string.complete);
        mTitleTV.setText(R.string.tea_set_set);
    }

    @Override
    protected void setListener() {
        mRightMenuTv.setOnClickListener(this);
    }

    /**
     * Only logs a null response; every other response is left to the base class.
     */
    @Override
    public void handleRequestResponse(BaseRes baseRes) {
        super.handleRequestResponse(baseRes);
        if (baseRes == null) {
            Log.w(TAG, "baseRes is null");
            return;
        }
    }


}

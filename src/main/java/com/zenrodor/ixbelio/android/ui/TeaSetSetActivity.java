/*
 * Settings screen for the current device. The name and password rows open their edit screens, and
 * a checkbox toggles whether the device is private. initComplete reads the session from the
 * application-wide "currentSession" parameter and sets the checkbox from the device's private
 * flag. Only then does it attach the change listener, which sends setDevicePrivacy and, on a
 * state-0 reply, writes the new flag back into the session's device info. The right title-bar item
 * just closes the screen.
 */
package com.zenrodor.ixbelio.android.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.IxbelioApplication;
import com.ixbelio.teamansdk.SetDevicePrivacyResult;
import com.ixbelio.teamansdk.TeamanDeviceInfo;
import com.ixbelio.teamansdk.TeamanOprResp;
import com.ixbelio.teamansdk.TeamanSession;
import com.ixbelio.teamansdk.ct118.CT118RunningStatePDU;
import com.ixbelio.teamansdk.ct118.CT118Session;
import com.zenrodor.aloha.framework.network.BaseRes;
import com.ixbelio.android.ui.teaman.activity.TeaModifySetNameActivity;
import com.ixbelio.android.ui.teaman.activity.TeaModifySetPasswordActivity;

public class TeaSetSetActivity extends IxbelioBaseActivity {

    private static final String TAG = TeaSetSetActivity.class.getSimpleName();

    public static TeamanDeviceInfo sDeviceInfo;

    private TextView mTitleTV;
    private TextView mRightMenuTv;
    private View mSetNameLL;
    private View mPasswordLL;
    private CheckBox mAnyoneSeeCb;

    private CT118Session ct118;
    private CT118RunningStatePDU runningStatePdu = null;
    private TeamanSession session;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setset;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setTitleBarStyle(int leftResId, int titleResId, int rightResId) {

    }


    @Override
    public void onClick(View view) {
        Intent lIntent = null;
        switch (view.getId()) {
            case R.id.tea_set_name_ll:
                lIntent = new Intent(TeaSetSetActivity.this, TeaModifySetNameActivity.class);
                // The current device name goes in the "setName" extra, which the name screen reads
                // to prefill its field.
                lIntent.putExtra("setName", session.getDeviceInfo().getTeamanDevice().getDeviceName());
                startActivity(lIntent);
                break;
            case R.id.tea_set_password_ll:
                lIntent = new Intent(TeaSetSetActivity.this, TeaModifySetPasswordActivity.class);
                startActivity(lIntent);
                break;
            case R.id.right_menu_tv:
                finish();
                break;
        }
    }

    @Override
    protected void initComplete() {
        super.initComplete();

        session = (com.ixbelio.teamansdk.TeamanSession) IxbelioApplication
                .getInstance_2().getParam("currentSession");


        if (session instanceof CT118Session) {
            ct118 = (CT118Session) session;
        }

        // Flag 1 checks the box and flag 0 unchecks it. Any other value, or a null session,
        // disables the box without changing its checked state.
        if (session != null && session.getDeviceInfo().getPrivateFlag() == 1) {
            mAnyoneSeeCb.setChecked(true);
            mAnyoneSeeCb.setEnabled(true);
        } else if (session != null && session.getDeviceInfo().getPrivateFlag() == 0) {
            mAnyoneSeeCb.setChecked(false);
            mAnyoneSeeCb.setEnabled(true);
        } else {
            mAnyoneSeeCb.setEnabled(false);
        }

        // Attached after the initial setChecked calls, so restoring the saved state does not send
        // a privacy request.
        mAnyoneSeeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Assumes a CT118Session. The box is only enabled when a session exists, so user
                // toggles always have one.
                CT118Session s = (CT118Session) session;
                s.setDevicePrivacy(TeaSetSetActivity.this, isChecked, new SetDevicePrivacyResult() {
                    @Override
                    public void onSetDevicePrivacyResult(TeamanOprResp resp) {
                        // On success the stored flag mirrors the box, 1 for checked and 0 for
                        // unchecked. On failure the box keeps the user's new value while the flag
                        // stays unchanged.
                        if (resp.getState() == 0) {
                            if (isChecked) {
                                session.getDeviceInfo().setPrivateFlag(1);
                            } else {
                                session.getDeviceInfo().setPrivateFlag(0);
                            }
                            Toast.makeText(TeaSetSetActivity.this, "设置隐私状态成功！", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(TeaSetSetActivity.this, "设置隐私状态失败！", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void initViews() {
        mSetNameLL = findViewById(R.id.tea_set_name_ll);
        mPasswordLL = findViewById(R.id.tea_set_password_ll);
        mTitleTV = (TextView) findViewById(R.id.title_tv);
        mRightMenuTv = (TextView) findViewById(R.id.right_menu_tv);
        mAnyoneSeeCb = (CheckBox) findViewById(R.id.anyone_see_cb);

    }

    @Override
    protected void initData() {

        mRightMenuTv.setVisibility(View.VISIBLE);
        mRightMenuTv.setText(R.string.complete);
        mTitleTV.setText(R.string.tea_set_set);
    }

    @Override
    protected void setListener() {
        // All three clickable views route to onClick, which dispatches on the view id.
        mRightMenuTv.setOnClickListener(this);
        mSetNameLL.setOnClickListener(this);
        mPasswordLL.setOnClickListener(this);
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

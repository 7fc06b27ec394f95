/*
 * Lets the user rename the current device. The edit field is prefilled from the "setName" extra,
 * and initComplete takes the session from the application-wide "currentSession" parameter. Tapping
 * the right title-bar item sends the new name through CT118Session.setDeviceName and then closes
 * the screen. The device's answer arrives later through a callback that only shows a toast.
 */
package com.zenrodor.ixbelio.android.ui;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.IxbelioApplication;
import com.ixbelio.teamansdk.SetTeamanDeviceNameResult;
import com.ixbelio.teamansdk.TeamanOprResp;
import com.ixbelio.teamansdk.TeamanSession;
import com.ixbelio.teamansdk.ct118.CT118RunningStatePDU;
import com.ixbelio.teamansdk.ct118.CT118Session;
import com.zenrodor.aloha.framework.network.BaseRes;

public class TeaModifySetNameActivity extends IxbelioBaseActivity {

    private static final String TAG = TeaModifySetNameActivity.class
            .getSimpleName();

    private TextView mTitleTV;
    private TextView mRightMenuTv;
    private EditText mNameEt;
    private CT118RunningStatePDU runningStatePdu = null;
    private TeamanSession session;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_setname;
    }

    @Override
    public void setTitleBarStyle(int leftResId, int titleResId, int rightResId) {

    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_menu_tv:
                    // The cast assumes any non-null stored session is a CT118Session. A null
                    // session passes the cast and skips the request.
                    CT118Session s = (CT118Session) session;
                    // An empty field sends nothing, but the screen still closes below.
                    if (s != null && mNameEt.getText() != null && mNameEt.getText().length() > 0) {
                        // 设置茶盟设备名称
                        s.setDeviceName(TeaModifySetNameActivity.this, mNameEt.getText().toString(), new SetTeamanDeviceNameResult() {
                            @Override
                            public void onSetDeviceNameResult(TeamanOprResp resp) {
                                // State 0 counts as success. A null response or any other state
                                // shows the failure message.
                                if (resp != null && resp.getState() == 0) {
                                    // Uses the application context because the activity may
                                    // already be finishing when this callback runs.
                                    Toast.makeText(getApplicationContext(), getString(R.string.modify_set_name_success), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), getString(R.string.modify_set_name_failed), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                }

                // Runs whether or not a request was sent, so the screen closes without waiting for
                // the device's reply.
                finish();
                break;
        }
    }

    @Override
    protected void initComplete() {
        super.initComplete();

        // Read once per initialization, so a session replaced later is not picked up by this
        // screen.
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
        mNameEt = (EditText) findViewById(R.id.name_et);
    }

    @Override
    protected void initData() {

        mRightMenuTv.setVisibility(View.VISIBLE);
        mRightMenuTv.setText(R.string.complete);
        mTitleTV.setText(R.string.tea_set_set);

        if (getIntent() != null) {
            // A missing extra yields null, which leaves the field empty.
            String name = getIntent().getStringExtra("setName");
            mNameEt.setText(name);
        }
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

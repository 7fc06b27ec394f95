/*
 * Shows the welcome layout for a fixed delay, then forwards to one next screen. A timer created in
 * onCreate fires once; its finish handler opens the guide on first launch, otherwise the home
 * screen when the application holds a user, or the login screen when not. onDestroy cancels the
 * timer so a destroyed screen starts nothing.
 */
package com.zenrodor.ixbelio.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.ixbelio.teaman.R;
import com.zenrodor.aloha.android.ui.base.BaseActivity;
import com.framework.a.a.MySharedPreferences;
import com.zenrodor.ixbelio.android.MyApplication;
import com.zenrodor.ixbelio.bean.UserInfoMessage;

/**
 * 功能描述：欢迎页面
 * 
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * Holds the last value read from the "firstenter" preference; only onFinish writes it.
     */
    private boolean isFristEnter = true;

    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs 1500 ms in total; onTick does nothing, so the 750 ms interval has no effect and the
        // delay is the whole purpose.
        timer = new CountDownTimer(1500, 750) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                MySharedPreferences spDataHelper = MySharedPreferences.getInstance(
                        WelcomeActivity.this, "globel");
                // A missing key defaults to true, so a fresh install counts as the first launch.
                isFristEnter = spDataHelper.getBoolean("firstenter", true);
                if (isFristEnter) {
                    // Cleared before navigating, so the guide appears once per install.
                    spDataHelper.put("firstenter", false);
                    Intent intent = new Intent(WelcomeActivity.this,
                            GuideActivity.class);
                    startActivity(intent);
                    finish();
                } else {

                    UserInfoMessage userinfo =
                            MyApplication.getInstance_2().getUserInfo();
                    Intent intent = null;
                    if (userinfo != null) {
                        intent =
                                new Intent(WelcomeActivity.this,
                                        HomeActivity.class);
                        startActivity(intent);
                    } else {
                        intent =
                                new Intent(WelcomeActivity.this,
                                        LoginActivity.class);
                        startActivity(intent);
                    }
                    // Finishing removes the welcome screen from the back stack whichever target
                    // was chosen.
                    finish();

                }

            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps onFinish from firing after the activity is gone and opening a screen
        // from it.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
    }

    @Override
    public void setTitleBarStyle(int leftResId, int titleResId, int rightResId) {
    }

    @Override
    public void onClick(View v) {
    }

}

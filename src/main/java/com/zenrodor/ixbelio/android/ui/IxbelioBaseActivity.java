/*
 * Base for the app's screens: fixes the order in which layout, views, data and listeners are set
 * up, supplies a shared request service, and shows request errors as toasts.
 */
package com.zenrodor.ixbelio.android.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.ixbelio.teamansdk.IxbelioApplication;
import com.ixbelio.teamansdk.TeamanActivity;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.zenrodor.aloha.framework.network.BaseRes;
import com.zenrodor.aloha.framework.network.RequestImpl;
import com.zenrodor.aloha.framework.network.RequestListener;

public abstract class IxbelioBaseActivity extends
        TeamanActivity implements View.OnClickListener, RequestListener {
    protected RequestImpl mService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is set. The layout is then inflated so initViews can find its views, followed by
        // initData and setListener in that order.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        mService = RequestImpl.getInstance(getApplicationContext());
        initViews();
        initData();
        setListener();
        initSpecialView();
    }

    /**
     * 特殊处理的view
     */
    private void initSpecialView() {
    }

    /**
     * Creates the service lazily if onCreate has not yet run; in that case it uses the activity
     * rather than the application context.
     */
    public RequestImpl getService() {
        if (mService == null) {
            mService = RequestImpl.getInstance(this);
        }
        return mService;
    }
    /**
     * 点击返回按钮
     */
    public void onGoBack(View v){
    	finish();
    }
    /**
     * 标题栏样式：左边按钮，中间文字，右边按钮
     */
    public abstract void setTitleBarStyle(int left,int center,int right);

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initViews();

    protected abstract void setListener();

    @Override
    public void handleRequestResponse(BaseRes baseRes) {
    }

    @Override
    protected void initComplete() {
        super.initComplete();
        IxbelioApplication.getInstance_2();
    }

    @Override
    public void handleExceptionResponse(String errMsg) {
        // Empty messages and any message containing "Invalid index 0" are not shown; all others
        // are logged and toasted.
        if (!TextUtils.isEmpty(errMsg) && !errMsg.contains("Invalid index 0")) {
        	Log.i("chenhaitao", "errMsg " + errMsg);
            ToastHelper.toastLong(this, errMsg);
        }
    }

}

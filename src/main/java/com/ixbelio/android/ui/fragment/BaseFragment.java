package com.ixbelio.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.RequestListener;
import com.ixbelio.android.ui.activity.BaseActivity;
import com.ixbelio.android.ui.activity.ErrorActivity;
import com.ixbelio.android.ui.activity.H5PageActivity;
import com.ixbelio.android.ui.activity.TeamanLoginPageActivity;
import com.umeng.analytics.MobclickAgent;

/**
 *
 * Fragment的父类
 */
public abstract class BaseFragment extends Fragment implements RequestListener {

    /**
     * 获取布局资源Id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化
     */
    protected abstract void init();

    /**
     * 初始化View
     *
     * @param view
     */
    protected abstract void initViews(View view);

    /**
     * 设置事件监听
     */
    protected abstract void setListener();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(getLayoutId(), container, false);
        init();
        initViews(view);
        initData();
        setListener();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Fragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Fragment");
    }

    public void startActivity(Class<?> activity) {
        startActivity(activity, null);
    }

    public void startActivity(Class<?> activity, Bundle parme) {
        Intent oIntent = new Intent();
        oIntent.setClass(getActivity(), activity);
        if (parme != null) {
            oIntent.putExtras(parme);
        }
        startActivity(oIntent);
    }

    public void startActivity(String action) {
        startActivity(action, null);
    }

    public void startActivity(String action, Bundle parme) {
        Intent oIntent = new Intent();
        oIntent.setAction(action);
        if (parme != null) {
            oIntent.putExtras(parme);
        }
        startActivity(oIntent);
    }

    public void startActivityForResult(Class<?> activity, int requestcode)
    {
        startActivityForResult(activity, requestcode, null);
    }

    public void startActivityForResult(Class<?> activity, int requestcode, Bundle parme)
    {
        Intent oIntent = new Intent();
        oIntent.setClass(getActivity(), activity);
        if (parme != null)
        {
            oIntent.putExtras(parme);
        }
        startActivityForResult(oIntent, requestcode);
    }

    public void startErrorActivity(){
        Intent oIntent = new Intent();
        oIntent.setClass(getActivity(), ErrorActivity.class);
        startActivity(oIntent);
    }

    // 跳转到登录页面
    public void startReloginActivity() {
        Intent oIntent = new Intent();
        Bundle parme = new Bundle();
        parme.putBoolean("isReLogin", true);
        oIntent.setClass(getActivity(), TeamanLoginPageActivity.class);
        oIntent.putExtras(parme);
        startActivity(oIntent);
    }

    @Override
    public void handleRequestResponse(BaseRes response) {
    }

    @Override
    public void handleExceptionResponse(BaseRes response, String exception) {
    }
    
    public void parseAction(BaseActivity activity ,String action) {
    	if (action != null) {
			if (action.startsWith("http")) {// 打开一个新的H5页面
				Bundle bundle = new Bundle();
				bundle.putString("Url", action);
				activity.startActivity(H5PageActivity.class, bundle);
			} else if (action.startsWith("teaman://login")) {//启动登录页
				activity.setRefreshState(true);
				startReloginActivity();
			} else if (action.startsWith("teaman://youpin/detail")) {

			} else if (action.startsWith("teaman://advertise")) {

			} else if (action.startsWith("taobao://item")) {

			} else if (action.startsWith("teaman://stay")) {

			} else if (action.startsWith("teaman://goback")) {//关闭当前页面
				activity.finish();
			} else if (action.startsWith("teaman://gobackrefresh")) {//关闭当前页面
				activity.finish();
			}
		}
    }
}

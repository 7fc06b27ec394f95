/*
 * Presents four entry tiles for the discovery tab and turns each tap into a content switch in the
 * hosting HomeActivity. onCreateView inflates the layout, looks up the tiles and registers this
 * fragment as their click listener. onClick maps the tapped view id to three arguments for
 * changeContent: a page, a second code and a title string. The friend-dynamics tile is the only
 * one gated on login: without a stored user or member id it shows a toast and opens the login
 * screen instead.
 */
package com.zenrodor.ixbelio.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixbelio.teaman.R;
import com.zenrodor.aloha.framework.network.RequestApi;
import com.zenrodor.ixbelio.android.MyApplication;
import com.zenrodor.ixbelio.android.ui.HomeActivity;
import com.zenrodor.ixbelio.android.ui.LoginActivity;
import com.zenrodor.ixbelio.android.ui.widget.AppUtils;
import com.zenrodor.ixbelio.bean.UserInfoMessage;

/**
 * 功能描述：发现页面
 * 
 */
public final class DiscoveryFragment extends Fragment implements
        View.OnClickListener {
    /**
     * Bundle key that onCreate looks for in a restored state.
     */
    private static final String KEY_CONTENT = "DiscoveryFragment:Content";
    private View mSquareLy, mDynamicLy, mNearbyLy, mActivityLy;

    /**
     * @describe: 创建新实例
     * @param content
     *            参数
     * @return fragment
     */
    public static DiscoveryFragment newInstance(String content) {
        DiscoveryFragment fragment = new DiscoveryFragment();
        return fragment;
    }

    /**
     * @describe: (创建时调用此方法)
     * @param savedInstanceState
     *            参数
     * 
     * @return void
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ((savedInstanceState != null)
                && savedInstanceState.containsKey(KEY_CONTENT)) {

        }
    }

    /**
     * @describe: 创建视图的时候调用
     * @param savedInstanceState
     *            参数
     * 
     * @return 视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v =
                inflater.inflate(R.layout.fragment_discovery_old, container, false);
        // initView must run before setListener, since setListener calls methods on the tile fields
        // that initView assigns.
        initView(v);
        setListener();
        return v;
    }

    /**
     * @describe: 设置点击监听
     * 
     * @return void
     */
    private void setListener() {
        // All four tiles share this fragment as listener, so onClick tells them apart by view id.
        mSquareLy.setOnClickListener(this);
        mDynamicLy.setOnClickListener(this);
        mNearbyLy.setOnClickListener(this);
        mActivityLy.setOnClickListener(this);
    }

    /**
     * @describe: 控件注册
     * @param v
     *            参数
     * 
     * @return void
     */
    private void initView(View v) {
        mSquareLy = (View) v.findViewById(R.id.square_layout);
        mDynamicLy = (View) v.findViewById(R.id.dynamic_layout);
        mNearbyLy = (View) v.findViewById(R.id.nearby_layout);
        mActivityLy = (View) v.findViewById(R.id.activity_layout);
    }

    /**
     * @describe: 保存实例化状态
     * @param outState
     *            参数
     * 
     * @return void
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * @describe: 点击事件处理类
     * @param v
     *            参数
     * 
     * @return void
     */
    @Override
    public void onClick(View v) {
        // Each branch casts the host to HomeActivity, so this fragment must be attached to that
        // activity or the cast throws ClassCastException; ids not listed do nothing.
        switch (v.getId()) {
        // Square page; the literal "0" is passed as the second argument instead of an AppUtils
        // constant.
        case R.id.square_layout:
            ((HomeActivity) getActivity()).changeContent(RequestApi.PAGE_URL
                    + "square.html", "0", getString(R.string.square));
            break;

        case R.id.dynamic_layout:
            UserInfoMessage userInfo =
                    MyApplication.getInstance_2().getUserInfo();
            // A null user and an empty member id both count as logged out; TextUtils.isEmpty also
            // treats a null id as empty.
            if (userInfo == null || TextUtils.isEmpty(userInfo.getMEMBER_ID())) {
                Toast.makeText(getActivity(), getString(R.string.need_login),
                        Toast.LENGTH_SHORT).show();
                // Login is started from the host activity; this branch does not open the dynamics
                // page afterwards.
                Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent1);
            } else {
                ((HomeActivity) getActivity()).changeContent(RequestApi.PAGE_URL
                        + "dynamics.html",
                        AppUtils.WEBACTIVITY_RIGHT_CAMERA,
                        getString(R.string.friend_dynamic));
            }
            break;
        case R.id.nearby_layout:
            ((HomeActivity) getActivity()).changeContent(RequestApi.PAGE_URL
                    + "nearby_tea_house.html",
                    AppUtils.WEBACTIVITY_RIGHT_ACTIVITY_NEARBY,
                    getString(R.string.nearby));
            break;
        // Unlike the other tiles, the first argument here is an AppUtils constant rather than a
        // page appended to PAGE_URL.
        case R.id.activity_layout:
            ((HomeActivity) getActivity()).changeContent(
                    AppUtils.WEBACTIVITY_ACTIVITY,
                    AppUtils.WEBACTIVITY_RIGHT_ACTIVITY,
                    getString(R.string.activity));

            break;

        default:
            break;
        }
    }
}

/*
 * First navigation tab: six tappable views each open a tea-related web page inside the hosting
 * HomeActivity through changeContent. onCreateView inflates and looks up the views, then gives
 * each of them this fragment as listener, and onClick picks the page, second argument and title by
 * view id. A content string built in newInstance is kept in mContent and carried across recreation
 * through the saved-instance bundle under KEY_CONTENT.
 */
package com.zenrodor.ixbelio.android.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelio.teaman.R;
import com.zenrodor.aloha.framework.network.RequestApi;
import com.zenrodor.ixbelio.android.ui.HomeActivity;
import com.zenrodor.ixbelio.android.ui.widget.AppUtils;

/**
 * 功能描述：第一个导航页面
 * 
 */
public final class FristFragment extends Fragment implements
        View.OnClickListener {
    private static final String KEY_CONTENT = "FristFragment:Content";
    private TextView mBrandTv, mCuntryTv, mHistoryTv;
    private View mTeaServiceIv, mTeaTravelIv;
    private View mTopMiddleRl;
    /**
     * Placeholder kept when the fragment is created without newInstance and no saved state
     * supplies a value.
     */
    private String mContent = "???";

    /**
     * @describe: 创建新实例
     * @param content
     *            参数
     * @return fragment
     */
    public static FristFragment newInstance(String content) {
        FristFragment fragment = new FristFragment();
        StringBuilder builder = new StringBuilder();
        // Appends the content 20 times, each followed by a space; for "ab" that gives 20 copies of
        // "ab " for 60 characters.
        for (int i = 0; i < 20; i++) {
            builder.append(content).append(" ");
        }
        // Drops the trailing space, so "ab" ends as 59 characters: 20 copies and 19 separators. An
        // empty content leaves 19 spaces; a null content is appended as the text "null".
        builder.deleteCharAt(builder.length() - 1);
        fragment.mContent = builder.toString();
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
        // Only a restored bundle that holds the key replaces mContent; otherwise the value from
        // newInstance or the placeholder stays.
        if ((savedInstanceState != null)
                && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getString(KEY_CONTENT);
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

        View v = inflater.inflate(R.layout.fragment_first, container, false);
        // initView has to come first because setListener calls setOnClickListener on the fields it
        // fills.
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
        mBrandTv.setOnClickListener(this);
        mCuntryTv.setOnClickListener(this);
        mHistoryTv.setOnClickListener(this);
        mTeaServiceIv.setOnClickListener(this);
        mTeaTravelIv.setOnClickListener(this);
        mTopMiddleRl.setOnClickListener(this);
    }

    /**
     * @describe: 控件注册
     * @param v
     *            参数
     * 
     * @return void
     */
    private void initView(View v) {
        mBrandTv = (TextView) v.findViewById(R.id.brand);
        mCuntryTv = (TextView) v.findViewById(R.id.cuntry);
        mHistoryTv = (TextView) v.findViewById(R.id.history);
        mTeaServiceIv = (View) v.findViewById(R.id.tea_service);
        mTeaTravelIv = (View) v.findViewById(R.id.tea_travel);
        mTopMiddleRl = (View) v.findViewById(R.id.top_middle_rl);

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
        // Pairs with onCreate: the string written here is read back under the same key when the
        // fragment is recreated.
        outState.putString(KEY_CONTENT, mContent);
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
        // Every branch casts the host to HomeActivity, so the fragment works only inside that
        // activity; ids not listed fall through without action.
        switch (v.getId()) {
        // The top tile is the only one here that passes a search code as the second argument; the
        // others pass "0".
        case R.id.top_middle_rl:
            ((HomeActivity) getActivity())
                    .changeContent(RequestApi.PAGE_URL + "tea.html",
                            AppUtils.WEBACTIVITY_RIGHT_SEARCH,
                            getString(R.string.tea));
            break;
        case R.id.brand:
            ((HomeActivity) getActivity()).changeContent(RequestApi.PAGE_URL
                    + "tea_brand.html", "0", getString(R.string.tea_brand));
            break;
        case R.id.cuntry:
            ((HomeActivity) getActivity()).changeContent(RequestApi.PAGE_URL
                    + "tea_culture.html", "0",
                    getString(R.string.tea_culture));
            break;
        case R.id.history:
            ((HomeActivity) getActivity()).changeContent(RequestApi.PAGE_URL
                    + "tea_history.html", "0",
                    getString(R.string.tea_history));
            break;
        case R.id.tea_service:
            ((HomeActivity) getActivity()).changeContent(RequestApi.PAGE_URL
                    + "tea_service.html", "0", getString(R.string.tea_set));
            break;
        case R.id.tea_travel:
            ((HomeActivity) getActivity()).changeContent(RequestApi.PAGE_URL
                    + "tea_travel.html", "0",
                    getString(R.string.tea_travel));
            break;
        }
    }
}

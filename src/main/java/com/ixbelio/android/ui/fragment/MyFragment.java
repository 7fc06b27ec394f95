package com.ixbelio.android.ui.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.request.UrlDecorator;
import com.ixbelio.android.ui.activity.BaseActivity;
import com.ixbelio.android.ui.activity.MainPageActivity;
import com.ixbelio.android.ui.activity.SettingPageActivity;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.android.ui.widget.IxbelioWebView;
import com.ixbelio.teaman.R;
import com.framework.a.a.MySharedPreferences;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class MyFragment extends BaseFragment implements View.OnClickListener{

    private View mTitleBar;

    private TextView mTitleTV;

    private TextView mLeftBack;

    private ImageView mRightImg;

    private RelativeLayout title_img_layout;

    private ScrollView mScrollView;

    private IxbelioWebView web_content;

    private PullToRefreshScrollView mPullRefreshScrollView;

    private RelativeLayout mNoDataLayout;

    public static MyFragment newInstance(String param){
        MyFragment fragment = new MyFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initViews(View view) {

        mTitleBar = view.findViewById(R.id.fragment_discovery_title_layout);


        mTitleTV = (TextView) view.findViewById(R.id.title_tv);

        mLeftBack = (TextView) view.findViewById(R.id.title_back);

        title_img_layout = (RelativeLayout) view.findViewById(R.id.title_img_layout);

        mRightImg = (ImageView) view.findViewById(R.id.title_img);
        mRightImg.setBackgroundResource(R.drawable.setting);

        mTitleTV.setText("我的");

        mLeftBack.setVisibility(View.GONE);

        mRightImg.setVisibility(View.VISIBLE);

        mPullRefreshScrollView =(PullToRefreshScrollView) view.findViewById(R.id.fragment_mypage_pull_refresh_scrollview);
        mPullRefreshScrollView.setOnRefreshListener(onRefreshListener2);

        mScrollView = mPullRefreshScrollView.getRefreshableView();
        mScrollView.smoothScrollTo(0,0);

        web_content = (IxbelioWebView) view.findViewById(R.id.Mypage_web_content);
        mNoDataLayout = (RelativeLayout) view.findViewById(R.id.NoDate_layout);

    }

    @Override
    protected void setListener() {
        web_content.setActivity((BaseActivity) getActivity());
        title_img_layout.setOnClickListener(this);
        web_content.setWebViewClient(webViewClient);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_img_layout:
                Intent intent = new Intent();
                intent.setClass(getActivity(), SettingPageActivity.class);
                getActivity().startActivityForResult(intent,1000);
                break;
            default:
                break;
        }
    }

    private void loadUrl(){
        LoginUserInfoMessage info = UserCache.getInstance().getUserLoginInfo();
        String baseUrl = MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "URLConfig").getString("H5PageBaseUrl");
        String version="";
        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(info != null){
            UrlDecorator urlDecorator = new UrlDecorator(baseUrl+"myZoom.jsp");
            urlDecorator.add("userId",""+info.getUserId());
            urlDecorator.add("token", info.getToken());
            urlDecorator.add("version", version);
            String url = urlDecorator.toString();
            Log.e("MyFragment","loadUrl="+baseUrl+"myZoom.jsp");
            web_content.loadUrl(url);
            mNoDataLayout.setVisibility(View.GONE);
        }else{
            startReloginActivity();
            ToastHelper.toastShort(getActivity(),"请重新登录");
        }
    }

    @Override
    public void onResume() {
        Log.e("MyFragment","onResume");
        super.onResume();
        if(MainPageActivity.mCurrentFrag == 5) {
            refreshUrl();
        }
    }


    public void refreshUrl(){
        loadUrl();
    }

    //pull down
    PullToRefreshBase.OnRefreshListener2<ScrollView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            refreshUrl();
            mPullRefreshScrollView.onRefreshComplete();
        }
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

        }
    };

    WebViewClient webViewClient = new WebViewClient(){
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mNoDataLayout.setVisibility(View.VISIBLE);
        }
    };
}

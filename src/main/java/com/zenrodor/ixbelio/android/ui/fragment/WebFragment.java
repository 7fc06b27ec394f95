/*
 * Shows a web page in an IxbelioWebView, loading the given address or, when none was given, the
 * tea-details page under RequestApi.PAGE_URL. initData and setListener use the web view that
 * initViews looks up, so initViews must run first. Each load opens a progress dialog that the
 * page-finished and error callbacks close. When a page finishes, the logged-in member id is passed
 * to its script and the host activity's title is shown or hidden by address. onResume reloads only
 * when the shared edit flag is set.
 */
package com.zenrodor.ixbelio.android.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixbelio.teaman.R;
import com.zenrodor.aloha.android.ui.base.BaseFragment;
import com.zenrodor.aloha.framework.network.RequestApi;
import com.zenrodor.aloha.framework.web.webinterface.WebProgressChanged;
import com.zenrodor.aloha.framework.web.webinterface.WebViewLoadFinished;
import com.zenrodor.ixbelio.android.MyApplication;
import com.zenrodor.ixbelio.android.ui.HomeActivity;
import com.zenrodor.ixbelio.android.ui.widget.AppUtils;
import com.zenrodor.ixbelio.android.ui.widget.IxbelioWebView;
import com.zenrodor.ixbelio.bean.UserInfoMessage;

public final class WebFragment extends BaseFragment implements
        WebViewLoadFinished, WebProgressChanged {

    private String url;
    private View mView;
    private IxbelioWebView mAlohaWebView;
    private ProgressDialog progressDialog = null;

    @Override
    public void onClick(View v) {
    }

    /**
     * The address lives only in a field, not in the fragment's arguments, so a fragment the system
     * recreates starts with null and falls back to the default page.
     */
    public static WebFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        fragment.url = url;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Kept so that findViewById below can search the layout; calling it before this view
        // exists fails.
        mView = inflater.inflate(getLayoutId(), container, false);
        return mView;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_base_web;
    }

    /**
     * A null or empty address gives the default page; for example newInstance("") loads PAGE_URL +
     * "tea_details.html".
     */
    protected String getLoadUrl() {
        if (url != null && !url.equals("")) {
            return url;
        }
        return RequestApi.PAGE_URL + "tea_details.html";
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before loading, so later resumes do not reload again until something
        // sets it anew.
        if (AppUtils.getEditFlag()) {
            AppUtils.setEditFlag(false);
            loadUrl();
        }
    }

    public View findViewById(int id) {
        return mView.findViewById(id);
    }

    private void loadUrl() {
        if (!TextUtils.isEmpty(getLoadUrl())) {
            showProgressDialog(getString(R.string.loading));
            mAlohaWebView.loadUrl(getLoadUrl());
        }
    }

    public void goBack() {
        if (mAlohaWebView.canGoBack()) {
            mAlohaWebView.goBack();
        }
    }

    public boolean canGoBack() {
        return mAlohaWebView.canGoBack();
    }

    /**
     * Progress values are ignored; the dialog simply stays until the page finishes or fails.
     */
    @Override
    public void progressChanged(int newProgress) {
    }

    /**
     * Every call builds a new dialog and replaces the reference held in progressDialog.
     */
    private void showProgressDialog(String message) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Clearing the reference makes repeated calls harmless, since both onPageFinished handlers and
     * onReceivedError all call this.
     */
    private void dissmissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.hide();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        dissmissProgressDialog();
    }

    @Override
    protected void initViews() {
        this.mAlohaWebView = (IxbelioWebView) findViewById(R.id.fragment_base_web_content);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initData() {
        mAlohaWebView.getSettings().setJavaScriptEnabled(true);
        mAlohaWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                dissmissProgressDialog();
                Log.i("WebFragment", "onReceivedError");
                // The failed page is replaced by a bundled asset page, whose own finish fires
                // onPageFinished again.
                String errorUrl = "file:///android_asset/error.html";
                view.loadUrl(errorUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An address containing "tel:" anywhere is not loaded, and because true is always
                // returned it is not passed on either; every other address opens inside this web
                // view.
                if (url.indexOf("tel:") < 0) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i("WebFragment", "onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("WebFragment", "onPageFinished");
                dissmissProgressDialog();
                UserInfoMessage userInfo = MyApplication.getInstance_2().getUserInfo();
                if (userInfo != null) {
                    // Runs after every finished page, the error page included, handing the member
                    // id to the page's getLoginMemberId function.
                    mAlohaWebView.loadUrl("javascript:getLoginMemberId('"
                            + userInfo.getMEMBER_ID() + "')");
                }
                // The list page shows the activity title and the tea_tea_list page hides it; other
                // pages leave it as it is. The host activity must be a HomeActivity for the cast
                // to succeed.
                if (url != null
                        && url.contains(RequestApi.PAGE_URL
                                + "tea_list.html")) {
                    if (getActivity() != null
                            && ((HomeActivity) getActivity()) != null) {
                        ((HomeActivity) getActivity()).setVisibilityTitle(true);
                    }
                } else if (url != null
                        && url.contains(RequestApi.PAGE_URL
                                + "tea_tea_list.html")) {
                    if (getActivity() != null
                            && ((HomeActivity) getActivity()) != null) {
                        ((HomeActivity) getActivity()).setVisibilityTitle(false);
                    }
                }
                // Each loaded page starts scrolled to the top.
                mAlohaWebView.scrollTo(0, 0);
            }
        });
        loadUrl();
    }

    @Override
    protected void setListener() {
        mAlohaWebView.setWebProgressChanged(this);
        mAlohaWebView. setOnLongClickListener(new View.OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the web view's default long-press
                // handling never runs.
                return true;
            }
        }); 
    }

}

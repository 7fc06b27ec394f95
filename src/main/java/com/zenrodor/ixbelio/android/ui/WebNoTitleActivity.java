/*
 * Shows a web page full-screen with the title bar hidden. onCreate reads the "url" extra and falls
 * back to a fixed demo page when it is missing. initData enables JavaScript, installs a
 * WebViewClient and loads the URL. The client keeps navigation inside the view, replaces failed
 * loads with a bundled error page, and scrolls back to the top after each page. The back key first
 * steps through the web history and only closes the activity when no history is left.
 */
package com.zenrodor.ixbelio.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixbelio.teaman.R;
import com.zenrodor.aloha.android.ui.base.BaseActivity;
import com.zenrodor.aloha.framework.web.webinterface.WebProgressChanged;
import com.zenrodor.aloha.framework.web.webinterface.WebViewLoadFinished;
import com.zenrodor.ixbelio.android.ui.widget.IxbelioWebView;

import java.io.File;

/**
 * 描述：H5通用WebActivity
 */
public class WebNoTitleActivity extends BaseActivity implements WebViewLoadFinished, WebProgressChanged {

    private static final String TAG = "H5CommonWebActivity";

    protected String m_strUrl;
    private IxbelioWebView mAlohaWebView;
    private TextView mTitleTV;
    private TextView mRightTv;
    private String mFileName = Environment.getExternalStorageDirectory() + File.separator + "camera.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before calling super.onCreate(). A missing intent or extra leaves m_strUrl null,
        // which selects the fallback below.
        Intent i = getIntent();
        if (i != null) {
            m_strUrl = i.getStringExtra("url");
        }

        if (m_strUrl == null) {
            m_strUrl = "http://203.0.113.6:8083/h5webdemo/index.jsp";
        }
        super.onCreate(savedInstanceState);
    }

    private void loadUrl() {
        if (m_strUrl != null) {
            mAlohaWebView.loadUrl(m_strUrl);
        }
    }

    private void cancel() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history, back moves one page back and the key is consumed. Otherwise the activity
        // finishes and false is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mAlohaWebView.canGoBack()) {
                mAlohaWebView.goBack();
                return true;
            } else {
                back();
            }
        }
        return false;
    }

    private void back() {
        finish();
    }

    @Override
    protected void setListener() {
        mAlohaWebView.setWebProgressChanged(this);

        // Returning true consumes long presses, so the WebView's default long-press handling never
        // starts.
        mAlohaWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        if (mRightTv != null) {
            mRightTv.setOnClickListener(this);
        }

    }

    @Override
    public void setTitleBarStyle(int leftResId, int titleResId, int rightResId) {
    }

    @Override
    public void progressChanged(int newProgress) {
    }

    @Override
    public void onPageFinished(WebView webView, String url) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                return;
        }
    }

    public class MyClick implements View.OnClickListener {

        public String content;

        public void setContent(String s) {
            content = s;
        }

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                default:
                    return;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initViews() {
        mAlohaWebView = (IxbelioWebView) findViewById(R.id.activity_web_content);
        findViewById(R.id.title_layout).setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        mAlohaWebView.getSettings().setJavaScriptEnabled(true);//支持JS脚本
        mAlohaWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                //当网页出错或者无网络时，跳转到指定错误页面
               String errorUrl = "file:///android_asset/" + "error.html";
                Log.i("chenhaitao","onReceivedErroronReceivedError" +errorUrl);
                view.loadUrl(errorUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //tel: 链接不在页面内加载
                if (url.indexOf("tel:") < 0) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Resets the scroll position to the top each time a page finishes loading.
                mAlohaWebView.scrollTo(0, 0);
            }
        });
        loadUrl();
    }
}

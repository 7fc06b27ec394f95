/*
 * A WebView that sets up JavaScript, storage and caching when it is built, and serves as a bridge
 * from page scripts to Java. init exposes the view to pages as h5CommonWeb and registers the
 * shared CommonJSObject in the Js2JavaBridge singleton under the name CommonJSObject. A page
 * passes a JSON string to js2java, which packs it into a Js2JavaInvokeInfo with this view as the
 * callback and hands it to the bridge. The bridge reports back through callBack, which runs the
 * page's success or fail function through a javascript: URL posted to the UI thread.
 */
package com.zenrodor.aloha.framework.web;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.framework.web.Js2JavaResult;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenrodor.aloha.framework.util.LogUtil;
import com.zenrodor.aloha.framework.web.jsobject.CommonJSObject;
import com.zenrodor.aloha.framework.web.webinterface.Js2javaCallBack;
import com.zenrodor.aloha.framework.web.webinterface.WebProgressChanged;

/**
 * <p> 带有 JS 与 java 交互桥的 WebView </p>
 */
public class AlohaWebView extends WebView implements Js2javaCallBack {

	private static final String TAG = "AlohaWebView";

	// 默认不阻塞网络图片
	private boolean blockLoadingNetworkImage = false;

	public AlohaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AlohaWebView(Context context) {
		super(context);
		init();
	}

	public void init() {
		WebSettings mWebSettings = this.getSettings();
		// ---------------------------------------------------------------------Cache
		// Setting---------------------------------------------------------------------------
		mWebSettings.setJavaScriptEnabled(true); // enable javascript
		mWebSettings.setDefaultTextEncodingName("UTF-8");
		mWebSettings.setAppCacheEnabled(true); // enable HTML5 support
		// 不使用缓存，总是从网络加载
		mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The app cache may grow to 4 * 1024 * 1024 = 4194304 bytes before
		// onReachedMaxAppCacheSize is asked for more.
		mWebSettings.setAppCacheMaxSize(4 * 1024 * 1024);

		// ---------------------------------------------------------------------File
		// Setting---------------------------------------------------------------------------
		mWebSettings.setAllowFileAccess(true); // enable file access

		mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		this.setFocusable(true);
		this.requestFocusFromTouch();

		// ---------------------------------------------------------------Local
		// Setting---------------------------------------------------------------------------
		mWebSettings.setDatabaseEnabled(true);
		// Enables DOM storage API.
		mWebSettings.setDomStorageEnabled(true);

		this.getContext().getDir("databases", Context.MODE_PRIVATE).getPath();

		// ---------------------------------------------------------------Image
		// Setting---------------------------------------------------------------------------
		// 页面加载完成前先阻塞网络图片
		mWebSettings.setBlockNetworkImage(true);
		// Images stay blocked until onProgressChanged sees progress reach 100. The flag then lets
		// that handler unblock them once; after that, nothing blocks them again.
		blockLoadingNetworkImage = true;

		// 设置WebChromeClient类
		this.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onExceededDatabaseQuota(String url,
					String databaseIdentifier, long currentQuota,
					long estimatedSize, long totalUsedQuota,
					WebStorage.QuotaUpdater quotaUpdater) {
				// The quota granted is twice what the page estimated, e.g. an estimatedSize of
				// 3000000 bytes yields a quota of 6000000.
				quotaUpdater.updateQuota(estimatedSize * 2);
			}

			@Override
			public void onReachedMaxAppCacheSize(long spaceNeeded,
					long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				// The app cache is doubled the same way: a spaceNeeded of 1000 bytes yields a
				// quota update of 2000.
				quotaUpdater.updateQuota(spaceNeeded * 2);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// The listener is optional. It stays null until setWebProgressChanged is called,
				// as BaseWebActivity and BaseWebFragment do in setListener.
				if (webProgressChanged != null) {
					webProgressChanged.progressChanged(newProgress);
				}

				if (newProgress >= 100) {

					// Progress can report 100 more than once, but the flag makes the unblocking
					// happen only on the first such report after init.
					if (blockLoadingNetworkImage) {
						mWebSettings.setBlockNetworkImage(false);
						blockLoadingNetworkImage = false;
					}
				}
			}

		});

		mWebSettings.setBuiltInZoomControls(false);

		// The bridge is attached inside init, so it exists before any page is loaded. addjsObjcet
		// runs on every construction and re-puts the same singleton object under the same key.
		initJsObject();
		addjsObjcet();
	}

	/** 设置JS对象到webView */
	private void initJsObject() {
		// Pages call h5CommonWeb.js2java(jsonString), so calls from the page in this view are
		// routed through this instance.
		this.addJavascriptInterface(this,
				"h5CommonWeb");
	}

	/**
	 * add js对象
	 */
	public void addjsObjcet() {

		CommonJSObject commonJSObject = CommonJSObject.instance();
		Js2JavaBridge.getInstance().addjsObject("CommonJSObject",
				commonJSObject);

	}

	
	/**
	 * javascript调用java的方法
	 */
	public void js2java(String jsString) {
		LogUtil.i(TAG, jsString);
		
		// Expected input is a JSON object such as
		// {"object":"CommonJSObject","menthod":"foo","param":{},"success":"onOk","fail":"onErr"}.
		// The cast throws ClassCastException for a non-object. A missing object or menthod key
		// makes get return null, and getAsString then throws NullPointerException.
		Js2JavaInvokeInfo js2JavaInvokeInfo = new Js2JavaInvokeInfo();

		JsonParser jsonParser = new JsonParser();
		JsonObject jo = (JsonObject) jsonParser.parse(jsString);
		String object = jo.get("object").getAsString();
		String menthod = jo.get("menthod").getAsString();
		
		// An absent param stays null, which makes the bridge look up a no-argument method. An
		// explicit JSON null arrives as JsonNull and selects the one-argument method instead.
		JsonElement param = jo.get("param");
		js2JavaInvokeInfo.setObject(object);
		js2JavaInvokeInfo.setMenthod(menthod);
		js2JavaInvokeInfo.setParam(param);
		
		
		// success and fail are optional names of JS functions; when one is omitted, callBack skips
		// that outcome without calling anything.
		if (jo.get("success") != null) {
			String success = jo.get("success").getAsString();
			js2JavaInvokeInfo.setSuccess(success);
		}

		if (jo.get("fail") != null) {
			String fail = jo.get("fail").getAsString();
			js2JavaInvokeInfo.setFail(fail);
		}

		// Registering this view as the callback lets synchronous results come back to callBack.
		// Async targets receive the same info object, so they can reach this callback later.
		js2JavaInvokeInfo.setJs2javaCallBack(this);
		Js2JavaBridge.getInstance().run(js2JavaInvokeInfo);
	}

	/**
	 * 方法执行结果回调处理
	 */
	@Override
	public void callBack(Js2JavaInvokeInfo js2JavaInvokeInfo, Js2JavaResult re) {

		// Only the branch matching re.getName() fires. A fail callback is invoked with no
		// arguments, e.g. a fail name of onErr becomes javascript:onErr().
		if (js2JavaInvokeInfo.getFail() != null
				&& re.getName().equals("fail")) {
			final StringBuffer jsfunction = new StringBuffer();
			jsfunction.append("javascript:");
			jsfunction.append(js2JavaInvokeInfo.getFail());
			jsfunction.append("()");
			post(new Runnable() {
				@Override
				public void run() {
					loadUrl(jsfunction.toString());
				}
			});
		}

		if (js2JavaInvokeInfo.getSuccess() != null
				&& re.getName().equals("success")) {

			final StringBuffer jsfunction = new StringBuffer();
			jsfunction.append("javascript:");
			jsfunction.append(js2JavaInvokeInfo.getSuccess());
			jsfunction.append("(");

			// The result is passed as one quoted string through toString, e.g. success onOk with
			// result 42 becomes javascript:onOk('42'); a null result gives javascript:onOk().
			if (re.getResult() != null) {
				jsfunction.append("'");
				jsfunction.append(escapeJs(re.getResult().toString()));
				jsfunction.append("'");
			}

			jsfunction.append(")");

			// 在UI线程中执行回调
			post(new Runnable() {
				public void run() {
					loadUrl(jsfunction.toString());
				}
			});
			 

		}

	}

	/** 转义放入js单引号字符串中的内容 */
	private static String escapeJs(String value) {
		// Backslashes must be doubled first, otherwise the backslashes added for quotes and
		// newlines would be doubled again; e.g. it's becomes it\'s, and a real line break becomes
		// a backslash followed by n.
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	@Override
	public void loadUrl(String url) {
		// The javascript: callback URLs built in callBack also pass through this override, so they
		// are logged too.
		LogUtil.d(TAG, "loadUrl:" + url);
		super.loadUrl(url);
	}

	private WebProgressChanged webProgressChanged;

	public WebProgressChanged getWebProgressChanged() {
		return webProgressChanged;
	}

	public void setWebProgressChanged(WebProgressChanged webProgressChanged) {
		this.webProgressChanged = webProgressChanged;
	}

}

/*
 * A WebView that turns the outcome of a JavaScript-to-Java call into a JavaScript call back into
 * the page, and logs every URL it loads. It also stores progress and title listeners for other
 * code to read.
 */
package com.framework.web;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.framework.web.listener.JsCallBack;
import com.framework.web.listener.WebProgressListener;
import com.framework.web.listener.WebTitleListener;

public class AlohaWebView extends WebView implements JsCallBack {// 自定义的WebView

	private WebProgressListener progressListener;// 网页加载进度监听

	private WebTitleListener titleListener;

	@Override
	public void callBack(Js2JavaInvokeInfo info, Js2JavaResult result) {// 接口触发的方法
		// Only a result named exactly "fail" runs the fail callback, and it is called with no
		// arguments. getName() must not be null, or this throws.
		if (info.getFailCallback() != null && result.getName().equals("fail")) {// 如果结果失败,就会执行js那边的失败方法
			StringBuffer script = new StringBuffer();
			script.append("javascript:");
			script.append(info.getFailCallback());
			script.append("()");
			loadUrl(script.toString());
		}

		// The success callback gets the result as one single-quoted string argument. A null result
		// gives an empty call such as "javascript:onOk()".
		if (info.getSuccessCallback() != null && result.getName().equals("success")) {// 如果结果成功就会执行对应的成功方法,这是用js2java方式

			StringBuffer script = new StringBuffer();
			script.append("javascript:");
			script.append(info.getSuccessCallback());
			script.append("(");

			if (result.getResult() != null) {
				script.append("'");
				// 转义反斜杠、引号和换行, 避免结果内容破坏或注入js代码
				script.append(result.getResult().toString().replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r"));
				script.append("'");
			}
			script.append(")");

			final StringBuffer script1 = script;
			// The success script is posted to the view's queue and runs later on the UI thread.
			// The fail script loads at once, on whatever thread called this.
			post(new Runnable() {
				@Override
				public void run() {
					loadUrl(script1.toString());
				}
			});
		}
	}

	protected AlohaWebView(Context context) {
		super(context);
	}

	@Override
	public void loadUrl(String url) {// 重写loadUrl,每执行一次就加多一个打印日志操作
		Log.d("AlohaWebView", "loadUrl:" + url);
		super.loadUrl(url);
	}

	public void setWebProgressChangedListenter(WebProgressListener listenter) {
		this.progressListener = listenter;
	}

	public WebProgressListener getWebProgressChangedListenter() {
		return progressListener;
	}

	public void setWebTitleListenter(WebTitleListener listenter) {
		this.titleListener = listenter;
	}

	public WebTitleListener getWebTitleListenter() {
		return titleListener;
	}

}

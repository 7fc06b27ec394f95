/*
 * Shows the app's HTML pages with JavaScript, caching and local storage enabled, and exposes
 * itself to page scripts as h5CommonWeb. Most exposed methods turn a page call into an Intent for
 * another screen, or cast the context to forward the call to the hosting activity, so the view
 * must sit in the matching activity. Generic calls enter through js2java, which hands parsed JSON
 * to the Js2JavaBridge; callBack then posts the named success or fail script back onto the UI
 * thread. Calls into the page are javascript: URLs whose arguments pass through jsEscape.
 */
package com.zenrodor.ixbelio.android.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.ixbelio.teaman.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenrodor.aloha.framework.network.RequestApi;
import com.zenrodor.aloha.framework.util.LogUtil;
import com.zenrodor.aloha.framework.web.Js2JavaBridge;
import com.zenrodor.aloha.framework.web.Js2JavaInvokeInfo;
import com.framework.web.Js2JavaResult;
import com.zenrodor.aloha.framework.web.jsobject.CommonJSObject;
import com.zenrodor.aloha.framework.web.webinterface.Js2javaCallBack;
import com.zenrodor.aloha.framework.web.webinterface.WebProgressChanged;
import com.zenrodor.ixbelio.android.MyApplication;
import com.zenrodor.ixbelio.android.ui.ApplyTeaHouseActivity;
import com.zenrodor.ixbelio.android.ui.EditUserInfoActivity;
import com.zenrodor.ixbelio.android.ui.EvaluationActivity;
import com.zenrodor.ixbelio.android.ui.HomeActivity;
import com.zenrodor.ixbelio.android.ui.LoginActivity;
import com.zenrodor.ixbelio.android.ui.MyCardActivity;
import com.zenrodor.ixbelio.android.ui.ShareDialogActivity;
import com.zenrodor.ixbelio.android.ui.WebActivity;

import java.util.HashMap;

public class IxbelioWebView extends WebView implements Js2javaCallBack {
	/**
	 * Log tag used for the raw js2java input and for every URL passed to loadUrl.
	 */
	private static final String TAG = "AlohaWebView";

	/**
	 * Stays true from init until progress first reaches 100, and guards the one-time switch that
	 * unblocks network images.
	 */
	private boolean blockLoadingNetworkImage;
	private View.OnClickListener itemsOnClick;
	/**
	 * Optional listener fed every progress value from the chrome client; while it is null,
	 * progress is not reported.
	 */
	private WebProgressChanged webProgressChanged;

	/**
	 * Both constructors run init, so every instance gets the same settings and script interfaces.
	 */
	public IxbelioWebView(Context context) {
		super(context);
		init();
	}

	public IxbelioWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	// 防止快速点击，在一秒内点击多次只执行一次事件
	private SelectCitysPopupWindow menuWindow;
	/**
	 * The field is static, so one debounce flag is shared by every instance and by both detailPage
	 * and teaCityDetail; while it is true, those calls are dropped.
	 */
	private static boolean flag = false;

	// 将js功能代码加入到构造函数中
	public void init() {
		// The settings object is final so the anonymous chrome client below can unblock network
		// images on it once loading completes.
		final WebSettings mWebSettings = getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		// 设置默认的编码
		mWebSettings.setDefaultTextEncodingName("UTF-8");
		// 启动app缓存功能,需要和下面AppCachePath一起使用才能用到缓存
		mWebSettings.setAppCacheEnabled(true);
		// 优先使用本地的缓存
		mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// 设置缓存的大小
		mWebSettings.setAppCacheMaxSize(4 * 1024 * 1024);// 4M
		// 开启文件访问
		mWebSettings.setAllowFileAccess(true);
		// 设置缓存的路径
		String appCacheDir = getContext().getDir("cache", 0).getPath();
		// getDir with mode 0 (MODE_PRIVATE) creates the app-private directory if it is absent; the
		// database directory below is obtained the same way.
		Log.i("appTrace", "appCacheDir " + appCacheDir);
		mWebSettings.setAppCachePath(appCacheDir);
		mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		setFocusable(true);
		requestFocusFromTouch();

		// html5 数据储存
		mWebSettings.setDomStorageEnabled(true);
		// 启动database
		mWebSettings.setDatabaseEnabled(true);
		String dir = getContext().getDir("database", 0).getPath(); // 设置数据库路径
		mWebSettings.setDatabasePath(dir);
		// Network images stay blocked while the page loads and are released in onProgressChanged
		// at 100, so text and layout arrive first.
		mWebSettings.setBlockNetworkImage(true);
		blockLoadingNetworkImage = true;

		setWebChromeClient(new WebChromeClient() {

			// Grants twice the estimated size; for example, an estimate of 1 MB yields a 2 MB
			// quota.
			public void onExceededDatabaseQuota(String url,
					String databaseIdentifier, long currentQuota,
					long estimatedSize, long totalUsedQuota,
					WebStorage.QuotaUpdater quotaUpdater) {
				quotaUpdater.updateQuota(estimatedSize * 2);
			}

			// Applies the same doubling to the app cache, based on spaceNeeded.
			public void onReachedMaxAppCacheSize(long spaceNeeded,
					long totalUsedQuota,
					WebStorage.QuotaUpdater quotaUpdater) {
				quotaUpdater.updateQuota(spaceNeeded * 2);
			}

			// Runs on every progress update. The listener sees each value, but the image unblock
			// happens only once, because blockLoadingNetworkImage is cleared the first time
			// progress reaches 100.
			public void onProgressChanged(WebView view, int progress) {
				if (webProgressChanged != null) {
					webProgressChanged.progressChanged(progress);
				}
				if (progress >= 100
						&& IxbelioWebView.this.blockLoadingNetworkImage) {
					mWebSettings.setBlockNetworkImage(false);
					blockLoadingNetworkImage = false;
				}
			}
		});

		mWebSettings.setBuiltInZoomControls(false);
		// First registers this view with the WebView, then registers CommonJSObject with the
		// bridge that js2java later dispatches to.
		initJsObject();
		addjsObjcet();
	}

	private void initJsObject() {
		// Only methods annotated @JavascriptInterface can be called from page scripts, as
		// window.h5CommonWeb.methodName(...).
		this.addJavascriptInterface(this, "h5CommonWeb");
	}

	/**
	 * 注册js对象
	 */
	public void addjsObjcet() {
		// Uses the shared CommonJSObject instance, registered under the name CommonJSObject in the
		// bridge singleton.
		CommonJSObject jsObject = CommonJSObject.instance();
		Js2JavaBridge.getInstance().addjsObject("CommonJSObject", jsObject);
	}

	@JavascriptInterface
	public void camera() {
		// Opens the system camera with ACTION_IMAGE_CAPTURE; because it uses startActivity, no
		// photo result is delivered back to this view.
		Intent mpoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		getContext().startActivity(mpoIntent);
	}

	@JavascriptInterface
	public void logout() {

		// Clears the stored user, opens LoginActivity and finishes the host. The context must be a
		// HomeActivity here, while most other methods expect a WebActivity.
		MyApplication.getInstance_2().setUserInfo(null);

		Intent mpoIntent = new Intent(getContext(), LoginActivity.class);
		getContext().startActivity(mpoIntent);

		final HomeActivity context = ((HomeActivity) getContext());

		context.finish();

	}

	@JavascriptInterface
	public void myCard() {
		Intent mpoIntent = new Intent(getContext(), MyCardActivity.class);
		getContext().startActivity(mpoIntent);
	}

	@JavascriptInterface
	public void makeAPotOfTea() {
		Intent mpoIntent = new Intent(getContext(), HomeActivity.class);

		// Both AppUtils statics are written before startActivity, so they are already set when
		// HomeActivity starts; the hosting WebActivity is then finished.
		AppUtils.isH5ToTeaMake = true;
		AppUtils.currentFrag = 3;

		getContext().startActivity(mpoIntent);
		((WebActivity) getContext()).finish();

	}

	@JavascriptInterface
	public void isCollection(String isCollectionN) {
		Log.i("appTrace", "isCollectionN " + isCollectionN);
		// Only the exact string "1" passes true; null or any other text passes false.
		if (isCollectionN != null && isCollectionN.equals("1")) {
			((WebActivity) getContext()).isCollection(true);
		} else {
			((WebActivity) getContext()).isCollection(false);
		}
	}

	@JavascriptInterface
	public void editShoppingCart(String flag) {
		Log.i("appTrace", "editShoppingCart" + flag);
		// Uses the same rule as isCollection: only "1" passes true, and null or anything else
		// passes false.
		if (flag != null && flag.equals("1")) {
			((WebActivity) getContext()).editShoppingCart(true);
		} else {
			((WebActivity) getContext()).editShoppingCart(false);
		}
	}

	@JavascriptInterface
	public void memberIDExist() {
		// Sends the user to the login screen and shows the please_login text as a long toast.
		Intent mpoIntent = new Intent(getContext(), LoginActivity.class);

		getContext().startActivity(mpoIntent);
		Toast.makeText(getContext(), getContext().getString(R.string.please_login), Toast.LENGTH_LONG).show();
	}

	/**
	 * Passes the flag text unchanged to the hosting WebActivity's collectionToast.
	 */
	@JavascriptInterface
	public void collectStatus(String flag) {
		((WebActivity) getContext()).collectionToast(flag);
	}

	@JavascriptInterface
	public void deleteSuccess() {
		((WebActivity) getContext()).deleteSuccess();
	}

	// 选择茶城购买跳转
	@JavascriptInterface
	public void teaCityFirst() {
		Intent mpoIntent = new Intent(getContext(), HomeActivity.class);
		AppUtils.isH5ToTeaMake = true;
		// Follows the same steps as makeAPotOfTea but sets currentFrag to 2 instead of 3.
		AppUtils.currentFrag = 2;
		getContext().startActivity(mpoIntent);
		((WebActivity) getContext()).finish();
	}

	@JavascriptInterface
	public void detailPage(String productID, String category) {
		// The first call sets the static flag and opens the page. Any detailPage or teaCityDetail
		// call within the next second is silently ignored.
		if (!flag) {
			flag = true;
			Intent mpoIntent = new Intent(getContext(), WebActivity.class);
			// Values are concatenated as given; for example, productID 12 and category 3 give
			// PAGE_URL + confirmation_order.html?productID=12&category=3.
			String url = "confirmation_order.html?productID=" + productID + "&category=" + category;
			mpoIntent.putExtra("url", RequestApi.PAGE_URL + url);
			mpoIntent.putExtra("title", "订单详情");
			getContext().startActivity(mpoIntent);
			// A 1000 ms timer whose tick interval is also 1000 ms; only onFinish does work,
			// clearing the flag one second after the first call.
			new CountDownTimer(1000, 1000) {
				@Override
				public void onFinish() {
					flag = false;
				}

				@Override
				public void onTick(long millisUntilFinished) {
				}
			}.start();

		}
	}

	@JavascriptInterface
	public void applyTeaHouse() {
		// Opens the application screen with no extras, unlike modifyTeaHouse and MyTeaHouse, which
		// set isModify.
		Intent mpoIntent = new Intent(getContext(), ApplyTeaHouseActivity.class);
		getContext().startActivity(mpoIntent);
	}

	@JavascriptInterface
	public void userid(String userid) {

	}

	// 编辑用户信息跳转
	@JavascriptInterface
	public void editUser(String userid, String imgUrlPre) {
		// Forwards userid and imgUrlPre under extras of the same names.
		Intent mpoIntent = new Intent(getContext(), EditUserInfoActivity.class);
		mpoIntent.putExtra("userid", userid);
		mpoIntent.putExtra("imgUrlPre", imgUrlPre);
		getContext().startActivity(mpoIntent);
	}

	// 修改过的茶楼信息跳转
	@JavascriptInterface
	public void modifyTeaHouse(String applyId, String userid, String name, String contactPerson, String contactPhone,
			String province, String city, String district, String detailAddress, String remark, String provinces,
			String citys, String districts, String imageUrls, String imgUrlPre) {
		// Page scripts must pass all 15 arguments in this declared order; each goes into an extra
		// of the same name, with isModify set to true.
		Log.i("appTrace", "modifyTeaHouse applyId:" + applyId + " userid:" + userid);
		Intent mpoIntent = new Intent(getContext(), ApplyTeaHouseActivity.class);
		mpoIntent.putExtra("isModify", true);
		mpoIntent.putExtra("userid", userid);
		mpoIntent.putExtra("applyId", applyId);
		mpoIntent.putExtra("name", name);
		mpoIntent.putExtra("contactPerson", contactPerson);
		mpoIntent.putExtra("contactPhone", contactPhone);
		mpoIntent.putExtra("province", province);
		mpoIntent.putExtra("provinces", provinces);
		mpoIntent.putExtra("city", city);
		mpoIntent.putExtra("citys", citys);

		mpoIntent.putExtra("district", district);
		mpoIntent.putExtra("districts", districts);

		mpoIntent.putExtra("detailAddress", detailAddress);
		mpoIntent.putExtra("remark", remark);
		mpoIntent.putExtra("imageUrls", imageUrls);
		mpoIntent.putExtra("imgUrlPre", imgUrlPre);
		getContext().startActivity(mpoIntent);
	}

	// 查看我的茶楼信息跳转
	@JavascriptInterface
	public void MyTeaHouse(String applyId, String name, String contactPerson, String contactPhone, String province,
			String city, String district, String detailAddress, String reGister_time, String remark, String imageUrls,
			String userid, String imgUrlPre, String provinces, String citys, String districts) {
		// Page scripts must pass these 16 parameters in their own order, which differs from
		// modifyTeaHouse's.
		Log.i("appTrace", "MyTeaHouse " + applyId);
		Intent mpoIntent = new Intent(getContext(), ApplyTeaHouseActivity.class);
		mpoIntent.putExtra("isModify", true);
		// Compared with modifyTeaHouse, this intent differs only by the isEnable extra set to
		// false.
		mpoIntent.putExtra("isEnable", false);
		mpoIntent.putExtra("userid", userid);
		mpoIntent.putExtra("applyId", applyId);
		mpoIntent.putExtra("name", name);
		mpoIntent.putExtra("contactPerson", contactPerson);
		mpoIntent.putExtra("contactPhone", contactPhone);
		mpoIntent.putExtra("province", province);
		mpoIntent.putExtra("provinces", provinces);
		mpoIntent.putExtra("city", city);
		mpoIntent.putExtra("citys", citys);

		mpoIntent.putExtra("district", district);
		mpoIntent.putExtra("districts", districts);

		mpoIntent.putExtra("detailAddress", detailAddress);
		mpoIntent.putExtra("remark", remark);
		mpoIntent.putExtra("imageUrls", imageUrls);
		mpoIntent.putExtra("imgUrlPre", imgUrlPre);
		getContext().startActivity(mpoIntent);
	}

	@JavascriptInterface
	public void comment(String current_price, String count, String product_name, String str, String img_addr,
			String productID, String productType) {
		// Every value stays a String in the extras, including current_price and count, so the
		// receiving activity must read them as strings.
		Log.i("appTrace", "comment current_price:" + current_price + " count:" + count + " product_name:"
				+ product_name + " str:" + str + " img_addr:" + img_addr + " productID:" + productID + " productType:"
				+ productType);
		Intent mpoIntent = new Intent(getContext(), EvaluationActivity.class);
		mpoIntent.putExtra("current_price", current_price);
		mpoIntent.putExtra("count", count);
		mpoIntent.putExtra("product_name", product_name);
		mpoIntent.putExtra("str", str);
		mpoIntent.putExtra("img_addr", img_addr);
		// 设置js上面使用的id及类型
		mpoIntent.putExtra("productID", productID);
		mpoIntent.putExtra("productType", productType);
		getContext().startActivity(mpoIntent);
	}

	@JavascriptInterface
	public void cityDialog() {
		((WebActivity) getContext()).cityDialog();
	}

	/**
	 * The page function valuation receives the arguments reordered. With userId u1, userToken t9,
	 * orderId o7, price 5, category 2 and str ok, the URL is
	 * javascript:valuation('t9','5','ok','u1','o7','2').
	 */
	public void callJsFunction(String userId, String userToken, String orderId, String price, String category, String str) {

		this.loadUrl("javascript:valuation('" + jsEscape(userToken) + "','" + jsEscape(price) + "','"
				+ jsEscape(str) + "','" + jsEscape(userId)
				+ "','" + jsEscape(orderId) + "','" + jsEscape(category) + "')");

	}

	/**
	 * Backslashes are doubled first so the backslashes added for quotes and line breaks are not
	 * doubled again. For example, it's becomes it\'s and a\b becomes a\\b. String.valueOf turns a
	 * null argument into the text null.
	 */
	private static String jsEscape(String s) {
		return String.valueOf(s).replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	public void callJsCompleteFunction() {
		// Calls the page's submitBtn function with no arguments.
		this.loadUrl("javascript:submitBtn()");

	}

	@JavascriptInterface
	public void cancel() {
		((WebActivity) getContext()).goback();
	}

	// 跳转登录
	@JavascriptInterface
	public void login() {
		Intent mpoIntent = new Intent(getContext(), LoginActivity.class);
		getContext().startActivity(mpoIntent);
	}

	// 微博分享
	@JavascriptInterface
	public void weiboShare() {
		// initSDK runs on every share call, before the platform is fetched.
		ShareSDK.initSDK(getContext());
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.text = "ShareSDK share content   http://www.baidu.com";
		Platform pf = ShareSDK.getPlatform(getContext(), SinaWeibo.NAME);
		// All three listener callbacks are empty, so success, failure and cancellation produce no
		// feedback here.
		pf.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
			}

			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
			}
		});

		pf.share(sp);
	}

	@JavascriptInterface
	public void share(String content, String url, String imageUrl) {
		// Carries the page's content, url and imageUrl unchanged to ShareDialogActivity.
		Intent mpoIntent = new Intent(getContext(), ShareDialogActivity.class);
		mpoIntent.putExtra("url", url);
		mpoIntent.putExtra("content", content);
		mpoIntent.putExtra("imageUrl", imageUrl);
		getContext().startActivity(mpoIntent);
	}

	// 调转activity
	@JavascriptInterface
	public void webActivity(String url, String title) {
		Intent mpoIntent = new Intent(getContext(), WebActivity.class);
		// The page passes a path relative to RequestApi.PAGE_URL; for example, tea.html becomes
		// PAGE_URL + tea.html.
		mpoIntent.putExtra("url", RequestApi.PAGE_URL + url);
		mpoIntent.putExtra("title", title);
		getContext().startActivity(mpoIntent);
	}

	@JavascriptInterface
	public void teaCityDetail(String type, String id) {
		// Shares the static debounce flag with detailPage, so a call to either one blocks both for
		// one second.
		if (!IxbelioWebView.flag) {
			IxbelioWebView.flag = true;
			// For example, type 1 and id 8 give PAGE_URL + tea_list.html?type=1&id=8.
			String url = "tea_list.html?type=" + type + "&id=" + id;
			Intent mpoIntent = new Intent(getContext(), WebActivity.class);
			mpoIntent.putExtra("url", RequestApi.PAGE_URL + url);
			mpoIntent.putExtra("title", "茶城");
			getContext().startActivity(mpoIntent);
			new CountDownTimer(1000, 1000) {
				@Override
				public void onFinish() {
					IxbelioWebView.flag = false;
				}

				@Override
				public void onTick(long millisUntilFinished) {
				}
			}.start();

		}
	}

	@JavascriptInterface
	public void myAlert(String flag) {
		// Reverses the isCollection rule: only "0" passes false, and null or anything else passes
		// true.
		if (flag != null && flag.equals("0")) {
			((WebActivity) getContext()).setRightMenuSecondEnable(false);
		} else {
			((WebActivity) getContext()).setRightMenuSecondEnable(true);
		}
	}

	@JavascriptInterface
	public void setTitleVisibility(String flag) {

		Log.i("appTrace", "setTitleVisibility " + flag);
		// Only "0" hides the title; null or any other value shows it.
		if (flag != null && flag.equals("0")) {
			((WebActivity) getContext()).setTitleVisibility(false);
		} else {
			((WebActivity) getContext()).setTitleVisibility(true);
		}
	}

	@JavascriptInterface
	public void js2java(String jsString) {
		LogUtil.i(TAG, jsString);
		// Expects a JSON object such as
		// {"object":"CommonJSObject","menthod":"m","param":{},"success":"onOk"}. The object and
		// menthod keys are required, because jo.get returns null for a missing key and getAsString
		// then throws.
		Js2JavaInvokeInfo js2JavaInvokeInfo = new Js2JavaInvokeInfo();
		JsonParser jsonParser = new JsonParser();
		// The cast throws a ClassCastException when the top-level JSON is not an object.
		JsonObject jo = (JsonObject) jsonParser.parse(jsString);

		String object = jo.get("object").getAsString();
		String menthod = jo.get("menthod").getAsString();
		// param is kept as a raw JsonElement and is null when the key is absent.
		JsonElement param = jo.get("param");
		js2JavaInvokeInfo.setObject(object);
		js2JavaInvokeInfo.setMenthod(menthod);
		js2JavaInvokeInfo.setParam(param);
		// success and fail are optional names of page functions that callBack invokes.
		if (jo.get("success") != null) {
			String success = jo.get("success").getAsString();
			js2JavaInvokeInfo.setSuccess(success);
		}
		if (jo.get("fail") != null) {
			String fail = jo.get("fail").getAsString();
			js2JavaInvokeInfo.setFail(fail);
		}
		// Registers this view as the callback, so the bridge's result comes back through callBack.
		js2JavaInvokeInfo.setJs2javaCallBack(this);
		Js2JavaBridge.getInstance().run(js2JavaInvokeInfo);
	}

	@Override
	public void callBack(Js2JavaInvokeInfo js2JavaInvokeInfo, Js2JavaResult re) {
		// A fail result calls the page's fail function with no arguments, and only when the page
		// supplied a fail name.
		if (js2JavaInvokeInfo.getFail() != null && re.getName().equals("fail")) {
			final StringBuffer jsfunction = new StringBuffer();
			jsfunction.append("javascript:");
			jsfunction.append(js2JavaInvokeInfo.getFail());
			jsfunction.append("()");
			// post moves loadUrl onto the UI thread, because the result may arrive on the script
			// bridge thread and WebView calls belong on the UI thread.
			post(new Runnable() {
				@Override
				public void run() {
					IxbelioWebView.this.loadUrl(jsfunction.toString());
				}
			});
		}
		// With success onOk and result x'y, this builds javascript:onOk('x\'y'); a null result
		// gives javascript:onOk().
		if (js2JavaInvokeInfo.getSuccess() != null && re.getName().equals("success")) {
			final StringBuffer jsfunction = new StringBuffer();
			jsfunction.append("javascript:");
			jsfunction.append(js2JavaInvokeInfo.getSuccess());
			jsfunction.append("(");
			if (re.getResult() != null) {
				jsfunction.append("'");
				jsfunction.append(jsEscape(re.getResult().toString()));
				jsfunction.append("'");
			}
			jsfunction.append(")");
			post(new Runnable() {
				@Override
				public void run() {
					IxbelioWebView.this.loadUrl(jsfunction.toString());
				}
			});
		}
	}

	@Override
	public void loadUrl(String url) {
		// Logs every URL, including the javascript: calls built in this class, before delegating
		// to WebView.
		LogUtil.d(TAG, "loadUrl:" + url);
		super.loadUrl(url);
	}

	public WebProgressChanged getWebProgressChanged() {
		return webProgressChanged;
	}

	/**
	 * The chrome client reads this field on each progress update, so the listener may be replaced
	 * or cleared at any time.
	 */
	public void setWebProgressChanged(WebProgressChanged webProgressChanged) {
		this.webProgressChanged = webProgressChanged;
	}
}

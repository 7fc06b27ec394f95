/*
 * Hosts H5 pages in a WebView set up for JavaScript, DOM storage, a database and delayed network
 * images, and registers itself as the h5CommonWeb JavaScript object. Its @JavascriptInterface
 * methods take string arguments from the page, parse ids where needed and open native screens
 * through the activity given to setActivity, so that must be set before any page calls in. Many of
 * them first check the cached login and fall back to reLogin. js2java parses a JSON call and hands
 * it to Js2JavaBridge, whose result comes back through callBack, which runs the page's success or
 * fail function.
 */
package com.ixbelio.android.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.business.ReportBusiness;
import com.ixbelio.android.modle.request.UrlDecorator;
import com.ixbelio.android.ui.activity.ArticleCommentPageActivity;
import com.ixbelio.android.ui.activity.ArticleContentPageActivity;
import com.ixbelio.android.ui.activity.BaseActivity;
import com.ixbelio.android.ui.activity.CityIndexDetailActivity;
import com.ixbelio.android.ui.activity.GoodsDetailPageActivity;
import com.ixbelio.android.ui.activity.H5PageActivity;
import com.ixbelio.android.ui.activity.LabelDetailPageActivity;
import com.ixbelio.android.ui.activity.PicShowPageActivity;
import com.ixbelio.android.ui.activity.TeamanGroupInfoPageActivity;
import com.ixbelio.android.ui.activity.TeamanInfoPageActivity;
import com.ixbelio.android.ui.activity.TeamanLoginPageActivity;
import com.ixbelio.android.ui.chat.EaseHelper;
import com.ixbelio.android.ui.chat.ui.ChatPageActivity;
import com.ixbelio.android.ui.util.PageUtils;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.android.ui.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.ixbelio.android.ui.widget.ActionSheetDialog.SheetItemColor;
import com.ixbelio.teaman.R;
import com.easemob.easeui.domain.EaseUser;
import com.framework.a.a.MySharedPreferences;
import com.framework.web.Js2JavaBridge;
import com.framework.web.Js2JavaInvokeInfo;
import com.framework.web.Js2JavaResult;
import com.framework.web.listener.JsCallBack;
import com.framework.web.listener.WebProgressListener;
import com.framework.web.listener.WebTitleListener;
import com.framework.web.jsobject.CommonJsObject;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class IxbelioWebView extends WebView implements JsCallBack {

	/**
	 * Host for every navigation, dialog and toast; null until setActivity is called.
	 */
	private BaseActivity activity;
	
	/**
	 * Public and static, so one flag is shared by every instance; activeShared sets it to true.
	 */
	public static boolean needClearCookie = false; 
	
	/**
	 * Share link passed on by activeShared; null until setH5ShareUrl is called.
	 */
	private String H5ShareUrl;
	
	public void setH5ShareUrl(String h5ShareUrl) {
		H5ShareUrl = h5ShareUrl;
	}

	public void setActivity(BaseActivity activity) {
		this.activity = activity;
	}
	
	public IxbelioWebView(Context context) {
		super(context);
		init();
	}

	public IxbelioWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private static final String TAG = "IxbelioWebView";

	
	private static boolean flag = false;
	
	private WebProgressListener webProgressChangedListenter;
	
	public WebProgressListener getWebProgressChangedListenter() {
		return webProgressChangedListenter;
	}

	public void setWebProgressChangedListenter(WebProgressListener webProgressChangedListenter) {
		this.webProgressChangedListenter = webProgressChangedListenter;
	}
	
	private WebTitleListener webTitleListenter;
	
	/**
	 * True while the image block set in init is in force, so onProgressChanged lifts it only once.
	 */
	private boolean blockLoadingNetworkImage;
	
	public WebTitleListener getWebTitleListenter() {
		return webTitleListenter;
	}

	public void setWebTitleListenter(WebTitleListener webTitleListenter) {
		this.webTitleListenter = webTitleListenter;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		WebSettings mWebSettings = this.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setDefaultTextEncodingName("UTF-8");
		mWebSettings.setAppCacheEnabled(true);
		// Page loads skip the HTTP cache and always go to the network.
		mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebSettings.setAppCacheMaxSize(1024 * 1024 * 4);// 设置缓冲大小4M
		mWebSettings.setAllowFileAccess(true);

		// App cache files go in a private app directory named cache, which getDir creates if
		// absent.
		mWebSettings.setAppCachePath(this.getContext().getDir("cache", Context.MODE_PRIVATE).getPath());
		
		mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		
		this.setFocusable(true);

		this.requestFocusFromTouch();

		
		mWebSettings.setDomStorageEnabled(true);
		
		mWebSettings.setDatabaseEnabled(true);

		// 设置数据库路径
		mWebSettings.setDatabasePath(this.getContext().getDir("database", Context.MODE_PRIVATE).getPath());
		
		//延迟图片加载
		mWebSettings.setBlockNetworkImage(true);
		// Only init sets this true, so network images are held back only until the first load that
		// reaches 100 percent.
		blockLoadingNetworkImage = true;
		
		WebChromeClient wvcc = new WebChromeClient() {
			// 设置数据库大小
			@Override
			public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalQuota,
					WebStorage.QuotaUpdater quotaUpdater) {
				// Grants twice the page's estimate, so a 5 MB estimate becomes a 10 MB quota.
				quotaUpdater.updateQuota(estimatedSize * 2);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				if (webProgressChangedListenter != null) {
					webProgressChangedListenter.onProgressChanged(newProgress);
				}
				
				// Lifts the image block at 100 percent; the flag stops repeat calls on later
				// progress events and later pages.
				if (newProgress >= 100 && blockLoadingNetworkImage) {
					mWebSettings.setBlockNetworkImage(false);
					blockLoadingNetworkImage = false;
				}

			}

			// 应用缓存不够时扩大为所需大小的两倍
			@Override
			public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
				quotaUpdater.updateQuota(requiredStorage * 2);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (webTitleListenter != null) {
					webTitleListenter.onWebTitle(title);
				}
			}
		};
		this.setWebChromeClient(wvcc);

		mWebSettings.setBuiltInZoomControls(false);

		// Exposes this view to pages first, then registers the shared bridge object.
		initJsObject();
		
		addjsObjcet();
	}

	/**
	 * 把本对象以 h5CommonWeb 的名字注册给 H5 调用
	 */
	private void initJsObject() {
		this.addJavascriptInterface(this, "h5CommonWeb");
	}
	
	/**
	 * 调用封装好的jsJavaBridge, 注册通用 js 对象
	 */
	public void addjsObjcet() {
		CommonJsObject newObject = CommonJsObject.getInstance();
		// Each construction registers the same singleton again under the name CommonJSObject.
		Js2JavaBridge.getInstance().registerObject("CommonJSObject", newObject);
	}
	
	@Override
	public void callBack(final Js2JavaInvokeInfo jsInvokeInfo, Js2JavaResult js2JavaResult) {
		
		// A fail callback runs with no arguments; a result named neither fail nor success runs
		// nothing.
		if(jsInvokeInfo.getFailCallback() != null && js2JavaResult.getName().equals("fail")) {
			// Posting runs loadUrl on the view's UI thread whichever thread called callBack.
			this.post(new Runnable() {
				@Override
				public void run() {
					loadUrl("javascript:" + jsInvokeInfo.getFailCallback()+"()");
				}
			});
		}
		if(jsInvokeInfo.getSuccessCallback() != null && js2JavaResult.getName().equals("success")) {
			// Builds javascript:onOk('it\'s') for callback onOk and result it's, or
			// javascript:onOk() when the result is null.
			final StringBuffer jsfunction = new StringBuffer();
			jsfunction.append("javascript:");
			jsfunction.append(jsInvokeInfo.getSuccessCallback());
			jsfunction.append("(");
			if(js2JavaResult.getResult() != null) {
				jsfunction.append("'");
				// 转义反斜杠和单引号, 避免结果内容破坏 js 语句
				jsfunction.append(js2JavaResult.getResult().toString().replace("\\", "\\\\").replace("'", "\\'"));
				jsfunction.append("'");
			}
			jsfunction.append(")");
			this.post(new Runnable() {
				@Override
				public void run() {
					loadUrl(jsfunction.toString());
				}
			});
		}
	}

	@Override
	public void loadUrl(final String url) {
		// Only delegates to WebView; the scripts posted by callBack pass through here as well.
		super.loadUrl(url);
	}

	/***
	 * 
	 * 函数名： js2java 功 能： 解析 json 调用信息并交给 Js2JavaBridge 分发 参 数：String 返回值：无
	 */
	public void js2java(final String jsonStr) {
			
			// Expects a JSON object with string members object and menthod, an optional param, and
			// optional success and fail callback names; a missing object or menthod throws, and
			// JSON that is not an object fails the cast.
			Js2JavaInvokeInfo js2JavaInvokeInfo = new Js2JavaInvokeInfo();
			JsonParser parser = new JsonParser();
			JsonObject jsonObject = (JsonObject) parser.parse(jsonStr);// 获取当前json对象
			
			String objectName = jsonObject.get("object").getAsString();
			String methodName = jsonObject.get("menthod").getAsString();
			JsonElement param = jsonObject.get("param");
			
			js2JavaInvokeInfo.setObjectName(objectName);
			js2JavaInvokeInfo.setMethodName(methodName);
			js2JavaInvokeInfo.setParam(param);
			
			if(jsonObject.get("success") != null) {
				js2JavaInvokeInfo.setSuccessCallback(jsonObject.get("success").getAsString());
			}
			if(jsonObject.get("fail") != null) {
				js2JavaInvokeInfo.setFailCallback(jsonObject.get("fail").getAsString());
			}
			
			// Makes the bridge report its result back to callBack on this view.
			js2JavaInvokeInfo.setJavaCallback(this);
			
			Js2JavaBridge.getInstance().dispatch(js2JavaInvokeInfo);
	}
	
	/**
	 * 跳转到 我的活动
	 * @param herfUrl : 相对 H5 基础地址的页面路径
	 */
	@JavascriptInterface
	public void myActivities(String herfUrl){
		// Builds the page URL from the H5PageBaseUrl entry of the URLConfig preferences plus the
		// relative path, and opens it in H5PageActivity only when a login is cached; otherwise
		// reLogin runs.
		Log.e(TAG, "herfUrl="+herfUrl);
		LoginUserInfoMessage loginInfo = UserCache.getInstance().getUserLoginInfo();
		String c_myActivityUrl = MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(),"URLConfig").getString("H5PageBaseUrl")+herfUrl;
		if(loginInfo != null) {
			Bundle bundle = new Bundle();
			bundle.putString("Url", c_myActivityUrl);
			activity.startActivity(H5PageActivity.class, bundle);
		}else{
			reLogin();
		}
	}
	
	/**
	 * 跳转到 我喜爱的文章
	 * @param herfUrl : 相对 H5 基础地址的页面路径
	 */
	@JavascriptInterface
	public void myLoveContents(String herfUrl){
		// Same login-gated flow as myActivities.
		Log.e(TAG, "herfUrl="+herfUrl);
		LoginUserInfoMessage loginInfo = UserCache.getInstance().getUserLoginInfo();
		String c_myActivityUrl = MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(),"URLConfig").getString("H5PageBaseUrl")+herfUrl;
		if(loginInfo != null) {
			Bundle bundle = new Bundle();
			bundle.putString("Url", c_myActivityUrl);
			activity.startActivity(H5PageActivity.class, bundle);
		}else{
			reLogin();
		}
	}
	
	/**
	 * 跳转到 我喜爱的商品
	 * @param herfUrl : 相对 H5 基础地址的页面路径
	 */
	@JavascriptInterface
	public void myLoveGoods(String herfUrl){
		// Same login-gated flow as myActivities.
		Log.e(TAG, "herfUrl="+herfUrl);
		LoginUserInfoMessage loginInfo = UserCache.getInstance().getUserLoginInfo();
		String c_myActivityUrl = MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(),"URLConfig").getString("H5PageBaseUrl")+herfUrl;
		if(loginInfo != null) {
			Bundle bundle = new Bundle();
			bundle.putString("Url", c_myActivityUrl);
			activity.startActivity(H5PageActivity.class, bundle);
		}else{
			reLogin();
		}
	}
	
	@JavascriptInterface
	public void openNewWindow(String hrefUrl){
		Log.e(TAG, "hrefUrl="+hrefUrl);
		// Same URL building as myActivities, but with no login check.
		String h5Url = MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(),"URLConfig").getString("H5PageBaseUrl")+hrefUrl;
		Bundle bundle = new Bundle();
		bundle.putString("Url", h5Url);
		activity.startActivity(H5PageActivity.class, bundle);
	}
	
	@JavascriptInterface
	public void enterLabel(String tagId) {
		
		// 跳转到 指定lable
		Log.e(TAG, "tagId="+tagId);
		Bundle bundle = new Bundle();
		// Integer.parseInt throws NumberFormatException on a non-numeric id and nothing here
		// catches it; the other id-parsing methods behave the same way.
		bundle.putInt("tagId", Integer.parseInt(tagId));
		activity.startActivity(LabelDetailPageActivity.class, bundle);
	}

	@JavascriptInterface
	public void gotoZoom(String userid) {
	
		// 跳转到 空间主页 
		Log.e(TAG, "userid="+userid);
		PageUtils.gotoZoom(activity, Integer.parseInt(userid));
	}
	
	@JavascriptInterface
	public void videoFullScreem(String videoUrl) {
		
		Log.e(TAG, "videoUrl="+videoUrl);

		Intent intent = new Intent(Intent.ACTION_VIEW);  
		Uri uri = Uri.parse(videoUrl);
		// Hands the URL to any app that plays MP4; if none can, startActivity throws
		// ActivityNotFoundException.
		intent.setDataAndType(uri, "video/mp4");
		activity.startActivity(intent);
	}
	
	@JavascriptInterface
	public void commentArt(String articleId) {
		Log.e(TAG, "articleId="+articleId);
  
		LoginUserInfoMessage loginInfo = UserCache.getInstance().getUserLoginInfo();
		
		// Login-gated like myActivities; the id is parsed only when a login is cached.
		if(loginInfo != null) {
			
			Bundle bundle = new Bundle();
			bundle.putInt("articleId", Integer.parseInt(articleId));
			activity.startActivity(ArticleCommentPageActivity.class, bundle);
		}else{
			reLogin();
		}
	}
	
	@JavascriptInterface
	public void report(final String articleIdStr) {
		
		LoginUserInfoMessage loginInfo = UserCache.getInstance().getUserLoginInfo();
		
		if(loginInfo != null) {
			
			final int userId = loginInfo.getUserId();
			
			// Both ids are read before the dialog so the listeners can capture them as finals; a
			// bad id throws before any sheet shows.
			final int articleId = Integer.parseInt(articleIdStr);
			
			ActionSheetDialog dialog = new ActionSheetDialog(activity).builder()
					.setCancelable(true)
					.setCanceledOnTouchOutside(true);
			
			// The first item sends the recommendation to the user's fans at once.
			dialog.addSheetItem("推荐给我的粉丝", SheetItemColor.Black, new OnSheetItemClickListener() {
				
				@Override
				public void onClick(int which) {
					
					ReportBusiness.getInstance().recommand2fans(userId, articleId);
				}
			});
			
			// The second item opens a nested sheet whose three items send report type 1, 2 or 3.
			dialog.addSheetItem("举报此内容", SheetItemColor.Red, new OnSheetItemClickListener() {
				
				@Override
				public void onClick(int which) {
					
					new ActionSheetDialog(activity)
					.builder()
					.setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("侵权盗用行为", SheetItemColor.Black, new OnSheetItemClickListener() {
						
						@Override
						public void onClick(int which) {
							
							ReportBusiness.getInstance().report(userId, articleId, 1);
						}
					})
					.addSheetItem("不良广告类信息", SheetItemColor.Black, new OnSheetItemClickListener() {
						
						@Override
						public void onClick(int which) {
							
							ReportBusiness.getInstance().report(userId, articleId, 2);
						}
					})
					.addSheetItem("色情、政治等敏感信息", SheetItemColor.Black, new OnSheetItemClickListener() {
						
						@Override
						public void onClick(int which) {
							
							ReportBusiness.getInstance().report(userId, articleId, 3);
						}
					}).show();
				}
			});
			
			dialog.show();
		} else {
			reLogin();
		}
	}
	
	@JavascriptInterface
	public void contactSv(String contactIdr) {
		
		Intent phoneIntent = new Intent();
		
		// ACTION_CALL places the call directly and needs the CALL_PHONE permission, or
		// startActivity throws SecurityException; there is no login check.
		phoneIntent.setAction(Intent.ACTION_CALL);
		
		String number = contactIdr;
		
		phoneIntent.setData(Uri.parse("tel:" + number));
		
		activity.startActivity(phoneIntent);
	}
	
	@JavascriptInterface
	public void Attention(String othersId) {
		Log.e(TAG, "othersId="+othersId);
		LoginUserInfoMessage loginInfo = UserCache.getInstance().getUserLoginInfo();
		if(loginInfo != null) {
			String h5_Url = MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(),"URLConfig").getString("H5PageBaseUrl");
			// Compares with the logged-in id as text: user 42 and othersId "42" open
			// myAttention.jsp, any other id opens othersAttention.jsp, and othersId is added as a
			// parameter either way.
			if(othersId.equals(loginInfo.getUserId()+"")){
				UrlDecorator urlDec = new UrlDecorator(h5_Url+"myAttention.jsp");
				urlDec.add("othersId", othersId+"");
				h5_Url = urlDec.toString();
			}else{
				UrlDecorator urlDec = new UrlDecorator(h5_Url+"othersAttention.jsp");
				urlDec.add("othersId", othersId+"");
				h5_Url = urlDec.toString();
			}
			 Bundle bundle = new Bundle();
			 bundle.putString("Url", h5_Url);
			 activity.startActivity(H5PageActivity.class, bundle);
		}else{
			// 用户没有登录
			reLogin();
		}
	}
	
	@JavascriptInterface
	public void Groups(String othersId) {
		Log.e(TAG, "othersId="+othersId);
		LoginUserInfoMessage loginInfo = UserCache.getInstance().getUserLoginInfo();
		if(loginInfo != null) {
			String h5_Url = MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(),"URLConfig").getString("H5PageBaseUrl");
			// Same own-or-other choice as Attention, between myGroups.jsp and othersGroups.jsp.
			if(othersId.equals(loginInfo.getUserId()+"")){
				UrlDecorator urlDec = new UrlDecorator(h5_Url+"myGroups.jsp");
				urlDec.add("othersId", othersId+"");
				h5_Url = urlDec.toString();
			}else{
				UrlDecorator urlDec = new UrlDecorator(h5_Url+"othersGroups.jsp");
				urlDec.add("othersId", othersId+"");
				h5_Url = urlDec.toString();
			}
			 Bundle bundle = new Bundle();
			 bundle.putString("Url", h5_Url);
			 activity.startActivity(H5PageActivity.class, bundle);
		}else{
			// 用户没有登录
			reLogin();
		}
	}
	
	@JavascriptInterface
	public void Fans(String othersId) { 
		Log.e(TAG, "othersId="+othersId);
		LoginUserInfoMessage loginInfo = UserCache.getInstance().getUserLoginInfo();
		if(loginInfo != null) {
			String h5_Url = MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(),"URLConfig").getString("H5PageBaseUrl");
			// Same own-or-other choice as Attention, between myFans.jsp and othersFans.jsp.
			if(othersId.equals(loginInfo.getUserId()+"")){
				UrlDecorator urlDec = new UrlDecorator(h5_Url+"myFans.jsp");
				urlDec.add("othersId", othersId+"");
				h5_Url = urlDec.toString();
			}else{
				UrlDecorator urlDec = new UrlDecorator(h5_Url+"othersFans.jsp");
				urlDec.add("othersId", othersId+"");
				h5_Url = urlDec.toString();
			}
			 Bundle bundle = new Bundle();
			 bundle.putString("Url", h5_Url);
			 activity.startActivity(H5PageActivity.class, bundle);
		}else{
			// 用户没有登录
			reLogin();
		}
		
	}
	
	@JavascriptInterface
	public void editUserInfo(String othersId) {

		Log.e(TAG, "othersId="+othersId);
		
		// The argument is only logged; TeamanInfoPageActivity opens with no data and no login
		// check.
		activity.startActivity(TeamanInfoPageActivity.class);
	}
	
	@JavascriptInterface
	public void chat(String userId, String avatarPath, String nick) {
		
		Log.e(TAG, "userId="+userId);
		LoginUserInfoMessage loginInfo = UserCache.getInstance().getUserLoginInfo();
		if(loginInfo != null) {
			// Needs both the cached app login and a chat login; if either is missing, reLogin
			// runs.
			if (EaseHelper.getInstance().isLoggedIn()) {
				
				EaseUser user = new EaseUser(userId);
				
				user.setNick(nick);
				
				// 路径转换成绝对方式
				user.setAvatar(PicPathUtil.convertPicPath(MyApplication.getInstance().getBaseContext(), avatarPath, 2));
				
				// The contact is saved with its nick and avatar before the chat page opens.
				EaseHelper.getInstance().saveContact(user);

				Intent intent = new Intent(activity, ChatPageActivity.class);
				intent.putExtra("chatType", 1);
				intent.putExtra("userId", userId);

				activity.startActivity(intent);
			} else {
				// 用户没有登录
				reLogin();
			}
		}else{
			// 用户没有登录
			reLogin();
		}

	}
	
	@JavascriptInterface
	public void viewGroup(String groupId) {
		Log.e(TAG, "groupId="+groupId);
		Bundle bundle = new Bundle();
		// The key is groupid in lower case, unlike the camel-case keys used elsewhere.
		bundle.putInt("groupid", Integer.parseInt(groupId));
		activity.startActivity(TeamanGroupInfoPageActivity.class, bundle);
	}
	
	@JavascriptInterface
	public void viewAtrImgs(String imgsUrlStr) {
		
		Log.e(TAG, "imgsUrlStr="+imgsUrlStr);
		
		// A comma-separated list, so "a.jpg,b.jpg" gives two entries; the viewer opens at the
		// first.
		String[] strArray = imgsUrlStr.split(",");
		
		final ArrayList<String> imagelist = new ArrayList<String>();
		
		for(int index = 0; index < strArray.length; index++) {
			imagelist.add(strArray[index]);
		}
		
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("imagelist", imagelist);
		bundle.putInt("initposition", 0);
		activity.startActivity(PicShowPageActivity.class, bundle);
	}
	
	@JavascriptInterface
	public void readArt(
			final String articleType,
			final String title,
			String articleId,
			final String imageUrl,
			final String summary,
			final String author,
			final String publishTime,
			final String source) {
		Log.e(TAG, "readArt");
		
		Bundle bundle = new Bundle();
		// Only articleId is used; the other arguments are ignored.
		bundle.putInt("articleId", Integer.parseInt(articleId));
		activity.startActivity(ArticleContentPageActivity.class, bundle);
	}
	
	@JavascriptInterface
	public void goYouPinDetails(String id) {
		Bundle bundle = new Bundle();
		bundle.putInt("id", Integer.parseInt(id));
		activity.startActivity(GoodsDetailPageActivity.class, bundle);
	}
	
	@JavascriptInterface
	public void forward(String articleId, String shareType, String content) {
		
		Log.e(TAG, "articleId="+articleId);
		LoginUserInfoMessage loginInfo = UserCache.getInstance().getUserLoginInfo();
		
		if(loginInfo != null) {
			// Both shareType and articleId are parsed, so either one being non-numeric throws.
			PageUtils.share(activity, Integer.parseInt(shareType), Integer.parseInt(articleId), content);
		}else{
			reLogin();
		}
	}
	
	@JavascriptInterface
	public void goActiveDetails(String activityId) {
		
		Bundle bundle = new Bundle();
		bundle.putInt("activityId", Integer.parseInt(activityId));
		activity.startActivity(CityIndexDetailActivity.class, bundle);
	}
	
	@JavascriptInterface
	public void activeShared(String title,String content){
		Log.e(TAG, "activeShared");
		// Sets the shared static flag before sharing the link held in H5ShareUrl.
		needClearCookie = true;
		PageUtils.shareActiveShared(activity,H5ShareUrl,title,content);
	}
	@JavascriptInterface
	public void reLogin(){
		// Also callable from pages. Shows a toast, then clears the cached login, logs out of chat,
		// ends the analytics profile and marks the activity for refresh before opening the login
		// page with isReLogin true.
		ToastHelper.toastShort(activity, activity.getResources().getString(R.string.please_login));
		UserCache.getInstance().setUserLoginInfo(null);
		UserCache.getInstance().clearLoginUserInfoCache();
		EaseHelper.getInstance().logout(false, null);
		MobclickAgent.onProfileSignOff();
		activity.setRefreshState(true);
		Intent intent = new Intent();

		Bundle bundle = new Bundle();
		bundle.putBoolean("isReLogin", true);
		intent.setClass(activity, TeamanLoginPageActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		
		// Runs last, after the login page has been started.
		MyApplication.getInstance().colseAllH5();
	}
}

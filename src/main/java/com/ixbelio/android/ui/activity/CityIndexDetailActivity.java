/*
 * Shows one same-city activity: init takes activityId from the intent and registers this screen
 * with the detail and sign-up singletons, and initData requests the detail and loads the H5 page.
 * The detail reply fills in the author and picks the button label from three states, organizer,
 * signed or not signed. onClick maps the same states, in the same order, to cancel-activity,
 * cancel-sign-up and sign-up requests. A successful sign-up or cancel-sign-up reruns initData to
 * refresh both, and a successful cancel closes the screen.
 */
package com.ixbelio.android.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.CityIndexDetailMessage;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.business.ActivitySignupBusiness;
import com.ixbelio.android.modle.business.CityIndexDetailBusiness;
import com.ixbelio.android.modle.request.UrlDecorator;
import com.ixbelio.android.modle.response.CityIndexDetailRes;
import com.ixbelio.android.ui.util.PageUtils;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.android.ui.widget.CircleImageView;
import com.ixbelio.android.ui.widget.IxbelioWebView;
import com.ixbelio.teaman.R;
import com.framework.a.a.MySharedPreferences;

/**
 * 同城活动详情：活动内容（H5 activityDetails.jsp）和发起人；报名、取消报名，发起人可取消活动
 * 由活动列表、动态里的活动卡片和H5（goActiveDetails）以activityId启动
 */
public class CityIndexDetailActivity extends BaseActivity implements CityIndexDetailBusiness.CityIndexDetailCallBack,
		ActivitySignupBusiness.OnActivitySignUpCallBack, ActivitySignupBusiness.OnActivityCancelsignCallBack,
		ActivitySignupBusiness.OnActivityCancleCallBack {

	/**
	 * Read once in init; it is 0 when the extra is missing, and both the request and the page URL
	 * are still built with that 0.
	 */
	private int activityId;
	/**
	 * Null until a reply with msg arrives, and reset to null by a reply without one; while it is
	 * null, clicks on the avatar, and on the button by a logged-in user, do nothing.
	 */
	private CityIndexDetailMessage detail;

	private TextView mTitleTV;
	private CircleImageView author_img;
	private TextView author_name;
	private IxbelioWebView web_content;
	private Button signup_bt;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_cityindexdetail;
	}

	@Override
	protected void init() {
		activityId = getIntent().getIntExtra("activityId", 0);
		// Registered before initData sends any request, so the replies reach the callback methods
		// below.
		CityIndexDetailBusiness.getInstance().setmCityIndexDetailCallBack(this);
		ActivitySignupBusiness.getInstance().setmOnActivitySignUpCallBack(this);
		ActivitySignupBusiness.getInstance().setmOnActivityCancelsignCallBack(this);
		ActivitySignupBusiness.getInstance().setmOnActivityCancleCallBack(this);
	}

	@Override
	protected void initViews() {
		mTitleTV = (TextView) findViewById(R.id.title_tv);
		mTitleTV.setText(getResources().getString(R.string.cityindex_title));
		author_img = (CircleImageView) findViewById(R.id.cityindexdetail_author_img);
		author_name = (TextView) findViewById(R.id.cityindexdetail_author_name);
		web_content = (IxbelioWebView) findViewById(R.id.cityindexdetail_web_content);
		signup_bt = (Button) findViewById(R.id.cityindexdetail_signup_bt);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.title_back).setOnClickListener(this);
		author_img.setOnClickListener(this);
		signup_bt.setOnClickListener(this);
		web_content.setActivity(this);
	}

	@Override
	protected void initData() {
		// The page load does not wait for the detail reply; the two are independent, and both
		// rerun after a sign-up change.
		CityIndexDetailBusiness.getInstance().getDetail(activityId);
		loadUrl();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added to the application's activity list here and removed again in onDestroy.
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 活动内容页，已登录时带上userId和token
	 */
	private void loadUrl() {
		String h5baseUrl = MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "URLConfig").getString("H5PageBaseUrl");
		String version = "";
		// If the package lookup fails, version stays empty and is still added to the URL.
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The share URL carries only activityId, so the user's id and token never go into a shared
		// link; the loaded URL below adds them.
		UrlDecorator shareUrl = new UrlDecorator(h5baseUrl + "activityDetails.jsp");
		shareUrl.add("activityId", "" + activityId);
		web_content.setH5ShareUrl(shareUrl.toString());
		UrlDecorator d = new UrlDecorator(h5baseUrl + "activityDetails.jsp");
		d.add("activityId", "" + activityId);
		LoginUserInfoMessage myinfo = UserCache.getInstance().getUserLoginInfo();
		// A logged-out user gets the page without userId and token.
		if (myinfo != null) {
			d.add("userId", "" + myinfo.getUserId());
			d.add("token", myinfo.getToken());
		}
		d.add("version", version);
		web_content.loadUrl(d.toString());
	}

	@Override
	public void onCityIndexDetailCallBackSuccessd(String action, CityIndexDetailRes mCityIndexDetailRes) {
		detail = mCityIndexDetailRes.getMsg();
		// A reply without msg leaves the author area and the button as they were.
		if (detail == null) {
			return;
		}
		String url = PicPathUtil.convertPicPath(this, detail.getAvatar(), 2);
		MyApplication.getInstance().getVolleyService().loadImage(url, author_img, R.drawable.default_avatar);
		author_name.setText(detail.getNickname());
		LoginUserInfoMessage myinfo = UserCache.getInstance().getUserLoginInfo();
		// The organizer check comes first: author id 7 with own id 7 gives cancel activity even if
		// signed is 1, own id 9 with signed 1 gives cancel sign-up, and anything else gives sign
		// up. A logged-out user falls through to the signed check.
		if (myinfo != null && detail.getUserId() == myinfo.getUserId()) {
			signup_bt.setText(getResources().getString(R.string.cityindex_cancel));
		} else if (detail.getSigned() == 1) {
			signup_bt.setText(getResources().getString(R.string.cityindex_cancelsign));
		} else {
			signup_bt.setText(getResources().getString(R.string.cityindex_signup));
		}
		// The button is made visible only here, after a detail with msg has arrived.
		signup_bt.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCityIndexDetailCallBackFaild(String msg) {
		ToastHelper.toastShort(this, msg);
	}

	@Override
	public void onActivitySignUpSucceed(String status) {
		ToastHelper.toastShort(this, getResources().getString(R.string.cityindex_signup_success));
		// Reloads the detail and the page so the button label follows the new signed state.
		initData();
	}

	@Override
	public void onActivitySignUpFailed(String status, String errorInfo) {
		ToastHelper.toastShort(this, errorInfo);
	}

	@Override
	public void onActivityCancelsignSucceed(String status) {
		ToastHelper.toastShort(this, getResources().getString(R.string.cityindex_cancelsign_success));
		initData();
	}

	@Override
	public void onActivityCancelsignFailed(String status, String errorInfo) {
		ToastHelper.toastShort(this, errorInfo);
	}

	@Override
	public void onActivityCancleSucceed(String status) {
		ToastHelper.toastShort(this, getResources().getString(R.string.cityindex_cancel_success));
		// The activity no longer exists, so the screen closes instead of reloading.
		finish();
	}

	@Override
	public void onActivityCancleFailed(String status, String errorInfo) {
		ToastHelper.toastShort(this, errorInfo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.cityindexdetail_author_img:
			if (detail != null) {
				PageUtils.gotoZoom(this, detail.getUserId());
			}
			break;
		case R.id.cityindexdetail_signup_bt:
			// Login is checked again at click time; a logged-out user is sent to relogin whatever
			// the button shows.
			LoginUserInfoMessage myinfo = UserCache.getInstance().getUserLoginInfo();
			if (myinfo == null) {
				startReloginActivity();
				ToastHelper.toastShort(this, getResources().getString(R.string.please_login));
			} else if (detail != null && detail.getUserId() == myinfo.getUserId()) {
				ActivitySignupBusiness.getInstance().activityC(myinfo.getUserId(), activityId);
			} else if (detail != null && detail.getSigned() == 1) {
				ActivitySignupBusiness.getInstance().delActivity(myinfo.getUserId(), activityId);
			} else if (detail != null) {
				ActivitySignupBusiness.getInstance().addActivity(myinfo.getUserId(), activityId);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void setTitleBarStyle(String title) {
		mTitleTV.setText(title);
	}
}

/*
 * Runs the app's five-tab home screen: a radio group switches one fragment container between the
 * tea-feel, tea-city, tea-make, discovery and personal pages. mCurrentFrag (1 to 5) records the
 * active tab and steers the title bar, the right-hand menu action and the back key. The base
 * activity's hooks build the views, create the fragments and send startup requests for the current
 * user, the area list and, at most once a day, an update check; replies arrive in
 * handleRequestResponse and are dispatched by response type. The tea-make and personal tabs, and
 * the discovery menu action, send a user with no member id to the login screen.
 */
package com.zenrodor.ixbelio.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelio.teaman.R;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.zenrodor.aloha.framework.network.BaseRes;
import com.zenrodor.aloha.framework.network.RequestApi;
import com.zenrodor.aloha.framework.network.RequestListener;
import com.zenrodor.ixbelio.android.MyApplication;
import com.zenrodor.ixbelio.android.ui.fragment.DiscoveryFragment;
import com.zenrodor.ixbelio.android.ui.fragment.FristFragment;
import com.zenrodor.ixbelio.android.ui.fragment.TeaMakeHouseFragment;
import com.zenrodor.ixbelio.android.ui.fragment.WebFragment;
import com.zenrodor.ixbelio.android.ui.widget.AppUtils;
import com.zenrodor.ixbelio.android.ui.widget.IxbelioWebView;
import com.zenrodor.ixbelio.android.ui.widget.SelectCitysPopupWindow;
import com.zenrodor.ixbelio.android.ui.widget.SharedPreferencesUtils;
import com.zenrodor.ixbelio.android.ui.widget.UpdateManager;
import com.zenrodor.ixbelio.bean.AreaBean;
import com.zenrodor.ixbelio.bean.AreaListReq;
import com.zenrodor.ixbelio.bean.AreaListRes;
import com.zenrodor.ixbelio.bean.QueryUserReq;
import com.zenrodor.ixbelio.bean.QueryUserRes;
import com.zenrodor.ixbelio.bean.UpdateBean;
import com.zenrodor.ixbelio.bean.UpdateReq;
import com.zenrodor.ixbelio.bean.UpdateRes;
import com.zenrodor.ixbelio.bean.UserInfoMessage;
import com.mining.app.zxing.MipcaActivityCapture;

import java.util.List;

public class HomeActivity extends IxbelioBaseActivity implements  RequestListener{
	
	private RadioGroup mRadioGroup;
	private RadioButton mHomeTabTeafeel;
	private RadioButton mHomeTabTeacity;
	private RadioButton mHomeTabTeaMake;
	private RadioButton mHomeTabTeaDiscover;
	private RadioButton mHomeTabTeaMy;
	/**
	 * Active tab index: 1 tea-feel, 2 tea-city, 3 tea-make, 4 discovery, 5 personal.
	 * changeRadioTextColor, onClick and onKeyDown all branch on these exact values.
	 */
	private int mCurrentFrag = 1;

	
	private FristFragment mTeafellFrag;
	private WebFragment mWebFrag;
	private WebFragment mTeacityFrag;
	private TeaMakeHouseFragment mTeamakeFrag;
	private DiscoveryFragment mDiscoverFrag;
	private WebFragment mMineFrag;
	private SelectCitysPopupWindow menuWindow;

	/**
	 * Time of the last unhandled back press, in milliseconds; starting at 0 means the first press
	 * always gets the exit hint.
	 */
	private long exitTime = 0;
	
	private View mTitleView;
	private TextView mTitleTV;
	private TextView mRightTv;
	private IxbelioWebView mAlohaWebView;
	private TextView mRedDotTv;

	/**
	 * Request code for the scan activity, matched again in onActivityResult.
	 */
	private static final int REQUEST_SCAN = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_home;
	}

	@Override
	protected void initViews() {
		mRadioGroup = (RadioGroup) findViewById(R.id.radio_group_view);
		mHomeTabTeafeel = (RadioButton) findViewById(R.id.home_tab_teafeel);
		mHomeTabTeacity = (RadioButton) findViewById(R.id.home_tab_teacity);
		mHomeTabTeaMake = (RadioButton) findViewById(R.id.home_tab_teamake);
		mHomeTabTeaDiscover = (RadioButton) findViewById(R.id.home_tab_discover);
		mHomeTabTeaMy = (RadioButton) findViewById(R.id.home_tab_my);
		// Colours the tabs for the starting index 1 before any tab has been checked.
		changeRadioTextColor(mCurrentFrag);

		TextView backTv = (TextView) findViewById(R.id.back_tv);
		backTv.setVisibility(View.GONE);

		mTitleView = findViewById(R.id.title_layout);
		mTitleTV = (TextView) findViewById(R.id.title_tv);
		mTitleTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mRightTv = (TextView) findViewById(R.id.right_menu_tv);
		mRedDotTv = (TextView) findViewById(R.id.red_dot);
		
		
	}
	
	/**
	 * Colours the tab for the given index deep green and the other four gray. Any index outside 1
	 * to 5 leaves every colour unchanged.
	 */
	private void changeRadioTextColor(int checkedId) {
	
		if (checkedId == 1) {
			mHomeTabTeafeel.setTextColor(getResources().getColor(R.color.font_deepgreen));
			mHomeTabTeacity.setTextColor(getResources().getColor(R.color.font_gray));
			mHomeTabTeaMake.setTextColor(getResources().getColor(R.color.font_gray));
			mHomeTabTeaDiscover.setTextColor(getResources().getColor(R.color.font_gray));
			mHomeTabTeaMy.setTextColor(getResources().getColor(R.color.font_gray));
		} else if (checkedId == 2) {
			
			mHomeTabTeacity.setTextColor(getResources().getColor(R.color.font_deepgreen));
			mHomeTabTeafeel.setTextColor(getResources().getColor(R.color.font_gray));
			mHomeTabTeaMake.setTextColor(getResources().getColor(R.color.font_gray));
			mHomeTabTeaDiscover.setTextColor(getResources().getColor(R.color.font_gray));
			mHomeTabTeaMy.setTextColor(getResources().getColor(R.color.font_gray));
			
		}else if (checkedId == 3) {
			
			mHomeTabTeaMake.setTextColor(getResources().getColor(R.color.font_deepgreen));
			mHomeTabTeafeel.setTextColor(getResources().getColor(R.color.font_gray));
			mHomeTabTeacity.setTextColor(getResources().getColor(R.color.font_gray));
			mHomeTabTeaDiscover.setTextColor(getResources().getColor(R.color.font_gray));
			mHomeTabTeaMy.setTextColor(getResources().getColor(R.color.font_gray));
			
		}else if (checkedId == 4) {
			
			mHomeTabTeaDiscover.setTextColor(getResources().getColor(R.color.font_deepgreen));
			mHomeTabTeafeel.setTextColor(getResources().getColor(R.color.font_gray));
			mHomeTabTeacity.setTextColor(getResources().getColor(R.color.font_gray));
			mHomeTabTeaMake.setTextColor(getResources().getColor(R.color.font_gray));
			mHomeTabTeaMy.setTextColor(getResources().getColor(R.color.font_gray));
			
		}else if (checkedId == 5) {
			
			mHomeTabTeaMy.setTextColor(getResources().getColor(R.color.font_deepgreen));
			mHomeTabTeafeel.setTextColor(getResources().getColor(R.color.font_gray));
			mHomeTabTeacity.setTextColor(getResources().getColor(R.color.font_gray));
			mHomeTabTeaMake.setTextColor(getResources().getColor(R.color.font_gray));
			mHomeTabTeaDiscover.setTextColor(getResources().getColor(R.color.font_gray));
			
		}	
}


	/**
	 * Runs on every resume, so for a logged-in user the embedded page is loaded again each time.
	 * With no user, or an empty member id, the web view is not touched at all.
	 */
	private void initUserId() {
		
		Log.i("homeLog","initUserId");
		// Captured as final so the page-finished callback uses the user seen when this resume
		// began.
		final UserInfoMessage user = MyApplication.getInstance_2().getUserInfo();

		if (user != null) {
			
			
			if(!TextUtils.isEmpty(user.getMEMBER_ID())) {
				
				mAlohaWebView = (IxbelioWebView) this.findViewById(R.id.activity_web_content);
				mAlohaWebView.getSettings().setJavaScriptEnabled(true);
				mAlohaWebView.loadUrl(RequestApi.PAGE_URL+"test.html");
				// The client is installed after loadUrl is called; the first page's finish event
				// still reaches it because loading completes asynchronously.
				mAlohaWebView.setWebViewClient(new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Returning true stops the web view from following any link itself, so the
						// page stays on the loaded test page.
						return true;
					}

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						// Hand the logged-in member id and screen height to the page
						if(null != user && !TextUtils.isEmpty(user.getMEMBER_ID()) ) {
							// Builds a JavaScript call such as getLoginMemberId('123','1920') and
							// runs it in the page through loadUrl.
							mAlohaWebView.loadUrl("javascript:getLoginMemberId('"+user.getMEMBER_ID() +"','" + getHeight()+"')");
						}


					}
				});
				
			}
		}

	}  
	
	/**
	 * Returns the default display's height in pixels as reported by WindowManager; this is the
	 * value passed to the page.
	 */
	private  int getHeight() {

		WindowManager wm = (WindowManager)   
    		    getSystemService(Context.WINDOW_SERVICE);   
    		int height = wm.getDefaultDisplay().getHeight();  

		DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        int screenHeight = dm.heightPixels; 
    	
		return height;
	}

	/**
	 * Fires the user query only when a user is stored and creates all five tab fragments. The
	 * fragments must exist before a tab is checked, because the tab listener passes them straight
	 * to switchContent.
	 */
	@Override
	protected void initData() {
		UserInfoMessage user = MyApplication.getInstance_2().getUserInfo();
		if (user != null) {
			requestQuery(user.getMEMBER_ID());
		}
		// Fragment fields are created once here and reused; switchContent shows or re-adds these
		// same instances.
		mTeafellFrag = FristFragment.newInstance("cccc");
		String url = new StringBuilder(RequestApi.PAGE_URL).append("tea_tea_list.html").toString();
		mTeacityFrag = WebFragment.newInstance(url);
		Log.i("homeLog", "url " + url);
		mTeamakeFrag = TeaMakeHouseFragment.newInstance(this.getString(R.string.home_tab_teamake));
		mDiscoverFrag = DiscoveryFragment.newInstance(this
				.getString(R.string.home_tab_discover));
		mMineFrag = WebFragment.newInstance(RequestApi.PAGE_URL+"my.html");
		
		
		requestAreaList("0");

		// Check for an update at most once a day
		if (!AppUtils.getCurrentDate().equals(SharedPreferencesUtils.getUpdateDate(this))) {
			// When the stored date matches today, no request is sent. The date is saved only after
			// a reply whose state is "1", so a day with no such reply checks again on the next
			// start.
			update();
		}

	}

	/**
	 * Asks the server about an apk named from the padded version code, for example
	 * teamanm.000042.apk. The reply is handled under UpdateRes in handleRequestResponse. Any
	 * exception is printed and swallowed, so a failure only skips this launch's check.
	 */
	private void update() {
		try {

			UpdateReq req = new UpdateReq();
			req.setApkname("teamanm."+ getVersionCode(this) +".apk");
			getService().stringRequestData(0, this, req);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	// Version code left-padded with zeros to six digits
	private String getVersionCode(Context ctx) {
		// If the package lookup fails, nothing is appended and the padding is skipped.
		StringBuffer versionString = new StringBuffer();
		try {
			PackageManager pm = ctx.getPackageManager();
			int versionCode = pm.getPackageInfo("com.ixbelio.teaman", 0).versionCode;

			int init = 6;

			String versionCodeStr = String.valueOf(versionCode);
			// For versionCode 42: the string has 2 characters, so zeroCnt is 4, giving "000042". A
			// code with more than six digits makes zeroCnt negative, and the digits are used as
			// they are.
			int zeroCnt = init - versionCodeStr.length();
			for(int i = 0; i < zeroCnt; i++) {
				versionString.append("0");
			}
			versionString.append(versionCodeStr);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionString.toString();
	}

	/**
	 * Exposes the active tab index (1 to 5) to other classes.
	 */
	public int getCurrentFrag() {
		
		return mCurrentFrag;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initUserId();
		// AppUtils.isH5ToTeaMake and AppUtils.currentFrag are static flags set outside this class
		// to ask for a tab on return. Only values 3 and 2 are acted on, and both flags are reset
		// after use.
		if(AppUtils.isH5ToTeaMake) {
			
			if(AppUtils.currentFrag == 3) {
				
				// Checking the button runs TabChangeListener, which does the fragment switch and
				// the login check for this tab.
				mHomeTabTeaMake.setChecked(true);
				AppUtils.isH5ToTeaMake = false;
				AppUtils.currentFrag = 1;
				changeRadioTextColor(mCurrentFrag);
				setTitleBarStyle(0, R.string.home_tab_teamake,
						0);
			} else if(AppUtils.currentFrag == 2) {
				
				mHomeTabTeacity.setChecked(true);
				AppUtils.isH5ToTeaMake = false;
				AppUtils.currentFrag = 1;
				changeRadioTextColor(mCurrentFrag);
				setTitleBarStyle(0, R.string.home_tab_teacity,
						0);
				// Hidden after setTitleBarStyle because that method always makes the bar visible,
				// and the tea-city page shows no title bar.
				mTitleView.setVisibility(View.GONE);
				
			}
		}
		
	}
	
	/**
	 * Sends an area list request for the given code; the reply is only logged in
	 * handleRequestResponse.
	 */
	private void requestAreaList(String code) {
		
		AreaListReq req = new AreaListReq();
		req.setAreaid(code);
		getService().stringRequestData(this, req);
	}
	
	/**
	 * Lets the tea-city page toggle the title bar; whatever the flag, the title text is reset to
	 * the tea-city name.
	 */
	public void setVisibilityTitle(boolean isVisibility) {
		
		if(isVisibility) {
			mTitleView.setVisibility(View.VISIBLE);
		} else {
			mTitleView.setVisibility(View.GONE);
		}

		mTitleTV.setText(R.string.home_tab_teacity);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The tea-make fragment is created in initData, so the null check covers a teardown that
		// happens before then.
		if(mTeamakeFrag != null)
			mTeamakeFrag.goback();
	}
	
	@Override
	protected void initComplete() {
		super.initComplete();
		Log.i("homeLog", "ddd");
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	protected void setListener() {
		// The listener is attached before the first tab is checked, so this check runs the
		// listener and shows the tea-feel fragment. That requires mTeafellFrag to exist already.
		mRadioGroup.setOnCheckedChangeListener(new TabChangeListener());
		((RadioButton) findViewById(R.id.home_tab_teafeel)).setChecked(true);
	}

	/**
	 * Handles every tab change. It first hides the right menu and red dot so that only tabs 3, 4
	 * and 5 show the menu again, then switches the fragment, records the index, recolours the tabs
	 * and sets the title.
	 */
	private class TabChangeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
			
			mRightTv.setVisibility(View.GONE);
			
			mRedDotTv.setVisibility(View.GONE);
			
			// Read on each change so the login check reflects a login completed since the last tab
			// switch.
			UserInfoMessage user = MyApplication.getInstance_2().getUserInfo();
			
			switch (checkedId) {
			case R.id.home_tab_teafeel:
				switchContent(mTeafellFrag);
				mCurrentFrag = 1;
				changeRadioTextColor(mCurrentFrag);
				setTitleBarStyle(0, R.string.home_tab_teafeel,
						0);
				break;
			case R.id.home_tab_teacity:
				switchContent(mTeacityFrag);
				mCurrentFrag = 2;
				changeRadioTextColor(mCurrentFrag);
				mTitleView.setVisibility(View.GONE);
				break;
			case R.id.home_tab_teamake:
				
				// Without a member id, the user is sent to login and tab 1 is checked again. That
				// check runs this listener a second time and shows the tea-feel fragment, so
				// mCurrentFrag never becomes 3 here.
				if(null == user || TextUtils.isEmpty(user.getMEMBER_ID()) ) {
					
					Toast.makeText(HomeActivity.this, getString(R.string.need_login), Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
				    startActivity(intent);
				    mHomeTabTeafeel.setChecked(true);
					
				} else {
					
					switchContent(mTeamakeFrag);
					mCurrentFrag = 3;
					changeRadioTextColor(mCurrentFrag);
					setTitleBarStyle(0, R.string.home_tab_teamake,
							0);

					mRightTv.setText(R.string.tea_refresh);

					mRightTv.setBackgroundResource(0);
					mRightTv.setVisibility(View.VISIBLE);
					// Clicks on the menu reach onClick, which uses mCurrentFrag (now 3) to refresh
					// the tea-make fragment.
					mRightTv.setOnClickListener(HomeActivity.this);
					
				}
				
				break;
			case R.id.home_tab_discover:
				switchContent(mDiscoverFrag);


				mCurrentFrag = 4;
				changeRadioTextColor(mCurrentFrag);
				setTitleBarStyle(0, R.string.home_tab_discover,
						0);
				
				mRightTv.setText(R.string.tea_friend);
					
				mRightTv.setBackgroundResource(0);
				mRightTv.setVisibility(View.VISIBLE);
				// With mCurrentFrag 4, a menu click opens the tea-friend web page, or the login
				// screen if no member id is known.
				mRightTv.setOnClickListener(HomeActivity.this);
				break;
				
			case R.id.home_tab_my:
				
				// Same login gate as the tea-make tab; on failure the user is left on tab 1.
				if(null == user || TextUtils.isEmpty(user.getMEMBER_ID()) ) {
					
					Toast.makeText(HomeActivity.this, getString(R.string.need_login), Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
				    startActivity(intent);
				    mHomeTabTeafeel.setChecked(true);
					
				} else {
					switchContent(mMineFrag);
					mCurrentFrag = 5;
					changeRadioTextColor(mCurrentFrag);
					setTitleBarStyle(0, R.string.home_tab_my,
							0);
					
					// Here the menu shows the scan drawable; tabs 3 and 4 clear the background to
					// 0, so switching back removes it.
					mRightTv.setBackgroundResource(R.drawable.scan_selector);
					mRightTv.setText(R.string.scan_title);
					mRightTv.setVisibility(View.VISIBLE);
					mRightTv.setOnClickListener(HomeActivity.this);
				}
				
				break;
			// Fallback for an unknown id: it shows tab 1 exactly like the tea-feel case.
			default:
				switchContent(mTeafellFrag);
				mCurrentFrag = 1;
				changeRadioTextColor(mCurrentFrag);
				setTitleBarStyle(0, R.string.home_tab_teafeel,
						0);
				break;
			}
		}
	}

	/**
	 * Opens a web page in its own activity, passing url, title and rightText as string extras
	 * under those keys.
	 */
	public void changeContent(String url, String rightText, String title) {
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("rightText", rightText);
		startActivity(intent);
	}

	/**
	 * If the container is empty, the target is simply added. Otherwise every known fragment is
	 * hidden, and the target is shown if already added, or put in with replace. Replace removes
	 * all fragments currently in the container, so any of them shown later goes through replace
	 * again. commitAllowingStateLoss lets a switch run even after the activity state is saved,
	 * such as a tab check from onResume.
	 */
	public void switchContent(Fragment to) {
		
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		Fragment from = getSupportFragmentManager().findFragmentById(
				R.id.fragment_content);
		if (from == null) {
			transaction.add(R.id.fragment_content, to).commitAllowingStateLoss();
		} else {
			hideFragments(transaction);
			
			if (!to.isAdded()) {
				transaction.replace(R.id.fragment_content, to)
						.commitAllowingStateLoss();
			} else {
				transaction.show(to).commitAllowingStateLoss();
			}
		}
	}

	/**
	 * Queues a hide for each fragment field that is currently added. Hiding one that is not added
	 * is skipped, because transactions act only on fragments in the manager.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (mWebFrag != null && mWebFrag.isAdded()) {
			transaction.hide(mWebFrag);
		}
		if (mTeafellFrag != null && mTeafellFrag.isAdded()) {
			transaction.hide(mTeafellFrag);
		}
		if (mTeacityFrag != null && mTeacityFrag.isAdded()) {
			transaction.hide(mTeacityFrag);
		}
		if (mTeamakeFrag != null && mTeamakeFrag.isAdded()) {
			transaction.hide(mTeamakeFrag);
		}
		if (mDiscoverFrag != null && mDiscoverFrag.isAdded()) {
			transaction.hide(mDiscoverFrag);
		}
		if (mMineFrag != null && mMineFrag.isAdded()) {
			transaction.hide(mMineFrag);
		}
	}

	/**
	 * Consumes every back key press, so the default back handling in onBackPressed never runs from
	 * this key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When mWebFrag is showing, back first steps through its web history; at the start of
			// that history, the current tab's fragment is shown again with its title.
			if (mWebFrag != null && mWebFrag.isAdded() && mWebFrag.isVisible()) {
				if (mWebFrag.canGoBack()) {
					mWebFrag.goBack();
					
				} else if (mCurrentFrag == 1) {
					
					switchContent(mTeafellFrag);
					setTitleBarStyle(0, R.string.home_tab_teafeel,
							0);
					
				} else if (mCurrentFrag == 2) {
					
					switchContent(mTeacityFrag);
					setTitleBarStyle(0, R.string.home_tab_teacity,
							0);
					
				} else if (mCurrentFrag == 3) {
					
					switchContent(mTeamakeFrag);
					setTitleBarStyle(0, R.string.home_tab_teamake,
							0);
					
				} else if (mCurrentFrag == 4) {
					
					switchContent(mDiscoverFrag);
					setTitleBarStyle(0, R.string.home_tab_discover,
							0);
					
				}else if (mCurrentFrag == 5) {
					
					switchContent(mMineFrag);
					setTitleBarStyle(0, R.string.home_tab_my,
							0);
					
				}
				
			}
			else {

				// Press back twice within two seconds to exit
				long curTime = System.currentTimeMillis();
				// For example, a press at time t shows the hint and stores t; a press at t+1500
				// finishes the activity, while one at t+2500 shows the hint again and stores the
				// new time.
				if((curTime -exitTime) > 2000 ) {
					ToastHelper.toastShort(this, R.string.action_exit);
					
				} else {
					
					 
					finish();

				}
				// Updated after both branches, so the two-second window is measured from the
				// previous press.
				exitTime = curTime;
				
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only the title resource is applied, and the title bar is always made visible; callers that
	 * want it hidden must hide it afterwards.
	 */
	@Override
	public void setTitleBarStyle(int backWay, int titleName,
			int rightBtnStyle) {
		mTitleTV.setText(titleName);
		
		mTitleView.setVisibility(View.VISIBLE);
	}

	/**
	 * Receives only right menu clicks, which the tab listener registers for tabs 3 to 5. The
	 * action depends on mCurrentFrag, not on the menu text.
	 */
	@Override
	public void onClick(View v) {
		
		int i = v.getId();
		
		switch (i) {
		
		case R.id.right_menu_tv:
			
			if(mCurrentFrag == 3) {
				
				if(mTeamakeFrag != null)
					mTeamakeFrag.refresh();
				
			} else if(mCurrentFrag == 4) {
				
				// The user is read again at click time; the discovery tab itself does not require
				// login, only this action does.
				UserInfoMessage user = MyApplication.getInstance_2().getUserInfo();
				
				if(null == user || TextUtils.isEmpty(user.getMEMBER_ID()) ) {
					
					Toast.makeText(this, getString(R.string.need_login), Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, LoginActivity.class);
				    startActivity(intent);
					
				} else {
					
					changeContent(AppUtils.WEBACTIVITY_TEA_FRIEND, "", getString(R.string.tea_friend));
					
				}
				
			} else if(mCurrentFrag == 5) {
				Intent intent = new Intent();
				intent.setClass(this, MipcaActivityCapture.class);
				// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing scan activity
				// instead of stacking a new one on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			
				startActivityForResult(intent, REQUEST_SCAN);
				
			}

			break;

		}
	}

	/**
	 * The base class runs its handling first; each reply is then matched by its runtime type, and
	 * types not listed here are ignored.
	 */
	@Override
	public void handleRequestResponse(BaseRes baseRes) {
		super.handleRequestResponse(baseRes);
		if (baseRes instanceof AreaListRes) {
			AreaListRes areaListres = (AreaListRes)baseRes;
			List<AreaBean> list = areaListres.getMessage();
			for(int i = 0; i < list.size(); i++) {
				AreaBean ab = list.get(i);
				Log.i("WMTest",
						ab.getCODE() + "ab:" + ab.getNAME() + ab.getLEVEL());
			}
		} else if (baseRes instanceof UpdateRes) {
				UpdateRes updateRes = (UpdateRes) baseRes;
				List<UpdateBean> bean = updateRes.getMessage();
				// Only the first entry of the update list is used; a state of "1" starts
				// UpdateManager with the server address joined to the entry's msg path.
				if(bean != null && bean.size() > 0) {
					UpdateBean url = bean.get(0);

					Log.i("homeLog", "url111 " + url);
					if(url != null && url.getState().equals("1")) {
						UpdateManager updateManager = new UpdateManager(this);
						String downUrl = new StringBuilder(RequestApi.IP).append(url.getMsg()).toString();
						Log.i("homeLog", "updateUrl " + RequestApi.IP + url.getMsg());
						updateManager.setUrl(downUrl);
						updateManager.checkUpdate(true);
						// The date is saved only after an update is started, which is what makes
						// the once-a-day check in initData skip later starts today.
						SharedPreferencesUtils.setUpdateDate(this, AppUtils.getCurrentDate());
					}
				}
		} else if (baseRes instanceof QueryUserRes) {

				dealwithQueryRequest((QueryUserRes) baseRes);
		}
		
	}
	/**
	 * Sends a request for the given user id; the reply is handled by dealwithQueryRequest.
	 */
	private void requestQuery(String userId) {
		
		QueryUserReq req = new QueryUserReq();
		req.setUserid(userId);
		getService().stringRequestData(this, req);
	}

	/**
	 * Replaces the application's stored user with the first record in the reply. An empty or null
	 * list leaves the stored user unchanged.
	 */
	private void dealwithQueryRequest(QueryUserRes res) {

		if (res.getMessage() == null || res.getMessage().isEmpty()) {
			return;
		}
		UserInfoMessage message = (UserInfoMessage)res.getMessage().get(0);
		Log.i("homeLog", "dealwithQueryRequest phone " + message.getPHONE());
		MyApplication.getInstance_2().setUserInfo(message);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no Intent does nothing. A missing extras bundle or a missing "result"
		// string shows the scan-failed toast.
		if(requestCode == REQUEST_SCAN) {
			if(null != data) {
				 Bundle bundle = data.getExtras();
				 if(bundle != null && bundle.getString("result") != null) {
					 Intent intent = new Intent(this, com.zenrodor.ixbelio.android.ui.WebActivity.class);
					 // The scanned text is used as a path relative to RequestApi.PAGE_URL, for
					 // example PAGE_URL + "x.html".
					 intent.putExtra("url", RequestApi.PAGE_URL+ bundle.getString("result"));
					 intent.putExtra("title", getString(R.string.friend));
					 intent.putExtra("rightText", "0");
					 startActivity(intent);

				 }else {

					 Toast.makeText(this, getString(R.string.scan_failed), Toast.LENGTH_LONG).show();
					 
				 }
			}
		}
		
	}
}

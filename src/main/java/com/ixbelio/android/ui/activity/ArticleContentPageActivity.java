/*
 * Shows one article. init reads the article id from the launching intent and registers this screen
 * as the detail callback, initData asks ArticleContentPageBusiness for the detail, and
 * onGetArticleDetailSucceed stores the result and calls updateUI. updateUI loads the article page
 * into the web view, draws the author header and the follow and like states, and wires the click
 * handlers. The comment bar stays hidden until the web view reports full progress. The follow and
 * like handlers flip the shared relation and likestate fields and redraw their buttons right after
 * sending a request, and after the first successful load each onResume runs updateUI again, which
 * reloads the page.
 */
package com.ixbelio.android.ui.activity;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.DetailMessage;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.business.ArticleContentPageBusiness;
import com.ixbelio.android.modle.business.AttentionBusiness;
import com.ixbelio.android.modle.business.LikeBusiness;
import com.ixbelio.android.modle.request.UrlDecorator;
import com.ixbelio.android.ui.util.PageUtils;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.ixbelio.android.ui.util.TimeUtil;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.android.ui.widget.IxbelioWebView;
import com.ixbelio.android.ui.widget.CircleImageView;
import com.ixbelio.teaman.R;
import com.framework.a.a.MySharedPreferences;
import com.framework.web.listener.WebProgressListener;

public class ArticleContentPageActivity extends BaseActivity implements
		ArticleContentPageBusiness.OnArticleDetailCallBack, WebProgressListener {


	private static final String TAG = "ArticleContentPageActivity";
	
	private View mTitleBar;
	private TextView mLeftTv;
	private TextView mTitleTV;
	private ImageView mRightImg;

	/**
	 * Last detail from the business callback, and null until the first success. The click handlers
	 * that read it are only attached in updateUI, after it has been set.
	 */
	private DetailMessage articleDetail;
	/**
	 * Read from the "articleId" extra; it stays 0 when the intent has no extras, and 0 is then the
	 * id that gets requested.
	 */
	private int articleId;
	/**
	 * 0 means not liked and 1 means liked. It is seeded from the detail and then flipped by
	 * OnLikeClickListener, so a redraw in onResume shows the toggled value unless a new detail has
	 * replaced it.
	 */
	private int likestate;
	/**
	 * Same scheme for following the author: 0 shows the follow style and any other value shows the
	 * followed style. OnAttentionClickListener flips it between 0 and 1.
	 */
	private int relation;

	private ScrollView scrollView;
	private CircleImageView author_img;
	private TextView attention_bt;
	private TextView author_name;
	private TextView author_time;
	private IxbelioWebView web_content;
	private RelativeLayout loading_layout;
	private TextView bottom_comment_tv;
	private ImageView collection_img;
	private LinearLayout collection_layout;
	private ImageView share_img;
	private LinearLayout share_layout;
	private LinearLayout edit_layout;
	

	/**
	 * False until a detail has been drawn, so onResume does not call updateUI while articleDetail
	 * is still null.
	 */
	private boolean canRefresh;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_articlecontentpage;
	}

	@Override
	protected void initViews() {
		mTitleBar = findViewById(R.id.articlecontentpage_title_layout);
		mLeftTv = (TextView) findViewById(R.id.title_back);
		mTitleTV = (TextView) findViewById(R.id.title_tv);
		
		
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		author_img = (CircleImageView) findViewById(R.id.articlecontentpage_author_img);
		attention_bt = (TextView) findViewById(R.id.articlecontentpage_attention_bt);
		author_name = (TextView) findViewById(R.id.articlecontentpage_author_name);
		author_time = (TextView) findViewById(R.id.articlecontentpage_author_date);
		web_content = (IxbelioWebView) findViewById(R.id.articlecontentpage_web_content);
		loading_layout = (RelativeLayout) findViewById(R.id.h5page_loading_layout);
		bottom_comment_tv = (TextView) findViewById(R.id.articlecontentpage_bottom_comment_tv);
		collection_layout = (LinearLayout) findViewById(R.id.articlecontentpage_collection_layout);
		collection_img = (ImageView) findViewById(R.id.articlecontentpage_collection_img);
		share_layout = (LinearLayout) findViewById(R.id.articlecontentpage_share_layout);
		share_img = (ImageView) findViewById(R.id.articlecontentpage_share_img);
		edit_layout = (LinearLayout) findViewById(R.id.articlecontentpage_comment_edit_layout);
	}

    @Override
	protected void setListener() {
		mLeftTv.setOnClickListener(this);
		web_content.setActivity(this);
	}

	/**
	 * BaseActivity.onCreate runs this before initViews, so it must not touch views. Registering
	 * the callback here means the request sent later by initData already has a receiver.
	 */
	@Override
	protected void init() {
		canRefresh = false;
		ArticleContentPageBusiness.getInstance().setOnArticleDetailCallBack(this);
		getDataFromBundle();
	}

	@Override
	protected void initData() {
		ArticleContentPageBusiness.getInstance().getArticleDetail(articleId);
	}

	/**
	 * super.onCreate runs the whole init, initViews, initData and setListener sequence, so the
	 * detail request is already sent by the time the screen is added to the application's list.
	 * onDestroy removes it again.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
	}

	
	@Override
	public void onGetArticleDetailFailed(String errorCode, String errorMessage) {
		
	}

	@Override
	public void onGetArticleDetailSucceed(String action, DetailMessage detailMessagee) {
		// A null detail is ignored and leaves the screen as it was.
		if(detailMessagee != null){
			articleDetail = detailMessagee;
			
			likestate = articleDetail.getLiked();
			relation = articleDetail.getRelation();
			
			updateUI();
		}
	}

	/**
	 * Redraws everything from articleDetail, relation and likestate. It runs on each successful
	 * fetch and on each resume after the first, and every call reloads the web page and replaces
	 * the click listeners.
	 */
	private void updateUI(){
		loadUrl();
		String url = PicPathUtil.convertPicPath(this, articleDetail.getAvatar(), 2);
		MyApplication.getInstance().getVolleyService().loadImage(url, author_img, R.drawable.default_avatar);
		if(relation == 0){
			attention_bt.setTextColor(getResources().getColor(R.color.bg_4cc8c8));
			attention_bt.setText(getResources().getString(R.string.attention));
			attention_bt.setBackgroundResource(R.drawable.attention);
		} else {
			attention_bt.setTextColor(getResources().getColor(R.color.bg_999999));
			attention_bt.setText(getResources().getString(R.string.attentioned));
			attention_bt.setBackgroundResource(R.drawable.attention_gray);
		}
		if(likestate == 0){
			collection_img.setBackgroundResource(R.drawable.like_gray);
		} else {
			collection_img.setBackgroundResource(R.drawable.like);
		}
		// Login state is read on each redraw, so the follow button is hidden when the signed-in
		// user is the article's author.
		LoginUserInfoMessage myinfo = UserCache.getInstance().getUserLoginInfo();
		if(myinfo != null && articleDetail.getUserId() == myinfo.getUserId()){
			attention_bt.setVisibility(View.GONE);
		}
		author_name.setText(articleDetail.getNickName());
		author_time.setText(TimeUtil.converSpecialTimeStr(articleDetail.getTime()));
		// An all-blank title falls back to the author's nick name. For example, a title of "   "
		// trims to "", so the bar shows the nick name.
		if(articleDetail.getTitle().trim().equals("")){
			setTitleBarStyle(articleDetail.getNickName());
		} else {
			setTitleBarStyle(articleDetail.getTitle());
		}
		author_img.setOnClickListener(this);
		// The follow and like listeners read and write the activity's relation and likestate
		// fields, so the state survives the new listener objects created on each redraw.
		attention_bt.setOnClickListener(new ArticleContentPageActivity.OnAttentionClickListener(attention_bt,articleDetail.getUserId()));
		bottom_comment_tv.setOnClickListener(this);
		collection_layout.setOnClickListener(new ArticleContentPageActivity.OnLikeClickListener(collection_img,articleId));
		share_layout.setOnClickListener(new ArticleContentPageActivity.OnShareClickListener(articleDetail.getType(),articleId));
		
		// Marks the screen as drawn for onResume. The web view is then made non-focusable and the
		// scroll view is returned to the top, with focus allowed on the avatar instead.
		canRefresh = true;
		web_content.setFocusable(false);
		scrollView.scrollTo(0, 0);
		author_img.setFocusable(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// BaseActivity.onResume has already run at this point and may also have called initData if
		// its refresh flag is set.
		if(canRefresh){
			updateUI();
		}
	}
	
	/**
	 * 网页加载完成后显示评论栏
	 */
	@Override
	public void onProgressChanged(int progress) {
		// Once progress reaches 100 the listener is removed, so the bar is shown once per load.
		// loadUrl attaches the listener again and hides the bar for the next load.
		if(progress>=100){
			web_content.setWebProgressChangedListenter(null);
			edit_layout.setVisibility(View.VISIBLE);
		}
	}
	
	@SuppressLint("LongLogTag")
	private void loadUrl(){
		// The base URL comes from the "URLConfig" preferences under "H5PageBaseUrl", and
		// "articleDetails.jsp" is appended to it with no separator added.
		String h5baseUr = MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "URLConfig").getString(
				"H5PageBaseUrl");
		LoginUserInfoMessage myinfo = UserCache.getInstance().getUserLoginInfo();
		String version = "";
		// If the package lookup fails, version keeps its initial value and is still added to the
		// URL.
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String url = null;
		// Signed-in users also send userId and token, while guests send only articleId and
		// version. For example, a guest opening article 42 gets a URL carrying articleId "42" and
		// the app's version name.
		if (myinfo != null) {
			UrlDecorator d = new UrlDecorator(h5baseUr + "articleDetails.jsp");
			d.add("articleId", "" + articleId);
			d.add("userId", "" + myinfo.getUserId());
			d.add("token", myinfo.getToken());
			d.add("version", version);
			url = d.toString();
		} else {
			UrlDecorator d = new UrlDecorator(h5baseUr + "articleDetails.jsp");
			d.add("articleId", "" + articleId);
			d.add("version", version);
			url = d.toString();
		}
		// The listener is attached before loading so that progress reports for this load reach
		// onProgressChanged.
		web_content.setWebProgressChangedListenter(this);
		// Only the base page path is logged, not the query that carries the user id and token.
		Log.e(TAG,"loadUrl="+h5baseUr + "articleDetails.jsp");
		web_content.loadUrl(url);
		edit_layout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		LoginUserInfoMessage myinfo = UserCache.getInstance().getUserLoginInfo();
		switch(id){
		case R.id.articlecontentpage_bottom_comment_tv:
			if(myinfo != null){
				//评论
				Bundle bundle = new Bundle();
				bundle.putInt("articleId", articleId);
				startActivity(ArticleCommentPageActivity.class, bundle);
			} else {
				startReloginActivity();
				ToastHelper.toastShort(this, getResources().getString(R.string.please_login));
			}
			break;
		// articleDetail is non-null here because this click listener is only attached in updateUI.
		case R.id.articlecontentpage_author_img:
			PageUtils.gotoZoom(this,articleDetail.getUserId());
			break;
		case R.id.title_back:
			finish();
			break;
		}
	}

	/**
	 * Captures the type and article id when updateUI builds it, but reads the title from the
	 * current articleDetail at click time.
	 */
	public class OnShareClickListener implements View.OnClickListener{

		private int articleId;
		private int type;
		
		public OnShareClickListener(int type ,int articleId) {
			this.articleId = articleId;
			this.type = type;
		}
		
		@Override
		public void onClick(View v) {
			PageUtils.share(ArticleContentPageActivity.this, type, articleId, articleDetail.getTitle());
		}
		
	}
	
	/**
	 * Flips likestate between 0 and 1 and swaps the icon right after sending the request, without
	 * waiting for a result. Any other likestate value does nothing, and guests are sent to relogin
	 * with a toast.
	 */
	public class OnLikeClickListener implements View.OnClickListener{

		private ImageView mView;
		private int articleId;
		
		public OnLikeClickListener(View view,int articleId) {
			this.articleId = articleId;
			this.mView = (ImageView)view;
		}
		
		@Override
		public void onClick(View v) {
			LoginUserInfoMessage myinfo = UserCache.getInstance().getUserLoginInfo();
			if (myinfo != null) {
				int userId = myinfo.getUserId();
				if(likestate == 0){
					//点赞
					LikeBusiness.getInstance().likeArticle(userId, articleId);
					mView.setBackgroundResource(R.drawable.like);
					likestate = 1;
				}else if(likestate == 1){
					//取消赞
					LikeBusiness.getInstance().dellikeArticle(userId, articleId);
					mView.setBackgroundResource(R.drawable.like_gray);
					likestate = 0;
				}
			} else {
				startReloginActivity();
				ToastHelper.toastShort(ArticleContentPageActivity.this, getResources().getString(R.string.please_login));
			}
		}
		
	}
	
	/**
	 * Follows or unfollows the author by flipping relation between 0 and 1, and restyles the
	 * button right after the request is sent. Other relation values are left alone, and guests go
	 * to relogin.
	 */
	public class OnAttentionClickListener implements View.OnClickListener{

		private TextView mView;
		private int followedUserId;
		
		public OnAttentionClickListener(View view , int followedUserId) {
			this.followedUserId = followedUserId;
			this.mView = (TextView)view;
		}
		
		@Override
		public void onClick(View v) {
			LoginUserInfoMessage myinfo = UserCache.getInstance().getUserLoginInfo();
			if (myinfo != null) {
				if(relation == 0){
					//关注
					AttentionBusiness.getInstance().followPeople(myinfo.getUserId(), followedUserId);
					mView.setTextColor(getResources().getColor(R.color.bg_999999));
					mView.setText(getResources().getString(R.string.attentioned));
					mView.setBackgroundResource(R.drawable.attention_gray);
					relation = 1;
				}else if(relation == 1){
					//取消关注
					AttentionBusiness.getInstance().unfollowPeople(myinfo.getUserId(), followedUserId);
					mView.setTextColor(getResources().getColor(R.color.bg_4cc8c8));
					mView.setText(getResources().getString(R.string.attention));
					mView.setBackgroundResource(R.drawable.attention);
					relation = 0;
				}
			} else {
				startReloginActivity();
				ToastHelper.toastShort(ArticleContentPageActivity.this, getResources().getString(R.string.please_login));
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 接收外部传入值
	 */
	private void getDataFromBundle(){
		// Without extras, articleId keeps its default of 0.
		Bundle b = getIntent().getExtras();
		if(b != null){
			articleId = b.getInt("articleId");
		}
	}

	@Override
	public void setTitleBarStyle(String title) {
		mTitleTV.setText(title);
	}

	
}

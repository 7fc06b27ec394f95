/*
 * Shows one topic: a header with the topic's name, description, author, creation time and a follow
 * button, above two tabbed article lists (hot and new) that share one fragment container. The
 * topic id comes from the intent extras in init, and initData passes it to both fragments;
 * initData therefore needs init to have run first, or the fragments get 0. The fragments report
 * the topic back through onTopicInfo, which fills the header and sets mFollowed. Follow taps go to
 * the TopicBusiness singleton, whose success callback flips the button, and pull-to-refresh
 * gestures are sent to whichever tab mPage marks as visible.
 */
package com.ixbelio.android.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.bean.TopicInfoMessage;
import com.ixbelio.android.modle.business.TopicBusiness;
import com.ixbelio.android.ui.fragment.HotArticlePageFragment;
import com.ixbelio.android.ui.fragment.NewArticlePageFragment;
import com.ixbelio.android.ui.listener.ScrollToHeaderListener;
import com.ixbelio.android.ui.listener.TopicInfoListener;
import com.ixbelio.android.ui.util.PageUtils;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.ixbelio.android.ui.util.TimeUtil;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.android.ui.widget.CircleImageView;
import com.ixbelio.android.ui.widget.PullToRefreshView;
import com.ixbelio.teaman.R;

public final class TopicDetailPageActivity extends BaseActivity implements
		TopicBusiness.OnFollowtopicCallBack, ScrollToHeaderListener,
		TopicInfoListener,PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener{
	private static final String TAG = "TopicDetailPageActivity";
	
	/**
	 * Static, so one value is shared by every instance; onResume refreshes the new-article list
	 * once when this is set and that tab is showing, then clears it.
	 */
	public static boolean needTopicNotify = false; 
	private View mTitleBar;
	private TextView mTitleTV;
	private TextView mLeftBack;
	private RelativeLayout title_img_layout;
	private ImageView mRightImg;
	
	private PullToRefreshView mPullToRefreshView;
	
	private ImageView ivUnderline1;
	private ImageView ivUnderline2;
	private Button tvTarget1;
	private Button tvTarget2;


	/**
	 * Visible tab: 1 is the hot list, 2 the new list, 0 before initData; the switch statements act
	 * only on 1 and 2.
	 */
	private int mPage;
	private NewArticlePageFragment mNewArticleFragment;
	private HotArticlePageFragment mHotArticleFragment;
	
	private ScrollView scrollView;
	private TextView    topicName;
    private TextView    desc;
    private CircleImageView   author_img;
    private TextView    author_name;
    private TextView    author_date;
    private TextView      attention_bt;
    
    private Button bottom_join_bt;
    
    /**
     * Stays 0 when the intent has no extras or no "topicId" key.
     */
    private int topicId;
    /**
     * Set from the server's followed field in onTopicInfo and flipped by each successful follow
     * request.
     */
    private boolean mFollowed;
    
    	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_topicdetailpage;
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Only the new-article tab is refreshed, and only while it is the tab on screen.
		if(needTopicNotify && mPage == 2 && mNewArticleFragment != null){
			needTopicNotify = false;
			mNewArticleFragment.pullToRefresh(true);
		}
	}
	
	/**
	 * Only fragments that exist and are attached are hidden, so this is harmless before initData
	 * or before the first switch.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if(mNewArticleFragment != null && mNewArticleFragment.isAdded()){
			transaction.hide(mNewArticleFragment);
		}
		if(mHotArticleFragment != null && mHotArticleFragment.isAdded()){
			transaction.hide(mHotArticleFragment);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void init() {
		getDataFromBundle();
		// Follow results for this activity's requests come back to onFollowtopicSucceed and
		// onFollowtopicFailed.
		TopicBusiness.getInstance().setOnFollowtagCallBack(this);
		// Clearing the shared flag keeps a value left over from earlier from refreshing this new
		// page.
		needTopicNotify = false;
	}
	
	public void getDataFromBundle(){
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			topicId = bundle.getInt("topicId");
		}
	}

	@Override
	protected void setListener() {
		mLeftBack.setOnClickListener(this);
		title_img_layout.setOnClickListener(this);
		

		tvTarget1.setOnClickListener(this);
		tvTarget2.setOnClickListener(this);
		attention_bt.setOnClickListener(this);
		bottom_join_bt.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Both fragments get the same constructor argument, topic id and info listener; the hot
		// list is shown first, which is why mPage starts at 1.
		mNewArticleFragment = NewArticlePageFragment.newInstance(2);
		mNewArticleFragment.setTopicId(topicId);
		mNewArticleFragment.setTopicInfoListener(this);
		
		mHotArticleFragment = HotArticlePageFragment.newInstance(2);
		mHotArticleFragment.setTopicId(topicId);
		mHotArticleFragment.setTopicInfoListener(this);
		switchContent(mHotArticleFragment);
		mPage = 1;
	}
	
	@Override
	protected void initViews() {
		mTitleBar = findViewById(R.id.topicdetailpage_title_layout);
		mTitleTV = (TextView) findViewById(R.id.title_tv);
		mLeftBack = (TextView) findViewById(R.id.title_back);
		title_img_layout = (RelativeLayout) findViewById(R.id.title_img_layout);
		mRightImg = (ImageView) findViewById(R.id.title_img);
		mRightImg.setBackgroundResource(R.drawable.share_bg);
		
		topicName = (TextView) findViewById(R.id.topicdetailpage_desc_title);
		desc = (TextView) findViewById(R.id.topicdetailpage_desc_tv);
		author_img = (CircleImageView) findViewById(R.id.author_img);
		author_name = (TextView) findViewById(R.id.author_name);
		author_date = (TextView) findViewById(R.id.author_date);
		attention_bt = (TextView) findViewById(R.id.attention_bt);
		bottom_join_bt = (Button) findViewById(R.id.bottom_join_bt);
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.topicdetailpage_pull_refresh_view);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		tvTarget1 = (Button) findViewById(R.id.target1);
		tvTarget2=(Button) findViewById(R.id.target2);
		ivUnderline1=(ImageView) findViewById(R.id.underline1);
		ivUnderline2=(ImageView) findViewById(R.id.underline2);
		
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(null);
		
	}
	
	@Override
	public void  onClick(View v){
		int id = v.getId();
			// Login info is read on every click, though only the follow and share cases use it.
			LoginUserInfoMessage userLoginInfo = UserCache.getInstance().getUserLoginInfo();
			switch (id) {
			case R.id.target1:
				// Tapping the tab already shown does nothing, so no extra transaction is made.
				if(mPage != 1){
					switchContent(mHotArticleFragment);
					mPage = 1;
					ivUnderline1.setVisibility(View.VISIBLE);
					ivUnderline2.setVisibility(View.INVISIBLE);
					tvTarget1.setTextColor(getResources().getColor(R.color.bg_4cc8c8));
					tvTarget2.setTextColor(getResources().getColor(R.color.bg_777777));
				}
				break;
			case R.id.target2:
				if(mPage != 2){
					switchContent(mNewArticleFragment);
					mPage = 2;
					ivUnderline1.setVisibility(View.INVISIBLE);
					ivUnderline2.setVisibility(View.VISIBLE);
					tvTarget1.setTextColor(getResources().getColor(R.color.bg_777777));
					tvTarget2.setTextColor(getResources().getColor(R.color.bg_4cc8c8));
				}
				break;
			// Opens the editor in mode 2 for this topic.
			case R.id.bottom_join_bt: 
				    Bundle bundle = new Bundle();
					bundle.putInt("mode", 2);
					bundle.putInt("topicId", topicId);
					startActivity(EditPageActivity_bak.class,bundle);
				break;
			case R.id.title_back:
				finish();
				break;
			case R.id.attention_bt: 
				// mFollowed is not changed here; the button only flips when the success callback
				// arrives.
				if (userLoginInfo != null) {
					// last argument: 1 unfollows, 0 follows
					if(mFollowed){
						TopicBusiness.getInstance().followtopic(userLoginInfo.getUserId(),
								topicId, 1);
					}else{
						TopicBusiness.getInstance().followtopic(userLoginInfo.getUserId(),
								topicId, 0);
					}
				} else {
					startReloginActivity();
					ToastHelper.toastShort(this, getResources().getString(R.string.please_login));
				}
				break;
			case R.id.title_img_layout:
				if (userLoginInfo != null) {
					PageUtils.share(this,5,topicId, topicName.getText().toString());
				} else {
					startReloginActivity();
					ToastHelper.toastShort(this, getResources().getString(R.string.please_login));
				}
				break;
			default:
				break;
			}
	}
	
	public void switchContent(Fragment frag){
		FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        // Empty container: the fragment is simply added. Otherwise both fragments are hidden, then
        // the target is shown if attached or put in with replace. Trace: start adds hot; tapping
        // new finds new unattached, so replace removes hot and adds new; tapping hot again finds
        // hot no longer attached, so it is replaced in again.
        if(getSupportFragmentManager().findFragmentById(R.id.topicdetailpage_list_content) == null){
        	transaction.add(R.id.topicdetailpage_list_content, frag).commit();
        }else{
        	hideFragments(transaction);
        	if(!frag.isAdded()){
        		transaction.replace(R.id.topicdetailpage_list_content, frag).commit();
        	}else{
        		transaction.show(frag).commit();
        	}
        }
	}

	@Override
	public void setTitleBarStyle(String colorType) {
		mTitleTV.setText(colorType);
	}
	
	@Override
	public void onScrollToHeader() {
		scrollViewToHeader();
	}

	public void scrollViewToHeader(){
		scrollView.scrollTo(0, 0);
	}
	@Override
	public void onTopicInfo(TopicInfoMessage message) {
		// The title shows the participant count through a formatted string resource.
		setTitleBarStyle(getResources().getString(
				R.string.participant_num2,
				message.getParticipant()));
        topicName.setText(message.getTopicName());
        desc.setText(message.getTopicDesc());
        // The avatar path is converted with size argument 2 and loaded with the default avatar as
        // placeholder.
        String headerImg = PicPathUtil.convertPicPath(this,
				message.getAvatar(), 2);
        MyApplication.getInstance().getVolleyService().loadImage(headerImg, author_img,R.drawable.default_avatar);
        // Each info update sets a new click listener carrying that author's user id.
        author_img.setOnClickListener(new OnAuthorClickListener(message.getUserId()));
        author_name.setText(message.getNickname());
        author_date.setText("创建时间：" + TimeUtil.converSpecialTimeStr(message.getPublicTime()));
        
        // A followed value of 0 means not followed; any other value means followed.
        if(message.getFollowed() == 0){
        	mFollowed = false;
        	attention_bt.setTextColor(getResources().getColor(R.color.bg_4cc8c8));
        	attention_bt.setText("关注话题");
        	attention_bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.attention2));
        }else{
        	mFollowed = true;
        	attention_bt.setTextColor(getResources().getColor(R.color.bg_999999));
        	attention_bt.setText("已关注话题");
        	attention_bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.attention2_gray));
        }
        // After the first report the hot list stops updating the header; the new list keeps its
        // listener, so its loads still refresh the header and scroll to the top.
        mHotArticleFragment.setTopicInfoListener(null);
        
        scrollViewToHeader();
	}

	@Override
	public void onFollowtopicSucceed(String succMsg) {
		// The state is toggled, not read from the reply, since the request sent was chosen from
		// the current mFollowed.
		if (!mFollowed) {
			// 已关注
			mFollowed = true;
			attention_bt.setTextColor(getResources().getColor(R.color.bg_999999));
			attention_bt.setText("已关注话题");
			attention_bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.attention2_gray));
		} else {
			// 取消关注
			mFollowed = false;
        	attention_bt.setTextColor(getResources().getColor(R.color.bg_4cc8c8));
        	attention_bt.setText("关注话题");
        	attention_bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.attention2));
		}

	}

	/**
	 * On failure the button and mFollowed stay as they were.
	 */
	@Override
	public void onFollowtopicFailed(String errCode, String failMsg) {
		
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The pull is sent to the visible fragment, which is given the topic id again and this
		// activity as scroll listener; header pulls pass true, footer pulls pass false.
		switch (mPage) {
		case 1:
			mHotArticleFragment.setTopicId(topicId);
			mHotArticleFragment.setScrollToHeaderListener(this);
			mHotArticleFragment.pullToRefresh(true);
			break;
		case 2:
			mNewArticleFragment.setTopicId(topicId);
			mNewArticleFragment.setScrollToHeaderListener(this);
			mNewArticleFragment.pullToRefresh(true);
			break;
		}
		// Completion is signalled as soon as the fragment has been asked to load, without waiting
		// for its data.
		mPullToRefreshView.onHeaderRefreshComplete();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Footer pulls set no scroll listener, so only a header pull can make a fragment scroll
		// the page back to the top.
		switch (mPage) {
		case 1:
			mHotArticleFragment.setTopicId(topicId);
			mHotArticleFragment.pullToRefresh(false);
			break;
		case 2:
			mNewArticleFragment.setTopicId(topicId);
			mNewArticleFragment.pullToRefresh(false);
			break;
		}
		mPullToRefreshView.onFooterRefreshComplete();
	}

	/**
	 * Opens the given user through PageUtils.gotoZoom when the author avatar is tapped.
	 */
	public class OnAuthorClickListener implements View.OnClickListener{
		private int userid;

		public OnAuthorClickListener(int userid) {
			super();
			this.userid = userid;
		}
		@Override
		public void onClick(View v) {
			PageUtils.gotoZoom(TopicDetailPageActivity.this, userid);
			
		}
		
	}

}

/*
 * Shows one tag's detail page: a header with name, intro and follow button, and two tabs of
 * article list fragments (new and hot) that share one container. Both fragments get tagId from the
 * extras and report the tag's info through onLabelInfo, which fills the header and then detaches
 * both reporters. mPage records the visible tab (1 or 2) and sends each pull-to-refresh to that
 * tab's fragment. The follow button calls LabelBusiness with the current follow state, and the
 * success callback flips that state and the button. Sharing and following both need a logged-in
 * user; without one, a relogin screen opens and a toast is shown.
 */
package com.ixbelio.android.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.ixbelio.android.modle.bean.TagInfoMessage;
import com.ixbelio.android.modle.business.LabelBusiness;
import com.ixbelio.android.ui.fragment.HotArticlePageFragment;
import com.ixbelio.android.ui.fragment.NewArticlePageFragment;
import com.ixbelio.android.ui.listener.LabelInfoListener;
import com.ixbelio.android.ui.listener.ScrollToHeaderListener;
import com.ixbelio.android.ui.util.PageUtils;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.android.ui.widget.PullToRefreshView;
import com.ixbelio.teaman.R;

public final class LabelDetailPageActivity extends BaseActivity implements
		LabelBusiness.OnFollowtagCallBack, LabelInfoListener, ScrollToHeaderListener,
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	private final static String TAG = "LabelDetailPageActivity";

	private View mTitleBar;
	private TextView mTitleTV;
	private TextView mLeftBack;
	private ImageView mRightImg;
	private TextView tagName;
	private TextView desc;
	private TextView attention_bt;

	private PullToRefreshView mPullToRefreshView;
	private ScrollView scrollView;
	private RelativeLayout title_img_layout;

	private Button tvTarget1;
	private Button tvTarget2;

	private ImageView ivUnderline1;
	private ImageView ivUnderline2;

	private NewArticlePageFragment mNewArticleFragment;
	private HotArticlePageFragment mHotArticleFragment;

	/**
	 * Read from the "tagId" extra. If there are no extras it stays 0, and it is passed on to both
	 * fragments.
	 */
	private int tagId;

	/**
	 * 1 means the new-article tab, 2 the hot tab. It guards tab clicks and picks which fragment a
	 * refresh goes to.
	 */
	private int mPage;

	/**
	 * Hides only fragments that are already added. The caller commits the same transaction.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (mNewArticleFragment != null && mNewArticleFragment.isAdded()) {
			transaction.hide(mNewArticleFragment);
		}
		if (mHotArticleFragment != null && mHotArticleFragment.isAdded()) {
			transaction.hide(mHotArticleFragment);
		}
	}

	public void getDataFromBundle() {
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			tagId = bundle.getInt("tagId");
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_labeldetailpage;
	}

	@Override
	protected void init() {
		getDataFromBundle();
		LabelBusiness.getInstance().setOnFollowtagCallBack(this);
	}

	@Override
	protected void initData() {
		mNewArticleFragment = NewArticlePageFragment.newInstance(1);
		mNewArticleFragment.setTagId(tagId);
		mNewArticleFragment.setLabelInfoListener(this);

		mHotArticleFragment = HotArticlePageFragment.newInstance(1);
		mHotArticleFragment.setTagId(tagId);
		mHotArticleFragment.setLabelInfoListener(this);

		switchContent(mNewArticleFragment);

		// Set to match the fragment shown just above, so tapping the first tab first does nothing.
		mPage = 1;
	}

	@Override
	protected void initViews() {
		mTitleBar = (View) findViewById(R.id.labeldetailpage_title_layout);
		mTitleTV = (TextView) findViewById(R.id.title_tv);
		mLeftBack = (TextView) findViewById(R.id.title_back);
		title_img_layout = (RelativeLayout) findViewById(R.id.title_img_layout);
		mRightImg = (ImageView) findViewById(R.id.title_img);
		mRightImg.setBackgroundResource(R.drawable.share_bg);
		tagName = (TextView) findViewById(R.id.labeldetailpage_desc_title);
		desc = (TextView) findViewById(R.id.labeldetailpage_desc_tv);
		attention_bt = (TextView) findViewById(R.id.labeldetailpage_desc_attention_bt);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.labeldetailpage_pull_refresh_view);
		scrollView = (ScrollView) findViewById(R.id.scrollView);

		tvTarget1 = (Button) findViewById(R.id.target1);
		tvTarget2 = (Button) findViewById(R.id.target2);

		ivUnderline1 = (ImageView) findViewById(R.id.underline1);
		ivUnderline2 = (ImageView) findViewById(R.id.underline2);

		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(null);
	}

	/**
	 * Set from getFollowed() in onLabelInfo and toggled in onFollowtagSucceed. It picks which
	 * value followtag is sent.
	 */
	private boolean mFollowed;

	@Override
	public void onClick(View v) {
		int id = v.getId();

		LoginUserInfoMessage user = UserCache.getInstance().getUserLoginInfo();
		switch (id) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_img_layout:
			if (null != user) {
				// The share type 6, tagId and the header's tag name are passed straight to
				// PageUtils.share.
				PageUtils.share(this, 6, this.tagId,this.tagName.getText().toString());
			} else {
				startReloginActivity();
				ToastHelper.toastShort(LabelDetailPageActivity.this, getResources().getString(R.string.please_login));
			}
			break;
		case R.id.target1:

			// Tapping the tab that is already shown does nothing. Otherwise the content switches
			// and the underline and text colours of both tabs swap.
			if (mPage != 1) {
				switchContent(mNewArticleFragment);
				mPage = 1;

				ivUnderline1.setVisibility(View.VISIBLE);
				ivUnderline2.setVisibility(View.INVISIBLE);

				tvTarget1.setTextColor(getResources().getColor(
						R.color.bg_4cc8c8));
				tvTarget2.setTextColor(getResources().getColor(
						R.color.bg_777777));
			}

			break;
		case R.id.target2:

			if (mPage != 2) {
				switchContent(mHotArticleFragment);
				mPage = 2;

				ivUnderline1.setVisibility(View.INVISIBLE);
				ivUnderline2.setVisibility(View.VISIBLE);

				tvTarget1.setTextColor(getResources().getColor(
						R.color.bg_777777));
				tvTarget2.setTextColor(getResources().getColor(
						R.color.bg_4cc8c8));
			}

			break;
		case R.id.labeldetailpage_desc_attention_bt:
			if (null != user) {
				// Passes 1 when the tag is currently followed and 0 otherwise. mFollowed only
				// changes when the success callback arrives.
				if (mFollowed)
					LabelBusiness.getInstance().followtag(user.getUserId(),
							tagId, 1);
				else
					LabelBusiness.getInstance().followtag(user.getUserId(),
							tagId, 0);

			} else {
				startReloginActivity();
				ToastHelper.toastShort(LabelDetailPageActivity.this, getResources().getString(R.string.please_login));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * On failure, nothing changes, so mFollowed and the button keep their state.
	 */
	@Override
	public void onFollowtagFailed(String action, String msg) {
	}

	@Override
	public void onFollowtagSucceed(String action) {
		// Flips the state whatever the action string is. A success therefore toggles the header
		// even if two requests overlap.
		if (!mFollowed) {
			mFollowed = true;
			attention_bt.setTextColor(getResources().getColor(R.color.bg_999999));
			attention_bt.setText("已关注标签");
			attention_bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.attention2_gray));
		} else {
			mFollowed = false;
			attention_bt.setTextColor(getResources().getColor(R.color.bg_4cc8c8));
			attention_bt.setText("关注标签");
			attention_bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.attention));
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		// Asks the visible fragment for the next page (false). Any other mPage value does nothing.
		switch (mPage) {
		case 1:
			mNewArticleFragment.setTagId(tagId);
			mNewArticleFragment.pullToRefresh(false);
			break;
		case 2:

			mHotArticleFragment.setTagId(tagId);
			mHotArticleFragment.pullToRefresh(false);
			break;
		default:
			break;
		}

		// Ends the footer indicator right after the fragment call returns, without waiting for a
		// result to come back here.
		mPullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		switch (mPage) {
		case 1:
			mNewArticleFragment.setTagId(tagId);
			// Registers this activity so the fragment can call onScrollToHeader, which scrolls the
			// outer ScrollView back to the top.
			mNewArticleFragment.setScrollToHeaderListener(this);
			mNewArticleFragment.pullToRefresh(true);
			break;
		case 2:
			mHotArticleFragment.setTagId(tagId);
			mHotArticleFragment.setScrollToHeaderListener(this);
			mHotArticleFragment.pullToRefresh(true);
			break;
		default:
			break;
		}

		mPullToRefreshView.onHeaderRefreshComplete();
	}

	@Override
	public void onLabelInfo(TagInfoMessage message) {
		setTitleBarStyle(message.getTagName());
		tagName.setText(message.getTagName());
		if (message.getFollowed() == 0) {
			mFollowed = false;
			attention_bt.setTextColor(getResources().getColor(R.color.bg_4cc8c8));
			attention_bt.setText("关注标签");
			attention_bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.attention2));
		} else {
			mFollowed = true;
			attention_bt.setTextColor(getResources().getColor(R.color.bg_999999));
			attention_bt.setText("已关注标签");
			attention_bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.attention2_gray));
		}
		desc.setText(message.getIntro());
		mNewArticleFragment.setLabelInfoListener(null);
		mHotArticleFragment.setLabelInfoListener(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onScrollToHeader() {
		scrollViewToHeader();
	}

	public void scrollViewToHeader() {
		scrollView.scrollTo(0, 0);
	}

	@Override
	protected void setListener() {
		mLeftBack.setOnClickListener(this);
		title_img_layout.setOnClickListener(this);
		
		tvTarget1.setOnClickListener(this);
		tvTarget2.setOnClickListener(this);

		attention_bt.setOnClickListener(this);
	}

	@Override
	public void setTitleBarStyle(String title) {
		mTitleTV.setText(title);
	}

	/**
	 * If the container is empty, the fragment is added. Otherwise both fragments are hidden and
	 * the target is shown if added, or put in by replace. replace removes whatever is in the
	 * container. For example, new shown, then tap hot: new is hidden, hot is not added, so replace
	 * removes new. Tapping new again also goes through replace, since new is no longer added.
	 */
	public void switchContent(Fragment fragment) {
		FragmentManager mFragmentMgr = getSupportFragmentManager();
		FragmentTransaction transaction = mFragmentMgr.beginTransaction();
		if (getSupportFragmentManager().findFragmentById(R.id.labeldetailpage_list_content) == null) {
			transaction.add(R.id.labeldetailpage_list_content, fragment).commit();
		} else {
			hideFragments(transaction);
			if (!fragment.isAdded()) {
				transaction.replace(R.id.labeldetailpage_list_content, fragment)
						.commit();
			} else {
				transaction.show(fragment).commit();
			}
		}
	}
}

/*
 * Shows a swipeable set of guide pages and then leaves for the home or registration screen.
 * initData fills the shared page list through prepareData, and the adapter reads that same list.
 * onPageScrolled watches for the last page and, on the scroll callback after reaching it, starts
 * HomeActivity when the stored user has a member id, or RegistActivity otherwise. startbutton and
 * jumpbutton go straight to HomeActivity.
 */
package com.zenrodor.ixbelio.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixbelio.teaman.R;
import com.zenrodor.aloha.android.ui.base.BaseActivity;
import com.zenrodor.ixbelio.android.MyApplication;
import com.zenrodor.ixbelio.android.ui.listener.OnMyPageChangeListener;
import com.zenrodor.ixbelio.android.ui.widget.ParallaxViewPager;
import com.zenrodor.ixbelio.bean.UserInfoMessage;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements OnMyPageChangeListener {

	private List<View> mListViews;

	private GuidePagerAdapter mPagerAdapter;

	private ParallaxViewPager guideViewPager;

	/**
	 * Set once the last page is reached; navigation happens on a later scroll callback, not the
	 * one that sets it.
	 */
	private boolean sliding2HomeActivity = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_guide;
	}

	@Override
	protected void initViews() {
		guideViewPager = (ParallaxViewPager) findViewById(R.id.guide_view_pager);

		guideViewPager.setMyPageChangeListener(this);
	}

	@Override
	protected void initData() {
		mListViews = new ArrayList<View>();
		prepareData();
		// With no pages built, for example when every drawable lookup failed, the activity
		// finishes, yet setup below still runs with an empty list.
		if (mListViews.size() < 1)
			finish();
		mPagerAdapter = new GuidePagerAdapter();
		guideViewPager.setOverlapPercentage(0.5f);
		guideViewPager
		.setBackgroundResource(R.color.transparent_color);
		guideViewPager.setAdapter(mPagerAdapter);
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onClick(View v) {

	}

	public class GuidePagerAdapter extends PagerAdapter {

		public GuidePagerAdapter() {
		}

		/**
		 * Replaces the activity's shared list, so prepareData and this adapter then refer to the
		 * given list.
		 */
		public GuidePagerAdapter(List<View> list) {
			mListViews = list;
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its view, so identity matches what instantiateItem returns.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mListViews.get(position));
			return mListViews.get(position);
		}
	}

	public void startbutton(View v) {
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		finish();
		// Called right after startActivity and finish so the fade applies to this switch.
		this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public void jumpbutton(View v) {
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void setTitleBarStyle(int leftResId, int titleResId, int rightResId) {
	}

	// Builds the guide pages from the drawables help_01..help_0N; the last page uses its own layout.
	private void prepareData() {
		LayoutInflater inflater = getLayoutInflater();
		int pageNum = 3;
		View view;
		for (int i = 1; i <= pageNum; i++) {
			try {
				// Reads the static field R.drawable.help_0i by reflection and parses its text as
				// the id; a missing field is caught below and that page is skipped.
				int drawableId = Integer.parseInt(R.drawable.class.getDeclaredField("help_0" + i).get(null).toString());
				// With pageNum 3, pages 1 and 2 use welcome_01 and page 3 uses welcome_02.
				if(i == pageNum){
					view = inflater.inflate(
							R.layout.welcome_02, null);
					view.setBackgroundResource(drawableId);
				}else {
					view = inflater.inflate(
							R.layout.welcome_01, null);
					view.setBackgroundResource(drawableId);
				}
				mListViews.add(view);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// The isFinishing check stops repeated starts, since scroll callbacks can keep arriving
		// after finish.
		if(sliding2HomeActivity && !isFinishing()) {
			UserInfoMessage user = MyApplication.getInstance_2().getUserInfo();
			if(user != null && !TextUtils.isEmpty(user.getMEMBER_ID())) {
				Intent intent = new Intent(this, HomeActivity.class);
				startActivity(intent);
			}else {
				Intent intent = new Intent(this, RegistActivity.class);
				startActivity(intent);
			}
			finish();
		}
		// With 3 pages, position 2 sets the flag; the next callback navigates.
		if (position == mListViews.size() - 1) {
			sliding2HomeActivity = true;
		}
	}

	@Override
	public void onPageSelected(int position) {
	}

}

/*
 * Shows three fragment pages in a pager, with a row of three tab labels and an underline image
 * that slides under the selected tab. The adapter builds one fragment per page by position. Tab
 * clicks only set the pager's current item. The page change listener then animates the underline
 * and recolours the labels, and currIndex records where the underline sits. initTab computes
 * offset from the screen width, and the listener reads offset and bottomLineWidth when it is
 * constructed, so initTab must run before the listener is created in initViews.
 */
package com.ixbelio.android.ui.activity;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelio.android.ui.fragment.CityPageArticleFragment;
import com.ixbelio.android.ui.fragment.CityPageIndexFragment;
import com.ixbelio.android.ui.fragment.CityPageTeamanFragment;
import com.ixbelio.android.ui.widget.CustomViewPager;
import com.ixbelio.android.ui.widget.SlidingTabLayout;
import com.ixbelio.teaman.R;

public class TongChengCenterActivity extends BaseActivity {
	
	/**
	 * 页面数量
	 */
	public static final int num = 3;
	
	/**
	 * 底部图片
	 */
	private ImageView ivBottomLine;

	/**
	 * tab滚动条长
	 */
	private int bottomLineWidth;

	/**
	 * onPageSelected compares the new page with this value to choose where the underline animation
	 * starts.
	 */
	private int currIndex = 0;// 当前页卡编号
	
	/**
	 * Left margin that centres the underline within one third of the screen width.
	 */
	private int offset = 0;// 动画图片偏移量

	private TextView tab1, tab2, tab3;// 三个标签
	private CustomViewPager mViewPager;
	
	
	private SimpleFragmentPagerAdapter pagerAdapter;
	/**
	 * Cached in initViews and used by the page listener to look up tab colours.
	 */
	Resources resources;


	@Override
	protected void initData() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_tongchengcenter;
	}

	@Override
	protected void init() {
	}

	@Override
	protected void initViews() {
		
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(getResources().getString(R.string.tongchengtitle));
		findViewById(R.id.title_back).setOnClickListener(this);
		
		resources = getResources();
		tab1 = (TextView) findViewById(R.id.tab_tv_1);
		tab2 = (TextView) findViewById(R.id.tab_tv_2);
		tab3 = (TextView) findViewById(R.id.tab_tv_3);
		
		// This must come before the listener is built further down, since the listener's step
		// sizes are read from offset and bottomLineWidth at construction time.
		initTab();
		
		mViewPager = (CustomViewPager) findViewById(R.id.home_pager);
		
		String[] tabTitles = new String[]{resources.getString(R.string.tongchengdt), resources.getString(R.string.tongchengteaman),resources.getString(R.string.tongchengactivity)};
    	int[] mModels = new int[]{0, 1,2};
    	
    	pagerAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager(), tabTitles, mModels);
		mViewPager.setAdapter(pagerAdapter );
		// With a limit of 3 and only three pages, every page stays in memory while the user
		// switches between them.
		mViewPager.setOffscreenPageLimit(num);
		
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mViewPager.setCurrentItem(0);
		currIndex = 0;
	}
	
	private void initTab(){
		// 获取 滚动条
		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		// 获取滚动条的宽度
		bottomLineWidth = ivBottomLine.getLayoutParams().width;
		
		// 获取手机的屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, with a 1080 px screen and a 120 px line, each slot is 360 px and offset =
        // (360 - 120) / 2 = 120.
        offset = (dm.widthPixels / 3 - bottomLineWidth) / 2;//移动动画的偏移量
		
		// An animation only shifts where the view is drawn, not its layout, so fillAfter keeps the
		// line at offset under the first tab after the 100 ms move.
		TranslateAnimation animation = new TranslateAnimation(0,offset,0,0);
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(100);
        ivBottomLine.startAnimation(animation);
	}
	
	@Override
	protected void setListener() {
		tab1.setOnClickListener(new MyOnClickListener(0));
		tab2.setOnClickListener(new MyOnClickListener(1));
		tab3.setOnClickListener(new MyOnClickListener(2));
	}
	
	@Override
	public void parseAction(String content) {
	}
	
	@Override
	public void setTitleBarStyle(String title) {
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * One step is a full slot width, offset * 2 + line width; with the numbers above that is
		 * 120 * 2 + 120 = 360, and two steps are 720.
		 */
		int one = offset * 2 + bottomLineWidth;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3偏移量
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pagerIndex) {
			Animation animation = null;
			switch (pagerIndex) {
			
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, offset, 0, 0);
					tab1.setTextColor(resources.getColor(R.color.youpintab1));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, offset, 0, 0);
					tab1.setTextColor(resources.getColor(R.color.youpintab1));
				}
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				ivBottomLine.startAnimation(animation);
				
				tab2.setTextColor(resources.getColor(R.color.youpintab2));
				tab3.setTextColor(resources.getColor(R.color.youpintab2));
				
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one+offset, 0, 0);
					tab2.setTextColor(resources.getColor(R.color.youpintab1));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two,one+offset, 0, 0);
					tab2.setTextColor(resources.getColor(R.color.youpintab1));
				}
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				ivBottomLine.startAnimation(animation);
				
				tab1.setTextColor(resources.getColor(R.color.youpintab2));
				tab3.setTextColor(resources.getColor(R.color.youpintab2));
				
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two+offset, 0, 0);
					tab3.setTextColor(resources.getColor(R.color.youpintab1));
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one,two+offset, 0, 0);
					tab3.setTextColor(resources.getColor(R.color.youpintab1));
				}
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				ivBottomLine.startAnimation(animation);

				tab1.setTextColor(resources.getColor(R.color.youpintab2));
				tab2.setTextColor(resources.getColor(R.color.youpintab2));
				
				break;
			default:
				break;
			}
			// Updated last so the next selection animates from this page.
			currIndex = pagerIndex;
		}
	}

	/**
	 * Holds a fixed page index; the click only moves the pager, which then fires onPageSelected to
	 * animate the underline.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	}
	
	/**
	 * The page count follows the length of tabTitles. Positions 0, 1 and 2 map to the three city
	 * fragments, each built with its own tab title, and any other position returns null.
	 * getTabName returns the same title as getPageTitle.
	 */
	public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter implements SlidingTabLayout.TabItemName {
		private String[] tabTitles;
		private int[] modles;

		public SimpleFragmentPagerAdapter(FragmentManager fm, String[] array, int[] mode) {
			super(fm);
			this.modles = mode;
			tabTitles = array;
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				return CityPageArticleFragment.newInstance(tabTitles[position]);
			} else if (position == 1){
				return CityPageTeamanFragment.newInstance(tabTitles[position]);
			} else if (position == 2) {
				return CityPageIndexFragment.newInstance(tabTitles[position]);
			} else {
				return null;
			}
			
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}

		@Override
		public String getTabName(int position) {
			return tabTitles[position];
		}
		
	}
	
}

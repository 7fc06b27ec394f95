/*
 * Hosts three child pages in a swipeable pager under a row of three text tabs, with an underline
 * image that slides beneath the selected tab. initTab works out where the underline starts, and
 * MyOnPageChangeListener moves it and recolours the tabs whenever the page changes. Tab taps only
 * change the pager's item, so swipes and taps both go through that listener. currIndex records the
 * last selected page so each animation knows where to start.
 */
package com.ixbelio.android.ui.fragment;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.ui.activity.MainPageActivity;
import com.ixbelio.android.ui.activity.TeamanSearchPageActivity;
import com.ixbelio.android.ui.widget.CustomViewPager;
import com.ixbelio.android.ui.widget.SlidingTabLayout;
import com.ixbelio.teaman.R;

public class HomeFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Number of tabs; initTab divides the usable width by it to size one tab slot.
	 */
	public static final int num = 3;
    private CustomViewPager mViewPager;// 页卡内容
    private SimpleFragmentPagerAdapter pagerAdapter;

	/**
	 * Updated only at the end of onPageSelected, so inside that method it still holds the page
	 * being left.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int bottomLineWidth;// 底部线的宽度
	/**
	 * Horizontal distance from the left edge of the first slot to where the underline is centred
	 * in it.
	 */
	private int offset =0;// 动画图片偏移量
    private ImageView ivBottomLine;
    private TextView tab1,tab2,tab3;

    private RelativeLayout title_search_layout;

    private HomeFragment_IndexPage mIndexPage;
    private HomeFragment_AllattentionsPage mAllattentionsPage;
    private HomeFragment_TopicPage mTopicPage;
    Resources resources;
    
    /**
     * Computes offset from the display width: two 50dp margins are removed, the rest is split into
     * num slots, and the line is centred in the first. For example, at 1080 pixels wide and
     * density 3 the margin is 150, the usable width 780 and a slot 260, so a 60 pixel line gives
     * offset 100.
     */
    private void initTab(View view) {
    	
        title_search_layout = (RelativeLayout)view.findViewById(R.id.title_search_layout);
		ivBottomLine = (ImageView) view.findViewById(R.id.iv_bottom_line);
		
		// Reads the width straight from the layout params, so the layout must give the line a
		// fixed size; wrap or match values are negative constants and would skew offset.
		bottomLineWidth = ivBottomLine.getLayoutParams().width;
		DisplayMetrics dm = new DisplayMetrics();
		// 获取Window的显示区域
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); 
		// 边距
		float margin = 50 * dm.density;
		float screenW = dm.widthPixels - margin * 2;
		offset = (int) ((screenW / num - bottomLineWidth)/2);
		
		// A zero-duration move that, with fillAfter, parks the line under the first tab before any
		// page change.
		Animation animation = new TranslateAnimation(0, offset, 0, 0);
		animation.setFillAfter(true);// True:图片停在动画结束位置
		ivBottomLine.startAnimation(animation);
    }

	public static HomeFragment newInstance(String content) {
		return new HomeFragment();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_home;
	}

	@Override
	protected void init() {
        
	}

	@Override
	protected void initData() {
        // The adapter's getItem hands out these instances, so they must exist before the pager
        // asks for its first page.
        mIndexPage = HomeFragment_IndexPage.newInstance();
        mTopicPage = HomeFragment_TopicPage.newInstance();
        mAllattentionsPage = HomeFragment_AllattentionsPage.newInstance();
	}

	@Override
	protected void initViews(View view) {
		resources = getResources();
      
        title_search_layout = (RelativeLayout)view.findViewById(R.id.title_search_layout);
        tab1 = (TextView)view.findViewById(R.id.tab_tv_1);
        tab2 = (TextView)view.findViewById(R.id.tab_tv_2);
        tab3 = (TextView)view.findViewById(R.id.tab_tv_3);
        initTab(view);
        
		mViewPager = (CustomViewPager) view.findViewById(R.id.home_pager);

        // Title order matches getItem: the recommend page, the topic page, then the attention
        // page.
        String[] fragmentTitle = new String[]{resources.getString(R.string.recommend),resources.getString(R.string.topic),resources.getString(R.string.attention)};
        //adapter
        pagerAdapter = new SimpleFragmentPagerAdapter(getChildFragmentManager(),fragmentTitle);
        mViewPager.setAdapter(pagerAdapter);
        // With only three pages, this keeps every child page alive once created, so swiping does
        // not rebuild them.
        mViewPager.setOffscreenPageLimit(3);
		// The listener is created after initTab, so its slot distances use the final offset and
		// line width; creating it earlier would fix them at zero.
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // currIndex is reset as well, so the first page change animates from the first tab.
        mViewPager.setCurrentItem(0);
        currIndex = 0;

		ivBottomLine.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListener() {
        tab1.setOnClickListener(new MyOnClickListener(0));
        tab2.setOnClickListener(new MyOnClickListener(1));
        tab3.setOnClickListener(new MyOnClickListener(2));
        
        title_search_layout.setOnClickListener(this);
	}
	/**
	 * 头标点击监听 
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		/**
		 * Stores the page index that this tab selects.
		 */
		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Only moves the pager; the underline and the tab colours change in onPageSelected.
			mViewPager.setCurrentItem(index);
		}
	};

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_search_layout:
                // The search screen opens only while MainPageActivity's static current-fragment
                // index is 1.
                if(MainPageActivity.mCurrentFrag == 1){
                	startActivity(TeamanSearchPageActivity.class);
                }
                break;
        }
    }
    
	/**              
	 * 页卡切换监听                           
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * one is a full slot width: with the example numbers it is 2 × 100 + 60 = 260, and two is
		 * 520. The line's targets under the three tabs are offset, one + offset and two + offset.
		 */
		float one = offset * 2 + bottomLineWidth;// 页卡1偏移量  
		float two = one * 2;// 页卡2偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			switch (arg0) {
			case 0://到1页
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, offset, 0, 0);
					tab1.setTextColor(resources.getColor(R.color.bg_ffffff));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, offset, 0, 0);
					tab1.setTextColor(resources.getColor(R.color.bg_ffffff));
				}
				animation.setFillAfter(true);// True:图片停在动画结束位置  
				animation.setDuration(300);
				ivBottomLine.startAnimation(animation);
				tab2.setTextColor(resources.getColor(R.color.bg_efeded));
				tab3.setTextColor(resources.getColor(R.color.bg_efeded));
				break;
			case 1://到2页
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one+offset, 0, 0);
					tab2.setTextColor(resources.getColor(R.color.bg_ffffff));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one+offset, 0, 0);
					tab2.setTextColor(resources.getColor(R.color.bg_ffffff));
				}
				animation.setFillAfter(true);
				animation.setDuration(300);
				ivBottomLine.startAnimation(animation);
				tab1.setTextColor(resources.getColor(R.color.bg_efeded));
				tab3.setTextColor(resources.getColor(R.color.bg_efeded));
				break;
			case 2://到3页
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two+offset, 0, 0);
					tab3.setTextColor(resources.getColor(R.color.bg_ffffff));
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two+offset, 0, 0);
					tab3.setTextColor(resources.getColor(R.color.bg_ffffff));
				}
				animation.setFillAfter(true);
				animation.setDuration(300);
				ivBottomLine.startAnimation(animation);
				tab1.setTextColor(resources.getColor(R.color.bg_efeded));
				tab2.setTextColor(resources.getColor(R.color.bg_efeded));
				break;
			}
			currIndex = arg0;
			Log.e("HomeFragment", "currIndex=" + currIndex);
		}

	}   
 
	/**
	 * Supplies the three pre-built pages by position, and gives the same titles to the pager and,
	 * through getTabName, to a SlidingTabLayout.
	 */
	public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter implements SlidingTabLayout.TabItemName{

		 /** fragment 标题 **/
        private String tabTitles[];
		  
		    public SimpleFragmentPagerAdapter(FragmentManager fm ,String[] tabTitles) {
		        super(fm);
		        this.tabTitles = tabTitles;
		    }

		    @Override
		    public int getCount() {
		        return tabTitles.length;
		    }

		    @Override
		    public Fragment getItem(int position) {
		    	// Positions past 2 return null; getCount keeps the pager within the three titles.
		    	return position == 0 ? mIndexPage : position == 1 ? mTopicPage : position == 2 ? mAllattentionsPage : null; 
		    }

		    @Override
		    public CharSequence getPageTitle(int position) {
		        // Generate title based on item position
		        return tabTitles[position];
		    }

		    @Override
			public String getTabName(int position) {
		    	return tabTitles[position];
			}
		    
		}
	
	/** 更新数据 **/
    public void refresh() {
    	mAllattentionsPage.refresh();
    }
}

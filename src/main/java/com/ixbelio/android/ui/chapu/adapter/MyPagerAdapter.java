/*
 * Pages a ViewPager over a fixed list of prebuilt views with matching titles. instantiateItem adds
 * the view at a position to the container and returns that same view as the page key, which is why
 * isViewFromObject compares by identity. destroyItem removes the view again. setPrimaryItem
 * records the page the pager reports as current, so getPrimaryItem can hand it out.
 */
package com.ixbelio.android.ui.chapu.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter {

	private List<String> mTitleList;
	private List<View> mViewList;
	/**
	 * Null until the pager first calls setPrimaryItem.
	 */
	private View mCurrentView;

	public MyPagerAdapter(List<View> mViewList, List<String> mTitleList) {
		this.mViewList = mViewList;
		this.mTitleList = mTitleList;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 删除页卡
		container.removeView(mViewList.get(position));
	}

	@Override
	public int getCount() {
		// 返回页卡的数量
		return mViewList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitleList.get(position);
	}

	public View getPrimaryItem() {
		return mCurrentView;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// 这个方法，用来实例化页卡
		container.addView(mViewList.get(position));

		return mViewList.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// 判断是否由对象生成界面
		return view == object;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		mCurrentView = (View) object;
	}
}

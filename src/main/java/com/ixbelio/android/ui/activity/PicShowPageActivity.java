/*
 * Shows a swipeable pager of images: init reads the imagelist and initposition extras, and
 * initData gives the list to HackyViewPagerAdapter and jumps to the starting page. No listeners or
 * title are set here.
 */
package com.ixbelio.android.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixbelio.android.ui.adapter.HackyViewPagerAdapter;
import com.ixbelio.teaman.R;

import java.util.ArrayList;

/**
 * 查看大图：按传入的图片列表（imagelist）翻页显示，从点击的那张（initposition）开始，单击图片关闭
 */
public class PicShowPageActivity extends BaseActivity {

	private ViewPager mViewPager;
	private ArrayList<String> mImageList;
	private int mInitPosition;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_picshowpage;
	}

	@Override
	protected void init() {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			mImageList = b.getStringArrayList("imagelist");
			mInitPosition = b.getInt("initposition", 0);
		}
		// Missing extras or a missing list leave an empty pager instead of a null list for the
		// adapter.
		if (mImageList == null) {
			mImageList = new ArrayList<String>();
		}
	}

	@Override
	protected void initViews() {
		mViewPager = (ViewPager) findViewById(R.id.picshowpage_viewpager);
	}

	@Override
	protected void initData() {
		mViewPager.setAdapter(new HackyViewPagerAdapter(this, mImageList));
		// Called after setAdapter because the pager has no pages before that; ViewPager clamps a
		// position outside the list to the nearest page.
		mViewPager.setCurrentItem(mInitPosition);
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void setTitleBarStyle(String title) {
	}
}

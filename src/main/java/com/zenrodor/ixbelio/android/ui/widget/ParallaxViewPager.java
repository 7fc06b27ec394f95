/*
 * A ViewPager that slows the outgoing page during a swipe and forwards page events to an
 * OnMyPageChangeListener. Selection reaches that listener only through the internal change
 * listener set in the constructor.
 */
package com.zenrodor.ixbelio.android.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.zenrodor.ixbelio.android.ui.listener.OnMyPageChangeListener;

/**
 * 视差翻页的 ViewPager：翻页时离开的一页只移出翻页距离的一部分（重叠比例）；
 * 翻页的滚动与选中通知给 OnMyPageChangeListener
 */
public class ParallaxViewPager extends ViewPager {

	private float mOverlapPercentage = 0f;
	private OnMyPageChangeListener mListener;

	public ParallaxViewPager(Context context) {
		this(context, null);
	}

	public ParallaxViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mListener != null) {
					mListener.onPageSelected(position);
				}
			}
		});
	}

	public void setMyPageChangeListener(OnMyPageChangeListener listener) {
		mListener = listener;
	}

	/** 离开的一页与新的一页重叠的比例（0~1） */
	public void setOverlapPercentage(float overlapPercentage) {
		mOverlapPercentage = overlapPercentage;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		// Left edge of the page at position: width 1080, margin 0 and position 2 give 2160.
		int pageLeft = position * (getWidth() + getPageMargin());
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The outgoing page is shifted back by offsetPixels times the ratio: 540 px at 0.5
			// gives 270, so it moves only 270 px on screen. Every other page is reset to 0.
			if (child.getLeft() == pageLeft) {
				// 离开的一页跟随移动一部分
				child.setTranslationX(offsetPixels * mOverlapPercentage);
			} else {
				child.setTranslationX(0f);
			}
		}
		if (mListener != null) {
			mListener.onPageScrolled(position, offset, offsetPixels);
		}
	}
}

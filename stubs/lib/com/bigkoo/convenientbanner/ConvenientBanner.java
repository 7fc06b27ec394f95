/*
 * Stand-in for ConvenientBanner's com.bigkoo.convenientbanner.ConvenientBanner (the library is not served by any
 * registry): a ViewPager-based banner whose pages are made by a CBViewHolderCreator, with a row of indicator dots,
 * that turns to the next page every N ms between startTurning and stopTurning (a touch pauses the turning).
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {

	/** Page change effects; DefaultTransformer is the ViewPager's plain slide. */
	public enum Transformer {
		DefaultTransformer
	}

	private final ViewPager viewPager;
	private final LinearLayout indicatorLayout;
	private int[] indicatorIds;
	private long turningTime;
	private boolean turning;
	private boolean pausedByTouch;

	private final Runnable turnTask = new Runnable() {
		@Override
		public void run() {
			int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
			if (turning && count > 0) {
				// Past the last page this goes back to page 0, unlike the library, whose looping
				// pager keeps turning forward.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
				postDelayed(turnTask, turningTime);
			}
		}
	};

	public ConvenientBanner(Context context) {
		this(context, null);
	}

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorLayout = new LinearLayout(context);
		indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
		addView(indicatorLayout, lp);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator(position);
			}
		});
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
		viewPager.setAdapter(new CBPageAdapter<T>(holderCreator, datas));
		if (indicatorIds != null) {
			setPageIndicator(indicatorIds);
		}
		return this;
	}

	/** Dots under the pages: ids[0] for the other pages, ids[1] for the current one. */
	public ConvenientBanner setPageIndicator(int[] ids) {
		indicatorIds = ids;
		indicatorLayout.removeAllViews();
		int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
		int gap = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(gap, 0, gap, 0);
			indicatorLayout.addView(dot);
		}
		updateIndicator(viewPager.getCurrentItem());
		return this;
	}

	public ConvenientBanner setPageTransformer(Transformer transformer) {
		// The transformer argument is ignored and no transformer is set, so pages always slide
		// plainly, whereas the library applies the chosen effect.
		viewPager.setPageTransformer(true, null);
		return this;
	}

	public ConvenientBanner startTurning(long autoTurningTime) {
		stopTurning();
		turningTime = autoTurningTime;
		turning = true;
		postDelayed(turnTask, autoTurningTime);
		return this;
	}

	public void stopTurning() {
		turning = false;
		pausedByTouch = false;
		removeCallbacks(turnTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN && turning) {
			stopTurning();
			pausedByTouch = true;
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pausedByTouch) {
			pausedByTouch = false;
			startTurning(turningTime);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Laid out with wrap_content a ViewPager has no height of its own: give the banner half its width.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = MeasureSpec.getSize(widthMeasureSpec) / 2;
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void updateIndicator(int position) {
		if (indicatorIds == null || indicatorIds.length < 2) {
			return;
		}
		for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
			((ImageView) indicatorLayout.getChildAt(i)).setImageResource(i == position ? indicatorIds[1]
					: indicatorIds[0]);
		}
	}
}

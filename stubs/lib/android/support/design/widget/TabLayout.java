/*
 * Stand-in for the design library's android.support.design.widget.TabLayout (com.android.support:design is served
 * only by Google's repository): a row of text tabs bound to a ViewPager. Tapping a tab shows its page; the tab of
 * the page shown is marked with the accent colour and a bar under it. The tabs follow the pager by checking its
 * current page before each drawing, as the pager's single page-change listener (support-v4 19.1.0) stays the app's.
 */
package android.support.design.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends HorizontalScrollView {
	/** Tabs share the width equally. */
	public static final int MODE_FIXED = 1;

	/**
	 * The selected and other tab colours are fixed here, and the attributes given to the
	 * constructor are never read for tab mode or colours, unlike the design library, which takes
	 * these from the layout's attributes and theme.
	 */
	private static final int COLOR_SELECTED = 0xff4cc8c8;
	private static final int COLOR_NORMAL = 0xff999999;

	private final List<Tab> tabs = new ArrayList<Tab>();
	private final Strip strip;
	private int tabMode = MODE_FIXED;
	private int selected = -1;
	private ViewPager viewPager;

	public TabLayout(Context context) {
		this(context, null);
	}

	public TabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		strip = new Strip(context);
		addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (viewPager != null && viewPager.getCurrentItem() != selected
						&& viewPager.getCurrentItem() < tabs.size()) {
					select(viewPager.getCurrentItem());
				}
				return true;
			}
		});
	}

	public void setTabMode(int mode) {
		tabMode = mode;
		setFillViewport(mode == MODE_FIXED);
		for (Tab tab : tabs) {
			tab.view.setLayoutParams(tabLayoutParams());
		}
	}

	public Tab newTab() {
		return new Tab(getContext());
	}

	public void addTab(final Tab tab) {
		final int index = tabs.size();
		tabs.add(tab);
		tab.view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewPager != null) {
					viewPager.setCurrentItem(index);
				}
				select(index);
			}
		});
		strip.addView(tab.view, tabLayoutParams());
		if (selected < 0) {
			select(0);
		}
	}

	public void setupWithViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// A pager with no adapter gives an empty row of tabs in this stub, unlike the design
		// library, whose setupWithViewPager throws IllegalArgumentException for it.
		setTabsFromPagerAdapter(viewPager.getAdapter());
	}

	public void setTabsFromPagerAdapter(PagerAdapter adapter) {
		tabs.clear();
		strip.removeAllViews();
		selected = -1;
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			addTab(newTab().setText(adapter.getPageTitle(i)));
		}
		if (viewPager != null && viewPager.getCurrentItem() < tabs.size()) {
			select(viewPager.getCurrentItem());
		}
	}

	private LinearLayout.LayoutParams tabLayoutParams() {
		return tabMode == MODE_FIXED ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	private void select(int index) {
		selected = index;
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).view.setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
			tabs.get(i).view.setSelected(i == index);
		}
		if (index >= 0 && index < tabs.size()) {
			View tabView = tabs.get(index).view;
			smoothScrollTo(tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2, 0);
		}
		strip.invalidate();
	}

	/** One tab: its text. */
	public static class Tab {
		final TextView view;

		Tab(Context context) {
			view = new TextView(context);
			view.setGravity(Gravity.CENTER);
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			view.setPadding(pad, pad, pad, pad);
			view.setTextColor(COLOR_NORMAL);
		}

		public Tab setText(CharSequence text) {
			view.setText(text);
			return this;
		}
	}

	/** The row of tab views, with the bar under the selected one. */
	private class Strip extends LinearLayout {
		private final Paint paint = new Paint();
		private final int barHeight;

		Strip(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			setWillNotDraw(false);
			paint.setColor(COLOR_SELECTED);
			barHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (selected >= 0 && selected < getChildCount()) {
				View tab = getChildAt(selected);
				canvas.drawRect(tab.getLeft(), getHeight() - barHeight, tab.getRight(), getHeight(), paint);
			}
		}
	}
}

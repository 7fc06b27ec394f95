package com.zenrodor.ixbelio.android.ui.listener;

/**
 * Receives page scroll progress and the index of a newly selected page.
 */
public interface OnMyPageChangeListener {
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels);

	public void onPageSelected(int position);

}

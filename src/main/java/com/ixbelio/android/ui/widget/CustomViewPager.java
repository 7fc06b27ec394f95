/*
 * ViewPager whose paging can be switched off with setScrollble; when off, touches are neither
 * intercepted from children nor used for paging.
 */
package com.ixbelio.android.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
	private boolean scrollble = true;

	public CustomViewPager(Context context) {
		super(context);

	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public boolean isScrollble() {
		return scrollble;
	}

	public void setScrollble(boolean scrollble) {
		this.scrollble = scrollble;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.e("MyViewPager", event.toString());
		// When off, returns true so the event is consumed without paging; every event is also
		// logged at error level.
		return !scrollble || super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return scrollble && super.onInterceptTouchEvent(event);
	}

}

/*
 * Stand-in for com.daimajia.swipe.SwipeLayout (AndroidSwipeLayout is not served by any registry): a list row whose
 * last child (the surface) slides left when swiped, showing the views before it (the bottom, e.g. a delete button)
 * at the right edge. Released past half of the bottom's width it stays open, otherwise it closes; close() shuts it
 * at once (used when a row view is reused).
 */
package com.daimajia.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
	private final ViewDragHelper dragHelper;
	/** Left edge of the surface: 0 closed, -getDragDistance() open. */
	private int surfaceLeft;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				return child == getSurfaceView() && getDragDistance() > 0;
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				return getDragDistance();
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				return Math.max(-getDragDistance(), Math.min(0, left));
			}

			@Override
			public void onViewCaptured(View capturedChild, int activePointerId) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				surfaceLeft = left;
			}

			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				int distance = getDragDistance();
				boolean open = xvel < 0 || (xvel == 0 && surfaceLeft < -distance / 2);
				dragHelper.settleCapturedViewAt(open ? -distance : 0, releasedChild.getTop());
				ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
			}
		});
	}

	/** Shuts the row at once. */
	public void close() {
		// No slide happens here: the surface jumps shut, whereas the library's close() with no
		// arguments animates it closed.
		dragHelper.abort();
		View surface = getSurfaceView();
		if (surface != null) {
			surface.offsetLeftAndRight(-surface.getLeft());
		}
		surfaceLeft = 0;
	}

	private View getSurfaceView() {
		return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
	}

	private int getDragDistance() {
		int distance = 0;
		for (int i = 0; i < getChildCount() - 1; i++) {
			distance = Math.max(distance, getChildAt(i).getMeasuredWidth());
		}
		return distance;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int height = bottom - top;
		for (int i = 0; i < getChildCount() - 1; i++) {
			View child = getChildAt(i);
			child.layout(width - child.getMeasuredWidth(), 0, width, height);
		}
		View surface = getSurfaceView();
		if (surface != null) {
			surface.layout(surfaceLeft, 0, surfaceLeft + width, height);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}
}

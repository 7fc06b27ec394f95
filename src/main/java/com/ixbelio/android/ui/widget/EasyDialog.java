/*
 * Popup anchored to a view, built from chained setters that only record settings while show does
 * the work. show measures the content container against the screen width minus the side margins
 * and sizes the PopupWindow to match. It then centres the popup horizontally on the attached view
 * within the margins, places it just above or below that view, and runs the optional show
 * animation. dismiss plays the optional dismiss animation first and closes the popup when it ends.
 * show does nothing unless setLocationByAttachedView was called.
 */
package com.ixbelio.android.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * 依附于某个控件弹出的浮层：内容放在控件的上方或下方，左右留边距，可带平移动画
 */
public class EasyDialog {
	/** 浮层在依附控件的上方 */
	public static final int GRAVITY_TOP = 0;
	/** 浮层在依附控件的下方 */
	public static final int GRAVITY_BOTTOM = 1;
	/** 动画方向：横向 */
	public static final int DIRECTION_X = 0;
	/** 动画方向：纵向 */
	public static final int DIRECTION_Y = 1;

	private Context context;
	/**
	 * Holds the layout and is the target of both translation animations.
	 */
	private FrameLayout mContainer;
	private PopupWindow mPopupWindow;
	private View mAttachedView;
	private int mGravity = GRAVITY_BOTTOM;
	private boolean mMatchParent = true;
	private int mMarginLeft;
	private int mMarginRight;
	private ObjectAnimator mShowAnimator;
	private ObjectAnimator mDismissAnimator;

	public EasyDialog(Context context) {
		this.context = context;
		mContainer = new FrameLayout(context);
		mPopupWindow = new PopupWindow(mContainer, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A transparent background, so only the container's own colour shows.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public EasyDialog setLayout(View layout) {
		mContainer.removeAllViews();
		mContainer.addView(layout);
		return this;
	}

	public EasyDialog setBackgroundColor(int color) {
		mContainer.setBackgroundColor(color);
		return this;
	}

	public EasyDialog setGravity(int gravity) {
		mGravity = gravity;
		return this;
	}

	public EasyDialog setAnimationTranslationShow(int direction, int duration, float... values) {
		// The values are translation offsets in pixels on the chosen axis; any direction other
		// than DIRECTION_X animates Y.
		mShowAnimator = ObjectAnimator.ofFloat(mContainer, direction == DIRECTION_X ? "translationX" : "translationY", values);
		mShowAnimator.setDuration(duration);
		return this;
	}

	public EasyDialog setAnimationTranslationDismiss(int direction, int duration, float... values) {
		mDismissAnimator = ObjectAnimator.ofFloat(mContainer, direction == DIRECTION_X ? "translationX" : "translationY", values);
		mDismissAnimator.setDuration(duration);
		return this;
	}

	public EasyDialog setLocationByAttachedView(View attachedView) {
		mAttachedView = attachedView;
		return this;
	}

	public EasyDialog setTouchOutsideDismiss(boolean touchOutsideDismiss) {
		mPopupWindow.setOutsideTouchable(touchOutsideDismiss);
		mPopupWindow.setFocusable(touchOutsideDismiss);
		return this;
	}

	public EasyDialog setMatchParent(boolean matchParent) {
		mMatchParent = matchParent;
		return this;
	}

	public EasyDialog setMarginLeftAndRight(int left, int right) {
		mMarginLeft = left;
		mMarginRight = right;
		return this;
	}

	public void show() {
		if (mAttachedView == null) {
			return;
		}
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int maxWidth = Math.max(0, screenWidth - mMarginLeft - mMarginRight);
		// Width is exactly maxWidth when matching the parent and at most maxWidth otherwise.
		// Height is unconstrained, so the popup is as tall as its content.
		mContainer.measure(View.MeasureSpec.makeMeasureSpec(maxWidth,
				mMatchParent ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int width = mMatchParent ? maxWidth : mContainer.getMeasuredWidth();
		int height = mContainer.getMeasuredHeight();
		mPopupWindow.setWidth(width);
		mPopupWindow.setHeight(height);

		int[] location = new int[2];
		mAttachedView.getLocationOnScreen(location);
		int x = location[0] + mAttachedView.getWidth() / 2 - width / 2;
		// Clamped into the margins: on a 1080 px screen with 20 px margins and a 300 px popup, an
		// anchor centred at 950 gives 800, which is clamped to 1080 − 20 − 300 = 760.
		x = Math.max(mMarginLeft, Math.min(x, screenWidth - mMarginRight - width));
		// Top placement subtracts the measured height so the popup's bottom meets the anchor's
		// top.
		int y = mGravity == GRAVITY_TOP ? location[1] - height : location[1] + mAttachedView.getHeight();
		mPopupWindow.showAtLocation(mAttachedView, Gravity.LEFT | Gravity.TOP, x, y);
		if (mShowAnimator != null) {
			mShowAnimator.start();
		}
	}

	public void dismiss() {
		// Ignores calls while the popup is hidden or a dismiss animation is already playing, so
		// repeated taps do not restart it.
		if (!mPopupWindow.isShowing() || (mDismissAnimator != null && mDismissAnimator.isRunning())) {
			return;
		}
		if (mDismissAnimator == null) {
			mPopupWindow.dismiss();
			return;
		}
		// Clears the listener left by any earlier dismiss, so only one close runs per animation.
		mDismissAnimator.removeAllListeners();
		mDismissAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mPopupWindow.dismiss();
			}
		});
		mDismissAnimator.start();
	}
}

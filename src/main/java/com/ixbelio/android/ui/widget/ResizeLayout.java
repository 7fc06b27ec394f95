/*
 * Reports the soft keyboard's state by watching this layout's own height, which only changes on
 * keyboard events if the window resizes for the keyboard. onMeasure gives an early SHOWING when
 * the incoming height is smaller than the current one; onSizeChanged then reports SHOW on a shrink
 * or HIDE on a growth, and mShowing prevents repeat SHOWING calls.
 */
package com.ixbelio.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 根据自身高度的变化判断软键盘的显示与隐藏（窗口需为adjustResize）
 */
public class ResizeLayout extends LinearLayout {
	/** 软键盘已经显示出来 */
	public static final int KEYBOARD_STATE_SHOW = -1;
	/** 软键盘正在显示（布局即将变矮，尚未显示出来） */
	public static final int KEYBOARD_STATE_SHOWING = -2;
	/** 软键盘隐藏 */
	public static final int KEYBOARD_STATE_HIDE = -3;

	private IOnKeyboardStateChangedListener mListener;
	private boolean mShowing;

	public interface IOnKeyboardStateChangedListener {
		void onKeyboardStateChanged(int state);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// getHeight() is still the old size during measure, so a smaller measured height means a
		// shrink is about to happen; zero means the view has not been laid out yet.
		if (!mShowing && getHeight() > 0 && height < getHeight() && mListener != null) {
			mShowing = true;
			mListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOWING);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// An old height of 0 is the first layout, not a keyboard change.
		if (oldh == 0 || mListener == null) {
			return;
		}
		if (h < oldh) {
			mShowing = true;
			mListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
		} else if (h > oldh) {
			mShowing = false;
			mListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
		}
	}
}

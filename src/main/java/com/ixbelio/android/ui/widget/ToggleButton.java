/*
 * Draws a rounded track, green when on and light gray when off, with a white knob at the matching
 * end. A click flips the state, redraws and notifies the listener, while setToggleOn and
 * setToggleOff change only what is drawn. The view asks for 50 by 30 dp and scales its drawing to
 * whatever size it is given.
 */
package com.ixbelio.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换开/关并回调OnToggleChanged；setToggleOn/Off只改变显示
 */
public class ToggleButton extends View {
	private boolean mToggleOn;
	private OnToggleChanged mListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only user clicks reach the listener, with the new state already stored.
				mToggleOn = !mToggleOn;
				invalidate();
				if (mListener != null) {
					mListener.onToggle(mToggleOn);
				}
			}
		});
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		mListener = listener;
	}

	/**
	 * Sets the state without calling the listener, so code can restore a saved state without
	 * triggering a callback.
	 */
	public void setToggleOn() {
		mToggleOn = true;
		invalidate();
	}

	public void setToggleOff() {
		mToggleOn = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps the 50 by 30 dp default unless the parent's spec requires another
		// size.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The track's height is limited by the view's height and by half its width, and its width
		// is 5/3 of that height. For a 150 by 90 view, height is min(90, 75) = 75, width 125, left
		// 12.5 and top 7.5.
		float height = Math.min(getHeight(), getWidth() / 2f);
		float width = height * 5 / 3;
		float left = (getWidth() - width) / 2;
		float top = (getHeight() - height) / 2;
		mRect.set(left, top, left + width, top + height);
		mPaint.setColor(mToggleOn ? Color.parseColor("#4ebb7f") : Color.parseColor("#e3e3e3"));
		canvas.drawRoundRect(mRect, height / 2, height / 2, mPaint);
		// The knob leaves a gap of height/15 inside the track, and its centre sits half a track
		// height in from the on or off end.
		float radius = height / 2 - height / 15;
		float cx = mToggleOn ? left + width - height / 2 : left + height / 2;
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(cx, top + height / 2, radius, mPaint);
	}
}

/*
 * Ring-shaped value picker. A grey 270-degree track is drawn with a green arc over the part from
 * min up to the current value, and the rounded value plus a unit suffix sits in the centre.
 * Dragging on the ring maps the touch angle linearly onto [min, max]. Every setter clamps the
 * value into that range.
 */
package com.ixbelio.android.ui.teaman.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 环形取值控件：在[min, max]之间取值，环上拖动改变数值，中间显示“数值+单位”
 * （如温度60~100°、时间0~430s）
 */
public class ProgressView extends View {
	/**
	 * Canvas angles run clockwise from three o'clock, so starting at 135 and sweeping 270 leaves a
	 * 90-degree gap centred at the bottom.
	 */
	private static final float START_ANGLE = 135;
	private static final float SWEEP_ANGLE = 270;

	private int mMax = 100;
	private int mMin = 0;
	/**
	 * Kept as a float so addProgress and descProgress can step by fractions; getProgress rounds
	 * it, e.g. 59.6 gives 60.
	 */
	private float mProgress;
	private String mExtText = "";
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressView setExtText(String extText) {
		mExtText = extText;
		return this;
	}

	/** 设置取值范围 */
	public ProgressView set(int max, int min) {
		// Arguments come max first, e.g. set(100, 60). The current value is re-clamped into the
		// new range, but nothing is redrawn here.
		mMax = max;
		mMin = min;
		mProgress = clamp(mProgress);
		return this;
	}

	public void setProgress(int progress) {
		mProgress = clamp(progress);
		invalidate();
	}

	public int getProgress() {
		return Math.round(mProgress);
	}

	public void addProgress(float step) {
		mProgress = clamp(mProgress + step);
		invalidate();
	}

	public void descProgress(float step) {
		mProgress = clamp(mProgress - step);
		invalidate();
	}

	private float clamp(float value) {
		// Pins the value into [mMin, mMax]; e.g. with 60..100, 120 becomes 100 and 10 becomes 60.
		return Math.max(mMin, Math.min(mMax, value));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		float ringWidth = 8 * density;
		// The ring is inset by its own stroke width; e.g. a 200x200 px view at density 2 gives
		// ringWidth 16 and radius 84. Too small a view draws nothing.
		float radius = Math.min(getWidth(), getHeight()) / 2f - ringWidth;
		if (radius <= 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(ringWidth);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setColor(Color.parseColor("#e3e3e3"));
		canvas.drawArc(mOval, START_ANGLE, SWEEP_ANGLE, false, mPaint);
		mPaint.setColor(Color.parseColor("#4caf50"));
		// The fraction of the range covered by the value, e.g. 80 in 60..100 gives 0.5 and a
		// 135-degree green arc. An empty range draws no arc rather than dividing by zero.
		float ratio = mMax == mMin ? 0 : (mProgress - mMin) / (mMax - mMin);
		canvas.drawArc(mOval, START_ANGLE, SWEEP_ANGLE * ratio, false, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.parseColor("#333333"));
		// Text size follows the ring, e.g. radius 84 gives 33.6 px. The baseline is lowered by a
		// third of that size so the text sits roughly centred.
		mPaint.setTextSize(radius / 2.5f);
		String text = getProgress() + mExtText;
		canvas.drawText(text, cx - mPaint.measureText(text) / 2, cy + mPaint.getTextSize() / 3, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Keeps scrolling parents from taking over the drag while the ring is being moved.
			getParent().requestDisallowInterceptTouchEvent(true);
			// atan2 gives the touch direction in -180..180 degrees, measured clockwise from three
			// o'clock because screen y grows downward.
			double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
			// Adding 720 keeps the value positive before the modulo. A touch straight above the
			// centre gives angle -90, so the offset is 495 % 360 = 135, the middle of the sweep.
			float offset = (float) ((angle - START_ANGLE + 720) % 360);
			// Offsets above 270 fall in the bottom gap and leave the value unchanged; e.g.
			// straight below gives (90 - 135 + 720) % 360 = 315.
			if (offset <= SWEEP_ANGLE) {
				mProgress = clamp(mMin + offset / SWEEP_ANGLE * (mMax - mMin));
				invalidate();
			}
			// Consuming ACTION_DOWN is what makes the view receive the following ACTION_MOVE
			// events; other actions go to the default handling.
			return true;
		}
		return super.onTouchEvent(event);
	}
}

/*
 * Draws a gray ring with a white arc covering the current percentage, and writes that percentage
 * in the middle; setProgress clamps the value and triggers a redraw.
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
 * 圆环进度条，中间显示百分比（0~100）
 */
public class RoundProgressBar extends View {
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();
	private int mProgress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		// Clamped to 0 to 100: 120 becomes 100 and -5 becomes 0.
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		float ringWidth = 4 * density;
		// The ring fits inside the smaller side with room left for the stroke; a view too small
		// for that draws nothing.
		float radius = Math.min(getWidth(), getHeight()) / 2f - ringWidth;
		if (radius <= 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(ringWidth);
		mPaint.setColor(Color.GRAY);
		canvas.drawCircle(cx, cy, radius, mPaint);
		mPaint.setColor(Color.WHITE);
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// Starts at -90 degrees, the top, and sweeps clockwise: 25 percent gives 90 degrees.
		canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(14 * density);
		String text = mProgress + "%";
		// Centered horizontally by the measured text width; the baseline drops by a third of the
		// text size so the digits look vertically centered.
		canvas.drawText(text, cx - mPaint.measureText(text) / 2, cy + mPaint.getTextSize() / 3, mPaint);
	}
}

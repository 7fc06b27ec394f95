/*
 * Declares a callback contract for page scroll offsets and the newly selected page position.
 */
package com.zenrodor.ixbelio.android.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("DrawAllocation")
public class BorderTextView extends TextView {
	/**
	 * Inset in pixels for the right and bottom lines. In a 100x40 view they sit at x=99 and y=39,
	 * the last visible pixel column and row.
	 */
	private int sroke_width = 1;

	public BorderTextView(Context context) {
		super(context);
	}

	public BorderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.rgb(82, 202, 200));

		canvas.drawLine(0, 0, this.getWidth() - sroke_width, 0, paint);
		canvas.drawLine(0, 0, 0, this.getHeight() - sroke_width, paint);
		canvas.drawLine(this.getWidth() - sroke_width, 0,
				this.getWidth() - sroke_width, this.getHeight() - sroke_width,
				paint);
		canvas.drawLine(0, this.getHeight() - sroke_width,
				this.getWidth() - sroke_width, this.getHeight() - sroke_width,
				paint);

		// The border is drawn first, so the text is painted over it.
		super.onDraw(canvas);
	}

}

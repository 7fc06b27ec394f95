/*
 * Draws a round water gauge: two ring outlines, then, clipped to a circle a quarter of the screen
 * width across in radius, a filled body and two scrolling sine waves. startWave begins a Handler
 * loop that invalidates every 60 ms and advances tick once per frame, which shifts the wave phase.
 * Until the loop starts, or while the view has zero size, only a rectangle over the bottom half is
 * drawn. The loop is cancelled on detach and resumed on reattach.
 */
package com.zenrodor.ixbelio.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

public class WaterWaveView extends View {
	// wave phase step per tick
	private final float waveSpeed = 0.033f;
	private int mAlpha = 160 ;
	/**
	 * Its alpha byte is 0, but init calls setAlpha after setColor, so the paint ends up with alpha
	 * mAlpha (160).
	 */
	private final int mColor = 0x00fe6903;
	private float mAmplitude = 20;
	private final Paint mPaint = new Paint();

	private Handler mHandler;
	/**
	 * Frame counter that sets the phase of both waves.
	 */
	private long tick = 0;
	private boolean mStarted = false;
	private float mWateLevel = 0.7f;
	private Path mPath ;

	private int mScreenWidth ;
	private int mScreenHeight ;

	public WaterWaveView(Context context) {
		super(context);
		init(context);
	}
	public WaterWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void startWave (){
	    // Only the first call starts the loop; later calls do nothing.
	    if (!mStarted) {
            tick = 0;
            mStarted = true;
            mHandler.sendEmptyMessage(0);
        }
	}

	private String text;

	public void setText(String text){
		this.text = text;
		postInvalidate();
	}

	private final Paint textPaint = new Paint();
	private int textColor = 0xffffffff;
	private int textSize = 80;
	private void init(Context context) {
		mPaint.setStrokeWidth(1.0f);
		mPaint.setColor(mColor);
		mPaint.setAlpha(mAlpha);
		mPath = new Path();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The circle size comes from the screen width, not from the view's own size.
		mScreenWidth = wm.getDefaultDisplay().getWidth();
		mScreenHeight= wm.getDefaultDisplay().getHeight();
		textPaint.setAntiAlias(true);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		text = "90 ℃";
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					WaterWaveView.this.invalidate();
					// Each message schedules the next one while mStarted is true; the shown code
					// never clears the flag.
					if (mStarted) {
						mHandler.sendEmptyMessageDelayed(0, 60);
					}
				}
			}
		};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        canvas.save();
        int width = getWidth();
		int height = getHeight();
		int x = getLeft();
		int y = getTop();
		// In this early return the rectangle is drawn without the clip.
		if (!mStarted || width == 0 || height == 0){
			canvas.drawRect(0, height/2, width, height, mPaint);
			return;
		}

		// Wraps at 8388607 frames, about 140 hours at one frame per 60 ms; the wave phase jumps
		// when it wraps.
		if(tick >= (1 << 23)-1) {
			tick = 0;
		}

		++tick;
		// Example: height 400 and level 0.7 give waterLevelY 120; with amplitude 20, waveTop is
		// 140.
		float waterLevelY = height * (1.0f - mWateLevel);
		int waveTop = (int) (mAmplitude + waterLevelY);
		textPaint.setColor(Color.argb(160, 102, 200, 202));
		textPaint.setStyle(Paint.Style.STROKE);//把画笔变成空心的

		textPaint.setStrokeWidth(12);
		// Ring radii of screenWidth/4+12 and +1 sit just outside the clip circle of screenWidth/4;
		// a 1080 px screen gives a 270 px clip radius.
		canvas.drawCircle(width/2, height/2, mScreenWidth/4 +12, textPaint);
        textPaint.setColor(Color.GRAY);
        textPaint.setStrokeWidth(1);
		canvas.drawCircle(width/2, height/2, mScreenWidth/4 + 1, textPaint);
		mPath.reset();
		mPath.addCircle(width / 2, height / 2, mScreenWidth / 4, Path.Direction.CCW);
		// Everything drawn after this stays inside the circle until restore.
		canvas.clipPath(mPath);

		canvas.drawRect(0, waveTop, width, height, mPaint);
		// Drawn twice, so the body below waveTop gets two layers of the translucent paint.
		canvas.drawRect(0, waveTop, width, height, mPaint);

		float textWidth = textPaint.measureText(text);
		float textHeight = (float) (height * 0.9);
		textPaint.setColor(textColor);
		textPaint.setStyle(Paint.Style.FILL);

		int prevX = 0;
		// Simplifies to sin(2π(i/width + tick·0.033)): one cycle across the width, moving 0.033
		// cycle per frame, so about 30 frames per cycle.
		int prevY = (int) (waterLevelY - mAmplitude * Math.sin(Math.PI * (2 * (0 + tick * width * waveSpeed)) / width));
		int prevY2 = (int) (waterLevelY - mAmplitude * Math.sin(Math.PI * (2.5f * (0 + tick * width * waveSpeed)) / width));
		for (int i = 0; i < width; i++) {
			int aX = i;
			int aY = (int) (waterLevelY - mAmplitude * Math.sin(Math.PI * (2 * (i + tick * width * waveSpeed)) / width));
			canvas.drawLine(prevX, prevY, aX, aY, mPaint);
			// Each column is joined down to waveTop, the lowest any wave point can reach, so the
			// wave meets the filled body without a gap.
			canvas.drawLine(aX, aY, aX, waveTop, mPaint);
			prevY = aY;

			// The 2.5 factor gives 1.25 cycles across the width and a faster phase, so the two
			// waves drift apart.
			int aY2 = (int) (waterLevelY - mAmplitude * Math.sin(Math.PI * (2.5f * (i + tick * width * waveSpeed)) / width));
			canvas.drawLine(prevX, prevY2, aX, aY2, mPaint);
			canvas.drawLine(aX, aY2, aX, waveTop, mPaint);
			prevY2 = aY2;

			prevX = aX;
		}
		canvas.restore();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mStarted) {
			// Clearing queued messages first keeps a single redraw loop.
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loop while detached.
		mHandler.removeMessages(0);
		super.onDetachedFromWindow();
	}

	public void setAmplitude(float amplitude) {
		// Applies on the next redraw; no invalidate is called here.
		this.mAmplitude = amplitude;
	}

	public void setWaterAlpha(float alpha) {
		// Maps 0..1 to 0..255 with truncation; 0.5 gives 127.
		this.mAlpha = (int) (alpha * 255);
		mPaint.setAlpha(mAlpha);
	}

	public void setWaterLevel(float level) {
		// Applies on the next redraw; 1.0 puts the calm water line at the top edge.
		mWateLevel = level;
	}

}

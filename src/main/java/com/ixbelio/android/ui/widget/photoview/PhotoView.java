/*
 * Shows an image fitted to the view and lets the user pinch, double-tap and drag to zoom between
 * 1x and 3x. mBaseMatrix holds the fit, mSuppMatrix the user's zoom and pan, and applyMatrix
 * combines them into the drawn matrix; a new drawable or a new size starts over from the fit. A
 * single tap reports its position as fractions of the view size, and while zoomed the parent is
 * asked not to intercept touches.
 */
package com.ixbelio.android.ui.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 查看大图的ImageView：可双指缩放、双击放大/还原、缩放后拖动，单击回调OnPhotoTapListener
 */
public class PhotoView extends ImageView {
	private static final float MAX_SCALE = 3f;

	private boolean mZoomable = true;
	/**
	 * Total user zoom on top of the fit, kept between 1 and MAX_SCALE.
	 */
	private float mScale = 1f;
	private Matrix mBaseMatrix = new Matrix();
	private Matrix mSuppMatrix = new Matrix();
	private Matrix mDrawMatrix = new Matrix();
	private PhotoViewAttacher.OnPhotoTapListener mPhotoTapListener;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Calls the superclass directly so the image matrix is what positions the drawable.
		super.setScaleType(ScaleType.MATRIX);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mPhotoTapListener != null && getWidth() > 0 && getHeight() > 0) {
					mPhotoTapListener.onPhotoTap(PhotoView.this, e.getX() / getWidth(), e.getY() / getHeight());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mZoomable) {
					// Zoomed in, this returns to 1x; at 1x it goes to 2x. For example, at 1.5 the
					// factor is 1/1.5, and at 1 the factor is 2.
					zoom(mScale > 1f ? 1f / mScale : 2f / mScale, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Drags pan only when zoomed; the distances run from the new point to the old one,
				// hence the negation.
				if (mScale > 1f) {
					mSuppMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
				}
				return true;
			}
		});
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (mZoomable) {
					zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				}
				return true;
			}
		});
	}

	public void setZoomable(boolean zoomable) {
		mZoomable = zoomable;
		if (!zoomable) {
			zoom(1f / mScale, getWidth() / 2f, getHeight() / 2f);
		}
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		if (getParent() != null) {
			// While zoomed, a parent such as a pager is kept from taking the drag, so the drag
			// pans the image.
			getParent().requestDisallowInterceptTouchEvent(mScale > 1f);
		}
		return true;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (mBaseMatrix != null) { // ImageView的构造函数里也会调到这里，那时字段尚未初始化
			resetMatrix();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	private void zoom(float factor, float focusX, float focusY) {
		// Clamps the resulting scale and recomputes the factor actually applied: at 2.5 with a
		// factor of 1.6, the target 4 is clamped to 3, so the factor becomes 1.2.
		float target = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
		factor = target / mScale;
		mScale = target;
		mSuppMatrix.postScale(factor, factor, focusX, focusY);
		// Back at 1x, any leftover pan is dropped so the image fits exactly again.
		if (mScale == 1f) {
			mSuppMatrix.reset();
		}
		applyMatrix();
	}

	/** 图片按fitCenter放进控件，再叠加用户的缩放与拖动 */
	private void resetMatrix() {
		Drawable d = getDrawable();
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		mScale = 1f;
		// With no drawable, an empty intrinsic size or no width yet, the base matrix stays
		// identity; onSizeChanged runs this again once the view has a size.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private void applyMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		// The user matrix is applied after the fit, so zoom focus and pan work in view
		// coordinates.
		mDrawMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDrawMatrix);
	}
}

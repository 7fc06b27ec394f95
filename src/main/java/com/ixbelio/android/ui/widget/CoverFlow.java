/*
 * Draws a Gallery as a cover flow: getChildStaticTransformation turns each child ImageView about
 * its vertical axis by an angle grown from its offset to the content center cached in
 * onSizeChanged, and transformImageBitmap builds that child's matrix with one shared Camera.
 */
package com.ixbelio.android.ui.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

public class CoverFlow extends Gallery
{
	private Camera mCamera = new Camera();

	private int mMaxRotationAngle = 45;

	private int mMaxZoom = -120;

	/**
	 * Zero until the first onSizeChanged, so offsets measured before that are taken from the left
	 * edge.
	 */
	private int mCoveflowCenter;

	public CoverFlow(android.content.Context context, android.util.AttributeSet attrs)
	{
		super(context, attrs);

	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t)
	{
		final int childCenter = getCenterOfView(child);
		final int childWidth = child.getWidth();
		int rotationAngle = 0;

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		if (childCenter == mCoveflowCenter)
		{
			// Children must be ImageViews, or this cast throws.
			transformImageBitmap((ImageView) child, t, 0);
		}
		else
		{
			// Offset in child widths times the limit: center 240, child center 120 and width 120
			// give 45; a child two widths away gives 90, which is clamped to 45.
			rotationAngle = (int) (((float) (mCoveflowCenter - childCenter) / childWidth) * mMaxRotationAngle);
			if (Math.abs(rotationAngle) > mMaxRotationAngle)
			{
				rotationAngle = (rotationAngle < 0) ? -mMaxRotationAngle : mMaxRotationAngle;
			}
			transformImageBitmap((ImageView) child, t, rotationAngle);
		}

		return true;
	}

	private void transformImageBitmap(ImageView child, Transformation t, int rotationAngle)
	{
		// save and restore keep the Camera's moves from piling up across children.
		mCamera.save();
		final Matrix imageMatrix = t.getMatrix();
		final int imageHeight = child.getLayoutParams().height;
		final int imageWidth = child.getLayoutParams().width;
		final int rotation = Math.abs(rotationAngle);

		mCamera.translate(0.0f, 0.0f, 100.0f);

		if (rotation < mMaxRotationAngle)
		{
			// With the defaults, angle 0 adds -120 to the 100 above, a net -20 that draws the flat
			// cover nearest; angle 30 nets 25, and at 45 no zoom is added, leaving 100.
			float zoomAmount = (float) (mMaxZoom + (rotation * 1.5));
			mCamera.translate(0.0f, 0.0f, zoomAmount);
		}

		mCamera.rotateY(rotationAngle);
		mCamera.getMatrix(imageMatrix);
		// Pivots on the image center taken from layout params, so children need fixed pixel sizes.
		imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
		imageMatrix.postTranslate((imageWidth / 2), (imageHeight / 2));
		mCamera.restore();
	}

	private static int getCenterOfView(View view)
	{
		return view.getLeft() + view.getWidth() / 2;
	}

	private int getCenterOfCoverflow()
	{
		// Width 500 with paddings 20 and 40 gives 440 / 2 + 20 = 240.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		mCoveflowCenter = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// Super is not called, so the Gallery's fling scroll never starts.
		return false;
	}

	public int getMaxRotationAngle()
	{
		return mMaxRotationAngle;
	}

	public void setMaxRotationAngle(int maxRotationAngle)
	{
		mMaxRotationAngle = maxRotationAngle;
	}

	public int getMaxZoom()
	{
		return mMaxZoom;
	}

	public void setMaxZoom(int maxZoom)
	{
		mMaxZoom = maxZoom;
	}
}

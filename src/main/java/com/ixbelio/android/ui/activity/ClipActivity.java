/*
 * Crops a square out of an image file: onCreate decodes the path extra, downsampled by decode, and
 * hosts a ClipView that fits the image to the view and overlays a draggable, pinch-resizable
 * square kept in bitmap pixels. On confirm, getClip hands that square to save, which writes it as
 * a JPEG in the cache directory. The file path goes back as the path extra with RESULT_OK, while
 * an unreadable file or cancel ends with RESULT_CANCELED.
 */
package com.ixbelio.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelio.teaman.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片：显示 path 指向的图片和一个正方形选框（拖动移动，双指缩放），
 * 完成后把框内的正方形图片存到缓存目录，以 path 返回给调用的页面。
 */
public class ClipActivity extends Activity implements View.OnClickListener {

	/** 裁剪结果的最大边长 */
	private static final int OUT_SIZE = 640;
	/** 读入图片的最大边长 */
	private static final int MAX_SIZE = 2048;

	private Bitmap mBitmap;
	private ClipView mClipView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_clip);
		String path = getIntent().getStringExtra("path");
		mBitmap = path == null ? null : decode(path);
		// decodeFile returns null for an unreadable file; the screen closes before the view is
		// built, so the rest of the code can rely on mBitmap being set.
		if (mBitmap == null) {
			Toast.makeText(this, getString(R.string.clip_open_error), Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		((TextView) findViewById(R.id.clip_title_tv)).setText(R.string.clip_title);
		findViewById(R.id.clip_cancel).setOnClickListener(this);
		findViewById(R.id.clip_ok).setOnClickListener(this);
		mClipView = new ClipView(this, mBitmap);
		((FrameLayout) findViewById(R.id.clip_content)).addView(mClipView,
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clip_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.clip_ok:
			String out = save(mClipView.getClip());
			// On a write failure the screen stays open so the user can retry or cancel.
			if (out == null) {
				Toast.makeText(this, getString(R.string.clip_save_error), Toast.LENGTH_SHORT).show();
				return;
			}
			Intent data = new Intent();
			data.putExtra("path", out);
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}

	/** 读入图片，过大时按2的倍数缩小 */
	private static Bitmap decode(String path) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		int sample = 1;
		// Doubles the sample until both sides fit MAX_SIZE: 5000 x 3000 passes 1 and 2 and stops
		// at 4, giving 1250 x 750. An unreadable file reports -1 sizes, so the loop stops at 1 and
		// the second decodeFile returns null.
		while (bounds.outWidth / sample > MAX_SIZE || bounds.outHeight / sample > MAX_SIZE) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 把图片上 clip 区域的正方形存成 jpg，返回文件路径 */
	private String save(Rect clip) {
		// The crop's width capped at OUT_SIZE: a 300 px crop stays 300, while a 1500 px crop is
		// scaled down to 640.
		int size = Math.min(OUT_SIZE, clip.width());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		new Canvas(out).drawBitmap(mBitmap, clip, new Rect(0, 0, size, size), new Paint(Paint.FILTER_BITMAP_FLAG));
		File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 显示整张图片和正方形选框；选框的位置和大小按图片的像素记，开始时是居中的最大正方形。
	 */
	private static class ClipView extends View {
		private final Bitmap bitmap;
		/** 选框：图片像素坐标 */
		private float left, top, side;
		private float lastX, lastY;
		private final Paint shade = new Paint();
		private final Paint frame = new Paint();
		private final ScaleGestureDetector scaler;

		ClipView(Context context, Bitmap bitmap) {
			super(context);
			this.bitmap = bitmap;
			// Starts as the largest centred square: for an 800 x 600 image, side is 600, left 100
			// and top 0.
			side = Math.min(bitmap.getWidth(), bitmap.getHeight());
			left = (bitmap.getWidth() - side) / 2;
			top = (bitmap.getHeight() - side) / 2;
			shade.setColor(0x99000000);
			frame.setColor(Color.WHITE);
			frame.setStyle(Paint.Style.STROKE);
			frame.setStrokeWidth(3);
			scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					float max = Math.min(ClipView.this.bitmap.getWidth(), ClipView.this.bitmap.getHeight());
					// Spreading fingers, a factor above 1, shrinks the box, and the side stays
					// between a fifth of the shorter image side and that whole side. With a 600 px
					// short side and side 300, factor 2 gives 150, and factor 0.2 gives 1500,
					// clamped to 600.
					float newSide = Math.max(max / 5, Math.min(max, side / detector.getScaleFactor()));
					// Shifting by half the change keeps the centre still; move(0, 0) after the new
					// side is set clamps the box back inside the image.
					move((side - newSide) / 2, (side - newSide) / 2);
					side = newSide;
					move(0, 0);
					return true;
				}
			});
		}

		/** 选框区域（图片像素） */
		Rect getClip() {
			return new Rect(Math.round(left), Math.round(top), Math.round(left + side), Math.round(top + side));
		}

		/** 图片显示时的缩放比例 */
		private float scale() {
			// Before layout the view has no size; returning 1 keeps the touch deltas from being
			// divided by a zero scale.
			if (getWidth() == 0 || getHeight() == 0) {
				return 1;
			}
			// Fit-inside scale: a 2000 x 1000 bitmap in a 1000 x 1000 view gives min(0.5, 1.0) =
			// 0.5.
			return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		}

		/** 移动选框，不出图片 */
		private void move(float dx, float dy) {
			left = Math.max(0, Math.min(bitmap.getWidth() - side, left + dx));
			top = Math.max(0, Math.min(bitmap.getHeight() - side, top + dy));
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float s = scale();
			float x0 = (getWidth() - bitmap.getWidth() * s) / 2;
			float y0 = (getHeight() - bitmap.getHeight() * s) / 2;
			RectF image = new RectF(x0, y0, x0 + bitmap.getWidth() * s, y0 + bitmap.getHeight() * s);
			canvas.drawBitmap(bitmap, null, image, null);
			RectF box = new RectF(x0 + left * s, y0 + top * s, x0 + (left + side) * s, y0 + (top + side) * s);
			// Four rectangles dim the image above, below, left and right of the box, leaving the
			// box itself undimmed.
			canvas.drawRect(image.left, image.top, image.right, box.top, shade);
			canvas.drawRect(image.left, box.bottom, image.right, image.bottom, shade);
			canvas.drawRect(image.left, box.top, box.left, box.bottom, shade);
			canvas.drawRect(box.right, box.top, image.right, box.bottom, shade);
			canvas.drawRect(box, frame);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The detector sees every event first, so isInProgress is current when the move branch
			// checks it.
			scaler.onTouchEvent(event);
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// One finger and no pinch drags the box; dividing by the scale turns view pixels
				// into bitmap pixels, so a 50 px drag at scale 0.5 moves the box 100.
				if (!scaler.isInProgress() && event.getPointerCount() == 1) {
					move((event.getX() - lastX) / scale(), (event.getY() - lastY) / scale());
				}
				// Updated even during a pinch, so the box does not jump when a drag resumes.
				lastX = event.getX();
				lastY = event.getY();
				break;
			default:
				break;
			}
			return true;
		}
	}
}

/*
 * Stand-in for ImageItem of the com.king.photo picture picker (demo code that no registry serves): one chosen
 * picture, given as a bitmap or as the path of its file (decoded, scaled down, when first asked for).
 */
package com.king.photo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageItem {
	/** Largest side of a picture decoded from its file. */
	private static final int MAX_SIDE = 1024;

	public String imagePath;
	private Bitmap bitmap;

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		if (bitmap == null && imagePath != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, opts);
			int sample = 1;
			while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			bitmap = BitmapFactory.decodeFile(imagePath, opts);
		}
		return bitmap;
	}
}

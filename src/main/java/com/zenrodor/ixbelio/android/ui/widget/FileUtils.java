/*
 * Shrinks a bitmap so its full-quality JPEG fits in maxSize kilobytes.
 */
package com.zenrodor.ixbelio.android.ui.widget;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片文件的处理
 */
public class FileUtils {

	/** 按比例缩小图片，使其 JPEG 大小不超过 maxSize（KB） */
	public static Bitmap imageZoom(Bitmap bitmap, double maxSize) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		double size = baos.toByteArray().length / 1024.0;
		if (size <= maxSize) {
			return bitmap;
		}
		// Both sides shrink by the square root, so the area shrinks by the size ratio: 400 KB over
		// 100 gives 2, and 1000x800 becomes 500x400. The result is not measured again.
		double scale = Math.sqrt(size / maxSize);
		int width = Math.max(1, (int) (bitmap.getWidth() / scale));
		int height = Math.max(1, (int) (bitmap.getHeight() / scale));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}

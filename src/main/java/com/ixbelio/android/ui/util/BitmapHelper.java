/*
 * Shrinks an image file for upload in four steps. It decodes with a power-of-two subsample, scales
 * to fit the bounds, lowers JPEG quality until the size limit is met, and writes the result into
 * the app cache. Any decode or write failure falls back to the source path.
 */
package com.ixbelio.android.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片
 */
public class BitmapHelper {

	/**
	 * 把图片缩到maxWidth*maxHeight以内（横图按横向比较），再降低JPEG质量直到不超过maxSizeKB，
	 * 存到应用缓存目录。
	 *
	 * @param deleteSrc 压缩后是否删除原图
	 * @return 压缩后图片的路径；原图无法解码时返回原路径
	 */
	public static String compressBitmap(Context context, String srcPath, int maxWidth, int maxHeight, int maxSizeKB,
			boolean deleteSrc) {
		if (srcPath == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode reads the dimensions without allocating pixels; an undecodable file
		// leaves them non-positive.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int width = options.outWidth;
		int height = options.outHeight;
		if (width <= 0 || height <= 0) {
			return srcPath;
		}
		// The bounds follow the image's orientation; e.g. a 4000x3000 photo with limits 720 and
		// 1280 gets 1280 wide by 720 high.
		int boundW = width > height ? Math.max(maxWidth, maxHeight) : Math.min(maxWidth, maxHeight);
		int boundH = width > height ? Math.min(maxWidth, maxHeight) : Math.max(maxWidth, maxHeight);
		int sample = 1;
		// Doubles the subsample only while both halved sides still reach the bounds; e.g.
		// 4000x3000 against 1280x720 stops at 2, decoding about 2000x1500.
		while (width / (sample * 2) >= boundW && height / (sample * 2) >= boundH) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return srcPath;
		}
		// The final scale never enlarges; e.g. 2000x1500 gives min(0.64, 0.48) = 0.48, about
		// 960x720.
		float scale = Math.min(1f, Math.min((float) boundW / bitmap.getWidth(), (float) boundH / bitmap.getHeight()));
		if (scale < 1f) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			// createScaledBitmap may hand back the same bitmap, which must not be recycled while
			// still in use.
			if (scaled != bitmap) {
				bitmap.recycle();
				bitmap = scaled;
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality drops by 10 from 90 down to a floor of 10, so the output can still exceed
		// maxSizeKB.
		while (out.size() > maxSizeKB * 1024 && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		bitmap.recycle();
		// The name is derived from the MD5 of the source path, so compressing the same path again
		// overwrites the same cache file.
		File dest = new File(context.getCacheDir(), "compress_" + EncryptUtils.GetMD5Code(srcPath) + ".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(dest);
			out.writeTo(fos);
		} catch (IOException e) {
			e.printStackTrace();
			return srcPath;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The original is deleted only after the compressed copy has been written.
		if (deleteSrc) {
			new File(srcPath).delete();
		}
		return dest.getAbsolutePath();
	}
}

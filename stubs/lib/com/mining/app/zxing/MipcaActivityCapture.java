/*
 * Stand-in for MipcaActivityCapture of the zxing capture demo (demo code that no registry serves). The camera is a
 * device: instead of a camera preview, the stand-in asks for a picture that holds the code and decodes it with zxing
 * core. A decoded code is handed back as the extra "result" with RESULT_OK; a picture without a code gives RESULT_OK
 * without "result" (the callers then say the scan failed); no picture gives RESULT_CANCELED.
 */
package com.mining.app.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;

public class MipcaActivityCapture extends Activity {

	private static final int PICK_PICTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		startActivityForResult(pick, PICK_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent result = new Intent();
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
			Bundle bundle = new Bundle();
			bundle.putString("result", new QRCodeReader().decode(image).getText());
			result.putExtras(bundle);
		} catch (Exception e) {
			// no code in the picture: no "result"
			result.putExtras(new Bundle());
		}
		setResult(RESULT_OK, result);
		finish();
	}
}

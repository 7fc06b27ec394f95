package com.ixbelio.android.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixbelio.android.MyApplication;
import com.ixbelio.teaman.R;
import com.zenrodor.aloha.android.ui.util.ToastHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * 扫描二维码页面（发现tab标题栏的扫一扫）：从相机画面或相册里选的图片读出二维码，用H5页面打开其中的地址
 */
public class ScanQRCodePageActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final int REQUEST_PICTURE = 1;
	private static final int REQUEST_CAMERA = 2;
	/** 相册图片读取时的最大边长 */
	private static final int MAX_PICTURE_SIDE = 1024;

	private TextView mLeftTv;
	private TextView mTitleTV;
	private TextView mRightTv;
	private SurfaceView preview;

	private Camera camera;
	private boolean surfaceReady;
	private boolean scanned;
	private boolean cameraAsked;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_scanqrcodepage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void init() {
	}

	@Override
	protected void initViews() {
		mLeftTv = (TextView) findViewById(R.id.title_back);
		mTitleTV = (TextView) findViewById(R.id.title_tv);
		mRightTv = (TextView) findViewById(R.id.title_right);
		preview = (SurfaceView) findViewById(R.id.scan_preview);
		setTitleBarStyle(getResources().getString(R.string.scan_title));
	}

	@Override
	protected void initData() {
		preview.getHolder().addCallback(this);
	}

	@Override
	protected void setListener() {
		mLeftTv.setOnClickListener(this);
		mRightTv.setOnClickListener(this);
	}

	@Override
	public void setTitleBarStyle(String title) {
		mTitleTV.setText(title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_right:// 从相册选择二维码图片
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, REQUEST_PICTURE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT < 23
				|| checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else if (!cameraAsked) {
			// 只问一次：不允许时只能从相册选择
			cameraAsked = true;
			requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CAMERA && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}

	private void openCamera() {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			// 没有相机或相机被占用：只能从相册选择
			camera = null;
		}
		startPreview();
	}

	private void startPreview() {
		if (camera == null || !surfaceReady) {
			return;
		}
		try {
			camera.setPreviewDisplay(preview.getHolder());
			camera.startPreview();
			camera.setOneShotPreviewCallback(this);
		} catch (IOException e) {
			closeCamera();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * 相机的一帧画面（YUV）：读出二维码就打开，否则等下一帧
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		String text = decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width,
				size.height, false));
		if (text != null) {
			open(text);
		}
		if (!scanned && this.camera != null) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		String text = null;
		Bitmap bitmap = readPicture(data.getData());
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			text = decode(new RGBLuminanceSource(width, height, pixels));
		}
		if (text != null) {
			open(text);
		} else {
			ToastHelper.toastShort(this, getResources().getString(R.string.scan_failed));
		}
	}

	/** 读取选中的图片，过大时缩小 */
	private Bitmap readPicture(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = 1;
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_PICTURE_SIDE) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	/** 二维码的内容，读不出时为null */
	private String decode(LuminanceSource source) {
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	/** 打开二维码里的地址（网页地址用H5页面，其他内容提示出来） */
	private void open(String text) {
		if (scanned) {
			return;
		}
		if (text.startsWith("http")) {
			scanned = true;
			Bundle bundle = new Bundle();
			bundle.putString("Url", text);
			startActivity(H5PageActivity.class, bundle);
			finish();
		} else {
			ToastHelper.toastShort(this, text);
		}
	}
}

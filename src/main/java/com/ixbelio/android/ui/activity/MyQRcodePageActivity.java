/*
 * Renders the string passed as the "Url" intent extra into a QR code image and shows it under a
 * title bar whose back button closes the screen. init stores the extra in the Url field, initViews
 * looks up the views, and initData encodes Url into a 300×300 bitmap for myRQcode_img, so initData
 * depends on both earlier hooks having run.
 */
package com.ixbelio.android.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelio.teaman.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 我的二维码界面
 */
public class MyQRcodePageActivity extends BaseActivity {
	/**
	 * 返回键（标题Layout）
	 */
	private TextView mLeftTv;
	/**
	 * 创建按钮（标题Layout）
	 */
	private ImageView mRightImg;
	/**
	 * 标题Layout
	 */
	private View mTitleBar;
	/**
	 * 标题
	 */
	private TextView mTitleTV;
	private ImageView  myRQcode_img;
	private String Url;
	
	
	private void getDataFromBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Url stays null when the extra is missing, so createQRImage returns null and the
			// image view gets no bitmap.
			Url = bundle.getString("Url");

		}
	}
	public Bitmap createQRImage(String url,final int imgWidth,final int imgHeight){
		Bitmap bitmap = null;
        try {
           
            // Null or empty input returns null without attempting to encode.
            if(url==null||"".equals(url)||url.length()<1)
            	return bitmap;
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // UTF-8 lets non-ASCII characters in the text be encoded.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
           
            //生成二维矩阵,编码时指定大小
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, imgWidth,imgHeight,hst);
            int width = imgWidth;
            int height = imgHeight;
           
            //二维矩阵转为一维像素数组
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++){  
                for (int x = 0; x < width; x++) {  
                    if (matrix.get(x, y)) { 
                        // The index is row-major: with width 300, module (x=2, y=1) lands at
                        // 1*300+2 = 302. Set modules become opaque black and all others opaque
                        // white.
                        pixels[y * width + x] = 0xff000000;
                    }else{
                        pixels[y * width + x] = 0xffffffff;
                    }
                }  

            } 
            //生成二维码图片的格式
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // A stride equal to width means each row of pixels follows the previous one with no
            // padding.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            // Encoding failures are only logged, and bitmap is still null, so the caller gets
            // null.
            e.printStackTrace();
        }
        return bitmap;

	}
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_myqrcodepage;
	}

	@Override
	protected void init() {
		getDataFromBundle();
	}

	@Override
	protected void initViews() {
		mTitleTV = (TextView) findViewById(R.id.title_tv);
		mLeftTv = (TextView) findViewById(R.id.title_back);
		myRQcode_img= (ImageView) findViewById(R.id.myRQcode_img);
		setTitleBarStyle(getResources().getString(R.string.myQR));	

	}

	@Override
	protected void initData() {
		// The size is a fixed 300×300 pixels and is not scaled for screen density.
		Bitmap bitmap=createQRImage(Url, 300, 300);
		myRQcode_img.setImageBitmap(bitmap);
		
		
	}

	@Override
	protected void setListener() {
		mLeftTv.setOnClickListener(this);
	}

	/**
	 * 
	 * 设置标题栏的样式
	 */
	@Override
	public void setTitleBarStyle(String title) {
		mTitleTV.setText(title);
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.title_back:
			finish();
			break;
		}
	}

}

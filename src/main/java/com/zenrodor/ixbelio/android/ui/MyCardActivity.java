/*
 * Fills the card from the member stored in MyApplication and draws its QR code locally with ZXing.
 * Without a signed-in member id the screen closes at once. The head image loads through the shared
 * RequestManager image loader, and the QR image is built pixel by pixel into a bitmap.
 */
package com.zenrodor.ixbelio.android.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixbelio.android.ui.widget.CircleImageView;
import com.ixbelio.teaman.R;
import com.zenrodor.aloha.android.ui.base.BaseActivity;
import com.zenrodor.aloha.framework.network.RequestApi;
import com.zenrodor.aloha.framework.network.RequestManager;
import com.zenrodor.ixbelio.android.MyApplication;
import com.zenrodor.ixbelio.bean.UserInfoMessage;

import java.util.Hashtable;

/**
 * 我的名片：登录会员的头像、昵称、手机号和签名，以及茶友扫一扫即可打开的名片二维码
 * （内容为茶友页面的相对地址，首页扫描后在 RequestApi.PAGE_URL 下打开）
 */
public class MyCardActivity extends BaseActivity {

	private CircleImageView mHeadIv;
	private TextView mNameTv;
	private TextView mPhoneTv;
	private TextView mSignatureTv;
	private ImageView mQrIv;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_card;
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.title_tv)).setText(R.string.my_card);
		mHeadIv = (CircleImageView) findViewById(R.id.head_iv);
		mNameTv = (TextView) findViewById(R.id.name_tv);
		mPhoneTv = (TextView) findViewById(R.id.phone_tv);
		mSignatureTv = (TextView) findViewById(R.id.signature_tv);
		mQrIv = (ImageView) findViewById(R.id.qr_iv);
	}

	@Override
	protected void initData() {
		UserInfoMessage user = MyApplication.getInstance_2().getUserInfo();
		// finish only schedules the close, so the return stops the rest of initData from using a
		// missing member.
		if (user == null || TextUtils.isEmpty(user.getMEMBER_ID())) {
			finish();
			return;
		}
		// An empty nickname falls back to the real name.
		mNameTv.setText(TextUtils.isEmpty(user.getVIP_NICKNAME()) ? user.getVIP_NAME() : user.getVIP_NICKNAME());
		mPhoneTv.setText(user.getPHONE());
		mSignatureTv.setText(user.getPERSONALIZED_SIGNATURE());
		if (!TextUtils.isEmpty(user.getVIP_HEAD_IMG())) {
			// The stored path is relative and gets RequestApi.IMAGE_PRE in front; default_avatar
			// shows while loading and on failure.
			RequestManager.getImageLoader().get(RequestApi.IMAGE_PRE + user.getVIP_HEAD_IMG(),
					ImageLoader.getImageListener(mHeadIv, R.drawable.default_avatar, R.drawable.default_avatar));
		}
		// A null bitmap from a failed encode leaves the view empty.
		mQrIv.setImageBitmap(createQRImage("tea_friend_details.html?memberID=" + user.getMEMBER_ID(), 300, 300));
	}

	private Bitmap createQRImage(String content, int width, int height) {
		try {
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// UTF-8 is named so that any non-ASCII characters in the content are encoded as UTF-8.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Pixels are stored row by row, so (x 5, y 2) at width 300 is index 605. Set
					// modules are opaque black and the rest opaque white.
					pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// The stride equals the width because the array has no padding between rows.
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void setTitleBarStyle(int leftResId, int titleResId, int rightResId) {
	}

	@Override
	public void onClick(View v) {
	}
}

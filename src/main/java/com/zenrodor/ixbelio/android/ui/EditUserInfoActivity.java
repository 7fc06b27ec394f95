/*
 * Loads a user's profile into an edit form, lets the user change the fields and head image, and
 * posts the result as a multipart request. initData sends a query by userid through the base
 * service, and handleRequestResponse passes a QueryUserRes to dealwithQueryRequest. That method
 * stores the first message in the application and fills the form through setUser. A picture taken
 * or picked through MyClick comes back in onActivityResult, which scales it, shows it and sets the
 * upload file; the region picker result stores three codes. The publish button runs checkValue,
 * which on valid input shows a progress dialog and runs modify on a new thread; results come back
 * through mHandler.
 */
package com.zenrodor.ixbelio.android.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixbelio.teaman.R;
import com.zenrodor.aloha.android.ui.base.BaseActivity;
import com.zenrodor.aloha.framework.network.BaseRes;
import com.zenrodor.aloha.framework.network.RequestApi;
import com.zenrodor.aloha.framework.network.RequestManager;
import com.zenrodor.ixbelio.android.MyApplication;
import com.zenrodor.ixbelio.android.ui.widget.AppUtils;
import com.ixbelio.android.ui.widget.CircleImageView;
import com.zenrodor.ixbelio.android.ui.widget.FileUtils;
import com.zenrodor.ixbelio.android.ui.widget.SelectPictruePopupWindow;
import com.zenrodor.ixbelio.bean.QueryUserReq;
import com.zenrodor.ixbelio.bean.QueryUserRes;
import com.zenrodor.ixbelio.bean.UserInfoMessage;

import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Also acts as a Volley ImageListener: its onResponse hands the loaded bitmap to setImage, which
 * replaces the upload file as well as the shown image.
 */
public class EditUserInfoActivity extends BaseActivity implements ImageLoader.ImageListener {

	private static final String TAG = EditUserInfoActivity.class.getSimpleName();
	// 拍照上传图片
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 0;
	// 选择图片上传
	private static final int REQUEST_CODE_PICK_IMAGE = 1;
	// 选择地址
	private static final int REQUEST_CODE_ADDRESS = 3;
	/**
	 * Holds the application's stored user, set in dealwithQueryRequest; setUser reads it, so it is
	 * only set once the query has answered.
	 */
	private UserInfoMessage userinfo;
	/** 标题栏文字 */
	private TextView mTitleTV;

	/** 圆角图片 */
	private CircleImageView mImageOne;

	/** 用户名字 **/
	private EditText mUserName;

	/** 用户性别 **/
	private Spinner mSex;

	/** 联系电话 **/
	private EditText mContactPhone;

	/** 真实姓名 **/
	private EditText mRealName;

	/** 电子邮箱 **/
	private EditText mEmail;

	/** 个性签名 **/
	private EditText mSignature;

	private Button mPublishButton;

	private Bitmap mBitmap;

	private ProgressDialog progressDialog;
	private String mFileName;

	private double latitude = 0;
	private double longitude = 0;

	/**
	 * The three codes come from the region picker; modify sends all three together, but only when
	 * provinceCode is non-null.
	 */
	private String provinceCode;
	private String cityCode;
	private String areaCode;
	/**
	 * Full-size decoded image, while mBitmap holds its scaled copy; onDestroy recycles both.
	 */
	private Bitmap mTempBitmap;
	private boolean isModify; // 是否修改
	private String userid;
	private String name;
	private String sex;
	private String contactPhone;
	private String email;
	private String signature;
	private String address;
	private String remark;
	private String applyId;
	/**
	 * Sent as the multipart "upload" part by modify, and left out when null. It is set by setImage
	 * or by the URI branch of onActivityResult.
	 */
	private java.io.File file;
	private String imageUrls;
	private String imgUrlPre;
	/**
	 * "1" when the first spinner entry is selected, otherwise "0". checkValue sets it before
	 * modify reads it on the worker thread.
	 */
	private String sexflag;
	/**
	 * Order matters: setUser selects index 0 for SEX "1", and checkValue maps the first entry back
	 * to "1".
	 */
	private ArrayList<String> sexTypeList = new ArrayList<String>();
	private ArrayAdapter<String> sexAdapter;
	/**
	 * A new popup is built on each head-image click; MyClick dismisses it before acting.
	 */
	private SelectPictruePopupWindow mSelectPictruePopupWindow;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_edit_userinfo;
	}

	@Override
	public void onClick(View v) {
		// Receives the clicks registered in setListener.
		switch (v.getId()) {

		case R.id.activity_address:
			// The result returns under REQUEST_CODE_ADDRESS and carries province, city and area
			// codes.
			Intent intent = new Intent(EditUserInfoActivity.this, CityDialogActivity.class);
			intent.putExtra("source", CityDialogActivity.PUBLISHED_ACTIVITY);
			startActivityForResult(intent, REQUEST_CODE_ADDRESS);
			break;
		case R.id.publish_button:
			checkValue();
			break;

		case R.id.info_pictrue_1:
			MyClick itemsOnClick = new MyClick();
			mSelectPictruePopupWindow = new SelectPictruePopupWindow(this, itemsOnClick);

			// 显示窗口
			mSelectPictruePopupWindow.showAtLocation((View) this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

			break;
		default:
			break;
		}
	}

	/**
	 * Copies the trimmed form values into fields and then validates them. Each failing check sets
	 * an error on its own field, and the last failing field gets focus. Example: name "abc", an
	 * 11-character phone and an empty email make cancel true, so mEmail gets focus and nothing is
	 * sent.
	 */
	private void checkValue() {
		name = mUserName.getText().toString().trim();
		sex = mSex.getSelectedItem().toString().trim();
		contactPhone = mContactPhone.getText().toString().trim();
		email = mEmail.getText().toString().trim();
		signature = mSignature.getText().toString().trim();
		if (sex.equals("男")) {
			sexflag = "1";
		} else {
			sexflag = "0";
		}
		boolean cancel = false;
		View focusView = null;

		if (TextUtils.isEmpty(name)) {
			mUserName.setError("请输入用户名字");
			focusView = mUserName;
			cancel = true;
		}
		// Counts chars: 10 passes and 11 fails, and the empty-name error above is kept alongside
		// this check.
		if (name.length() > 10) {
			mUserName.setError("名字不能大于10个字符");
			focusView = mUserName;
			cancel = true;
		}
		if (TextUtils.isEmpty(contactPhone)) {
			mContactPhone.setError("请输入联系电话");
			focusView = mContactPhone;
			cancel = true;
		}
		// When the phone is not exactly 11 characters, only this error is set. The email and
		// signature checks, the focus request and the submit are all skipped.
		if (contactPhone.length() != 11) {
			mContactPhone.setError(getString(R.string.phone_format_error));
		} else {
			if (TextUtils.isEmpty(email)) {
				mEmail.setError("请输入邮箱");
				focusView = mEmail;
				cancel = true;
			}
			// A 24-character signature passes and a 25-character one fails.
			if (signature.length() > 24) {
				mSignature.setError("签名不能大于24个字符");
				focusView = mSignature;
				cancel = true;
			}

			if (cancel) {
				// There was an error; don't submit and focus the form field
				// with an error.
				focusView.requestFocus();
			} else {
				// The dialog is shown before the thread starts so that modify can dismiss it on
				// every exit path.
				progressDialog();
				threadApply();
			}
		}
	}

	private void progressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在修改...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	private void camera() {
		try {
			// No output URI is given, so the result reaches onActivityResult's extras branch,
			// which reads the "data" parcelable bitmap.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {

		}
		super.onDestroy();
		if (mBitmap != null && !mBitmap.isRecycled()) {
			Log.i("devlog", "AppTeaHouse mBitmap recycle");
			mBitmap.recycle();
		}
		if (mTempBitmap != null && !mTempBitmap.isRecycled()) {
			Log.i("devlog", "AppTeaHouse mBitmap recycle");
			mTempBitmap.recycle();
		}
	}

	/**
	 * 点击图片弹出提示对话框
	 */
	public class MyClick implements View.OnClickListener {

		public String content;

		public void setContent(String content) {
			this.content = content;
		}

		@Override
		public void onClick(View v) {
			// The popup closes first for every clicked view, including ids with no action.
			mSelectPictruePopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.camera_tv:
				camera();
				break;
			case R.id.album_tv:
				album();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 相册中选择照片
	 */
	private void album() {
		// 调用手机相册
		Intent intent = new Intent(Intent.ACTION_PICK);
		// Accepts any image MIME type. The picked item returns as a URI in data.getData(), which
		// onActivityResult decodes.
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
	}

	/**
	 * modify performs blocking HTTP, so it runs off the calling thread. Every call starts a fresh
	 * thread.
	 */
	private void threadApply() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				modify();
			}
		});
		thread.start();
	}

	/**
	 * Built when the activity is constructed, so it is bound to that thread's looper and its
	 * toasts show there. what 0 shows the generic failure text, and what 1 shows the server's DATA
	 * string.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// 0 is Toast.LENGTH_SHORT.
					Toast.makeText(EditUserInfoActivity.this, getString(R.string.modify_failed), 0).show();
					break;
				case 1:
					String data = msg.getData().getString("data");
					Toast.makeText(EditUserInfoActivity.this, data, 0).show();
					break;
			}
		}
	};

	/**
	 * 提交用户信息修改
	 */
	private void modify() {

		// Reads the widgets directly rather than the fields checkValue stored, except for sexflag.
		// On status 200 it posts the JSON "DATA" string, sets AppUtils.setEditFlag(true) and
		// finishes. A non-JSON body, a missing or non-string DATA, a non-200 status or any thrown
		// exception posts what 0 instead.
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost post = new HttpPost(RequestApi.BASE_URL + "rest/myBusiness/updateMyMessage");

			MultipartEntity entity = new MultipartEntity();

			if (file != null) {
				FileBody fileBody = new FileBody(file);
				entity.addPart("upload", fileBody);
			}
			// The member ID comes from the application's stored user, which dealwithQueryRequest
			// replaced with the queried user.
			UserInfoMessage user = MyApplication.getInstance_2().getUserInfo();
			entity.addPart("memberID", new StringBody(user.getMEMBER_ID(), Charset.forName("UTF-8")));
			entity.addPart("vipNickname", new StringBody(mUserName.getText().toString(), Charset.forName("UTF-8")));
			entity.addPart("sex", new StringBody(sexflag, Charset.forName("UTF-8")));
			entity.addPart("phone", new StringBody(mContactPhone.getText().toString(), Charset.forName("UTF-8")));
			entity.addPart("vipName", new StringBody(mRealName.getText().toString(), Charset.forName("UTF-8")));
			entity.addPart("vipEmail", new StringBody(mEmail.getText().toString(), Charset.forName("UTF-8")));
			entity.addPart("personalizedSignature", new StringBody(mSignature.getText().toString(), Charset.forName("UTF-8")));
			// Whether the region parts are sent depends on provinceCode alone.
			if (provinceCode != null) {
				entity.addPart("province", new StringBody(provinceCode, Charset.forName("UTF-8")));
				entity.addPart("city", new StringBody(cityCode, Charset.forName("UTF-8")));
				entity.addPart("district", new StringBody(areaCode, Charset.forName("UTF-8")));
			}

			post.setEntity(entity);
			HttpResponse response = httpclient.execute(post);
			if (200 == response.getStatusLine().getStatusCode()) {
				HttpEntity entitys = response.getEntity();
				if (entity != null) {
					String content = EntityUtils.toString(entitys, "UTF-8");
					try {
						JSONObject json = new JSONObject(content);
						String data = (String) json.get("DATA");
						Message msg = new Message();
						msg.what = 1;
						Bundle bd = new Bundle();
						bd.putString("data", data);
						msg.setData(bd);
						mHandler.sendMessage(msg);
						AppUtils.setEditFlag(true);
						finish();
					} catch (Exception e) {
						if (mHandler != null) {
							mHandler.sendEmptyMessage(0);
						}
					}
				}
			} else {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(0);
				}
			}

			// Reached on both the success and failure status paths. The outer catch repeats the
			// dismiss because an exception skips this line.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			httpclient.getConnectionManager().shutdown();
		} catch (Exception e) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(0);
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the address request is matched by code; any other result carrying data is treated
		// as an image. A null data is ignored for every request code.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_ADDRESS && data != null) {
			Bundle bundle = data.getExtras();
			// The looked-up names are discarded, and only the codes are kept.
			bundle.getString("provinceName");
			provinceCode = bundle.getString("provinceCode");
			bundle.getString("cityName");
			cityCode = bundle.getString("cityCode");
			bundle.getString("areaName");
			areaCode = bundle.getString("areaCode");
		} else {
			if (data != null) {
				Uri mImageCaptureUri = data.getData();
				if (mImageCaptureUri != null) {

					try {

						AppUtils.getRealPathFromURI(mImageCaptureUri, this);
						mTempBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mImageCaptureUri);
						// Here 50 is passed to imageZoom, and the compressed "head.jpg" made from
						// the zoomed bitmap becomes the upload file.
						mBitmap = FileUtils.imageZoom(mTempBitmap, 50);
						file = AppUtils.getCompressFile(mBitmap, "head.jpg");

						if (mBitmap != null) {
							android.graphics.drawable.Drawable drawable = new BitmapDrawable(mBitmap);
							mImageOne.setImageDrawable(drawable);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {

					// With no URI, the camera's bitmap is read from the "data" extra. setImage
					// then writes "head.jpg" from the scaled bitmap and sets file; the "2.jpg"
					// result is not kept.
					Bundle extras = data.getExtras();
					if (extras != null) {
						try {
							mTempBitmap = extras.getParcelable("data");
							AppUtils.getCompressFile(mTempBitmap, "2.jpg");
							mBitmap = FileUtils.imageZoom(mTempBitmap, 50);

							setImage(mBitmap);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

		}
	}

	@Override
	protected void initViews() {
		mTitleTV = (TextView) findViewById(R.id.title_tv);
		mImageOne = (CircleImageView) findViewById(R.id.info_pictrue_1);
		mPublishButton = (Button) findViewById(R.id.publish_button);
		mPublishButton.setText(R.string.complete);
		mUserName = (EditText) findViewById(R.id.user_name);
		mSex = (Spinner) findViewById(R.id.sex);
		mContactPhone = (EditText) findViewById(R.id.contact_phone);
		mRealName = (EditText) findViewById(R.id.real_name);
		mEmail = (EditText) findViewById(R.id.email);
		mSignature = (EditText) findViewById(R.id.signature);

		// Fixed two-entry order that setUser and checkValue both rely on.
		sexTypeList.add("男");
		sexTypeList.add("女");
		sexAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sexTypeList);
		sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSex.setAdapter(sexAdapter);
		// The listener only recolours the selected item's text.
		mSex.setOnItemSelectedListener(new SpinnerSelectedListener());
	}

	/**
	 * 设置头像图片并生成待上传的文件
	 * 
	 * @param bitmap
	 */
	private void setImage(Bitmap bitmap) {
		// getCompressFile throwing leaves the previous file and image in place, because the
		// exception is swallowed before the assignment.
		try {
			file = AppUtils.getCompressFile(bitmap, "head.jpg");
			if (bitmap != null) {
				android.graphics.drawable.Drawable drawable = new BitmapDrawable(bitmap);
				mImageOne.setImageDrawable(drawable);
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void initData() {
		mTitleTV.setText(R.string.edit_user);
		userid = getIntent().getStringExtra("userid");
		imgUrlPre = getIntent().getStringExtra("imgUrlPre");
		requestQuery(userid);
	}
	/**
	 * Runs only after dealwithQueryRequest has set userinfo. SEX "1" selects index 0, and any
	 * other value, null included, selects index 1; the false argument turns off animation.
	 */
	private void setUser() {
		
		mUserName.setText(userinfo.getVIP_NICKNAME());
		mContactPhone.setText(userinfo.getPHONE());
		if (userinfo != null && userinfo.getSEX() != null && userinfo.getSEX().equals("1")) {
			mSex.setSelection(0, false);
		} else {
			mSex.setSelection(1, false);
		}
		mRealName.setText(userinfo.getVIP_NAME());
		mEmail.setText(userinfo.getVIP_EMAIL());
		mSignature.setText(userinfo.getPERSONALIZED_SIGNATURE());

		// The URL is imgUrlPre followed by the head-image name. Load errors are ignored, and the
		// loaded image only replaces the view, not the upload file.
		RequestManager.getImageLoader().get(imgUrlPre + userinfo.getVIP_HEAD_IMG(), new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
				// Volley may call this first with isImmediate true and a null bitmap, and again
				// once the image is loaded.
				mImageOne.setImageDrawable(new BitmapDrawable(imageContainer.getBitmap()));
			}

		});
		
	}
	

	/**
	 * Sent through the base activity's service with this activity as callback; the answer is
	 * handled in handleRequestResponse.
	 */
	private void requestQuery(String userid) {
		QueryUserReq req = new QueryUserReq();
		req.setUserid(userid);
		getService().stringRequestData(this, req);
	}
	
	
	/**
	 * 处理异常的响应体
	 * 
	 * @param errMsg
	 *            errMsg
	 */
	@Override
	public void handleExceptionResponse(String errMsg) {
		super.handleExceptionResponse(errMsg);
	}

	/**
	 * 处理请求响应体
	 * 
	 * @param baseRes
	 *            baseRes
	 */
	@Override
	public void handleRequestResponse(BaseRes baseRes) {
		super.handleRequestResponse(baseRes);

		if (baseRes == null) {
			Log.w(TAG, "baseRes is null");
			return;
		}

		// Response types other than QueryUserRes are ignored here.
		if (baseRes instanceof QueryUserRes) {
			dealwithQueryRequest((QueryUserRes) baseRes);
		}
	}

	/**
	 * 处理用户信息响应
	 * 
	 * @param res
	 *            res
	 */
	private void dealwithQueryRequest(QueryUserRes res) {
		// A missing or empty list leaves the form and the stored user unchanged.
		if (res.getMessage() == null || res.getMessage().isEmpty()) {
			return;
		}
		// Only the first element is used, and it is cast to UserInfoMessage.
		UserInfoMessage message = (UserInfoMessage) res.getMessage().get(0);
		MyApplication.getInstance_2().setUserInfo(message);
		userinfo = MyApplication.getInstance_2().getUserInfo();
		setUser();
	}

	/**
	 * 设置标题栏显示样式
	 * 
	 * @param leftResId
	 *            标题栏资源ID
	 * @param rightResId
	 *            标题栏按钮资源ID
	 * @param titleResId
	 *            标题栏标题资源ID
	 */
	@Override
	public void setTitleBarStyle(int leftResId, int titleResId, int rightResId) {

	}

	@Override
	protected void setListener() {
		mPublishButton.setOnClickListener(this);
		mImageOne.setOnClickListener(this);
		findViewById(R.id.activity_address).setOnClickListener(this);
	}

	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View view, int arg2, long arg3) {
			// The cast holds because simple_spinner_item's root view is a TextView.
			TextView textView = (TextView) view;
			textView.setTextColor(getResources().getColor(R.color.font_black));
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}
	@Override
	public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
		// Any bitmap delivered here also becomes the upload file through setImage.
		setImage(imageContainer.getBitmap());
	}
	
}

/*
 * Shows the logged-in user's profile and lets them edit the avatar, nickname, sex, birthday and
 * introduction, then submits the edits. init registers this activity as both the query and the
 * modify callback on the shared TeamanInfoPageBusiness instance. initData then asks for the
 * profile of the cached user, and onQryuserinfoSucceed fills the form through setData. A new
 * avatar comes from the camera or the gallery, goes through ClipActivity, and returns under
 * IMAGE_COMPLETE, where its path is kept in new_avatar. The save button sends the new_* values
 * through modiUserinfo; on success the profile is queried again and the page closes.
 */
package com.ixbelio.android.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.bean.UserInfoMessage;
import com.ixbelio.android.modle.business.TeamanInfoPageBusiness;
import com.ixbelio.android.modle.request.UrlDecorator;
import com.ixbelio.android.ui.util.EncryptUtils;
import com.ixbelio.android.ui.util.ImagePathUtil;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.android.ui.widget.ActionSheetDialog;
import com.ixbelio.android.ui.widget.CircleImageView;
import com.ixbelio.android.ui.widget.DatePickerDialog;
import com.ixbelio.android.ui.widget.ValuePopupWindow;
import com.ixbelio.teaman.R;
import com.framework.a.a.MySharedPreferences;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeamanInfoPageActivity extends BaseActivity implements
		TeamanInfoPageBusiness.OnModiuserinfoCallBack,
		TeamanInfoPageBusiness.OnQryuserinfoCallBack {

	/**
	 * Request codes told apart in onActivityResult; IMAGE_COMPLETE is the code used when starting
	 * ClipActivity.
	 */
	public static final int PHOTOZOOM = 0; // 相册
	public static final int PHOTOTAKE = 1; // 拍照
	public static final int IMAGE_COMPLETE = 2;// 结果
	public static final int CROPREQCODE = 3;

	private CircleImageView header_img;
	private EditText nickname_ed, introduction;
	private TextView sex, birthday, mLeftTv, mRightTv, mTitleTV;
	private View mTitleBar;
	private RelativeLayout header_enter_layout, sex_enter_layout,
			birthday_enter_layout, myQR_enter_layout;

	/**
	 * Stays null until a clipped image comes back, and is passed to modiUserinfo as it is.
	 */
	private String new_avatar = null;
	private String new_nickname = null;
	/**
	 * setData never copies the loaded sex here, so a save without a new pick sends "0".
	 */
	private int new_sex = 0;// 1.先生 2.女士 3.保密
	/**
	 * Set only by the date picker; otherwise null is sent, not old_birthday.
	 */
	private String new_birthday = null;
	private String new_introduction = null;
	private ValuePopupWindow mValuePopupWindow;
	private List<String> picPoPValue = new ArrayList<String>();
	private List<String> sexPoPValue = new ArrayList<String>();

	/**
	 * Server values written by setData from the query result.
	 */
	private String old_avatar = null;
	private String old_nickname = null;
	private int old_sex = 0;
	private String old_birthday = null;
	private String old_introduction = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_teamaninfopage;
	}

	@Override
	protected void init() {
		TeamanInfoPageBusiness.getInstance()
				.setOnQryuserinfoCallBack(this);
		TeamanInfoPageBusiness.getInstance()
				.setOnModiuserinfoCallBack(this);
	}

	@Override
	protected void initData() {
		// setData reads this list by index 0 to 2, so the sex array needs at least three entries.
		Collections
				.addAll(sexPoPValue, getResources().getStringArray(R.array.sex));
		Collections.addAll(picPoPValue,
				getResources().getStringArray(R.array.picpop));

		// With no cached login info, no query is made and the form stays empty.
		LoginUserInfoMessage mLoginUserinfoMessage = UserCache.getInstance()
				.getUserLoginInfo();
		if (null != mLoginUserinfoMessage) {
			TeamanInfoPageBusiness.getInstance().qryUserinfo(
					mLoginUserinfoMessage.getUserId(),false);
		}
	}

	@Override
	protected void initViews() {
		mTitleBar = findViewById(R.id.teamaninfopage_title_layout);
		mLeftTv = (TextView) findViewById(R.id.title_back2);
		mTitleTV = (TextView) findViewById(R.id.title_tv2);
		mTitleTV.setText(getResources().getString(R.string.userinfo));
		mRightTv = (TextView) findViewById(R.id.title_right2);
		mRightTv.setText(getResources().getString(com.easemob.easeui.R.string.save));

		header_img = (CircleImageView) findViewById(R.id.header_img);// 头像
		header_enter_layout = (RelativeLayout) findViewById(R.id.header_enter_layout);
		nickname_ed = (EditText) findViewById(R.id.nickname_ed);// 昵称
		sex_enter_layout = (RelativeLayout) findViewById(R.id.sex_enter_layout);
		sex = (TextView) findViewById(R.id.sex);
		birthday_enter_layout = (RelativeLayout) findViewById(R.id.birthday_enter_layout);
		birthday = (TextView) findViewById(R.id.birthday);
		myQR_enter_layout = (RelativeLayout) findViewById(R.id.myQR_enter_layout);
		introduction = (EditText) findViewById(R.id.introduction);// 介绍

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled, and super is reached only on this path.
		if (resultCode == RESULT_OK) {
			String photoPath = null;
			switch (requestCode) {
			// Gallery result: the content URI is turned into a file path and passed to
			// ClipActivity. With no data the method returns without calling super.
			case PHOTOZOOM:
				if (data != null) {
					Uri mImageCaptureUri = data.getData();
					String mStroy = ImagePathUtil.getImageAbsolutePath(this,
							mImageCaptureUri);

					Intent mZoomIntent = new Intent(this, ClipActivity.class);
					mZoomIntent.putExtra("path", mStroy);
					startActivityForResult(mZoomIntent, IMAGE_COMPLETE);
					break;
				}

				return;
			case PHOTOTAKE:
				// Some camera apps return a URI; others return only a thumbnail Bitmap under the
				// "data" extra, which is written to the cache directory as a jpg named from the
				// current date.
				Uri imageUri = data != null ? data.getData() : null;
				Bundle extras = data != null ? data.getExtras() : null;
				photoPath = imageUri != null ? ImagePathUtil.getImageAbsolutePath(this, imageUri) : null;
				if (imageUri == null) {
					if (extras != null) {
						Bitmap mBitmap = (Bitmap) extras.get("data");

						photoPath = getCacheDir().getPath() + File.separator
								+ EncryptUtils.getCurrentDate() + ".jpg";
						savepic(mBitmap, photoPath);
					} else {
						// When there is neither a URI nor extras, a toast is shown but
						// ClipActivity is still started with a null path.
						Toast.makeText(getApplicationContext(), "err****",
								Toast.LENGTH_LONG).show();
					}

				}

				Intent mTakeZoomIntent = new Intent(this, ClipActivity.class);
				mTakeZoomIntent.putExtra("path", photoPath);
				startActivityForResult(mTakeZoomIntent, IMAGE_COMPLETE);
				break;
			case IMAGE_COMPLETE:
				// ClipActivity hands back the clipped file under "path"; it is kept for upload and
				// decoded for the preview.
				photoPath = data.getStringExtra("path");
				new_avatar = photoPath;

				Bitmap bitmap = getLoacalBitmap(photoPath); // 从本地取图片
				header_img.setImageBitmap(bitmap); // 设置Bitmap
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Writes the bitmap as a JPEG at quality 100 and replaces any existing file. Errors are only
	 * printed, so the caller goes on with the path either way.
	 */
	public void savepic(Bitmap bitmap, String pictureName) {
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(pictureName,
					false));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 加载本地图片
	public static Bitmap getLoacalBitmap(String url) {
		// Returns null if the file is not found or cannot be decoded, and setImageBitmap then gets
		// null.
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/** 相机获取 */
	public void getImageFromCamera() {
		// No output file is given, so the camera result is a thumbnail in the extras or, on some
		// devices, a URI.
		Intent getImageByCamera = new Intent(
				"android.media.action.IMAGE_CAPTURE");
		startActivityForResult(getImageByCamera, PHOTOTAKE);
	}

	/** 相册获取 */
	public void getImageFromGallrey() {
		// Asks for any openable image; the result comes back under PHOTOZOOM.
		Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
		getImage.addCategory(Intent.CATEGORY_OPENABLE);
		getImage.setType("image/*");
		startActivityForResult(getImage, PHOTOZOOM);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Read once per click; the QR case checks it for null before use.
		LoginUserInfoMessage mLoginUserinfoMessage = UserCache.getInstance()
				.getUserLoginInfo();
		switch (id) {
		case R.id.title_back2:
			finish();
			break;
		case R.id.header_enter_layout:
			// A two-item sheet: the first item starts the camera, the second the gallery.
			new ActionSheetDialog(this).builder().setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem(getResources().getString(R.string.photo), ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int pos) {
							getImageFromCamera();
						}
					})
					.addSheetItem(getResources().getString(R.string.gallrey), ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int pos) {
							getImageFromGallrey();
						}
					}).show();

			break;
		case R.id.title_right2:
			// The nickname is trimmed, and if it is empty after trimming, saving stops with a
			// toast. The introduction is sent untrimmed.
			new_nickname = nickname_ed.getText().toString().trim();
			if(TextUtils.isEmpty(new_nickname))
			{
				ToastHelper.toastShort(this, "请输入有效的昵称");
				return;
			}
			new_introduction = introduction.getText().toString();
			// The user id and sex are sent as strings, for example sex 2 becomes "2"; the last
			// argument is always null here.
			TeamanInfoPageBusiness.getInstance().modiUserinfo(
					this,
					mLoginUserinfoMessage.getUserId() + "", new_nickname,
					new_avatar, new_sex + "", new_birthday, new_introduction,
					null);

			break;
		case R.id.sex_enter_layout:
			// Each item sets both the shown label and the code sent on save: 1, 2 or 3.
			new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
					.addSheetItem("男", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int pos) {
							sex.setText("男");
							new_sex = 1;
						}
					})
					.addSheetItem("女", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int pos) {
							sex.setText("女");
							new_sex = 2;
						}
					})
					.addSheetItem("保密", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int pos) {
							sex.setText("保密");
							new_sex = 3;
						}
					}).show();

			break;
		case R.id.birthday_enter_layout:
			DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.onDatePickedListener() {
						
				@Override
				public void onPicked(int year, int month, int day) {
					// Month and day are zero-padded to two digits, for example month 3 and day 7
					// give "03" and "07", joined as year-03-07.
					String value = year + "-"
							+ (month < 10 ? "0" + month : "" + month) + "-"
							+ (day < 10 ? "0" + day : "" + day);
					birthday.setText(value);
					new_birthday = value;
				}
			});
			datePicker.show();
			break;
		case R.id.myQR_enter_layout:
			// The H5 base URL is read from the "URLConfig" preferences. The page opens only when
			// both it and the login info exist, as the base plus othersZoom.jsp with a userId
			// parameter.
			String h5baseurl = MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "URLConfig")
					.getString("H5PageBaseUrl");
			if(null != h5baseurl && null != mLoginUserinfoMessage)
			{
				UrlDecorator decorator = new UrlDecorator(h5baseurl +"othersZoom.jsp");
				decorator.add("userId", mLoginUserinfoMessage.getUserId() + "");
				String url = decorator.toString();
				
				Bundle bundle = new Bundle();
				bundle.putString("Url", url);
				startActivity(MyQRcodePageActivity.class, bundle);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fills the form from the query result and keeps each value in an old_* field.
	 */
	public void setData(UserInfoMessage data) {
		old_avatar = data.getAvatar();
		// 头像
		String url = PicPathUtil.convertPicPath(this, old_avatar,2);
		MyApplication.getInstance().getVolleyService().loadImage(url, header_img, R.drawable.default_avatar);
				
		old_nickname = data.getNickname();
		nickname_ed.setText(old_nickname);
		old_sex = data.getSex();
		// Sex 0 shows the third entry; values 1 to 3 map to index 0 to 2, for example sex 2 shows
		// index 1.
		if(old_sex == 0)
		{
			sex.setText(sexPoPValue.get(2));
		}
		else
		{
			sex.setText(sexPoPValue.get(old_sex-1));
		}
		
		
		old_birthday = data.getBirthday();
		birthday.setText(old_birthday);

		old_introduction = data.getIntroduction();
		introduction.setText(old_introduction);
		
	}

	@Override
	protected void setListener() {
		mLeftTv.setOnClickListener(this);
		mRightTv.setOnClickListener(this);
		header_enter_layout.setOnClickListener(this);
		sex_enter_layout.setOnClickListener(this);
		birthday_enter_layout.setOnClickListener(this);
		myQR_enter_layout.setOnClickListener(this);
				
		// The length filter caps the introduction at MAX_LENGTH characters, and the watcher warns
		// when the cap is reached.
		introduction.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				MAX_LENGTH) });
		introduction.addTextChangedListener(watcher);
	}

	/**
	 * Shared by the length filter and the watcher, so the limit and the warning text stay in step.
	 */
	final int MAX_LENGTH = 80;
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Remaining room is 80 minus the current length. For example, typing the 80th
			// character leaves 0, and a toast is shown.
			int length = MAX_LENGTH - introduction.getText().length();
			if (length <= 0) {
				ToastHelper.toastShort(TeamanInfoPageActivity.this, "最多"
						+ MAX_LENGTH + "文字，已达到最大字数");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pairs with addActivity in onCreate.
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onModiuserinfoFailed(String action, String msg) {
		ToastHelper.toastShort(this, msg);
		parseAction(action);

	}

	@Override
	public void onModiuserinfoSucceed(String action) {
		// Queries the profile again, this time with true, then closes the page; parseAction still
		// runs after finish.
		LoginUserInfoMessage mLoginUserinfoMessage = UserCache.getInstance()
				.getUserLoginInfo();
		if (null != mLoginUserinfoMessage) {
			TeamanInfoPageBusiness.getInstance().qryUserinfo(
					mLoginUserinfoMessage.getUserId(),true);
		}
		
		finish();
		parseAction(action);
	}

	@Override
	public void onQryuserinfoFailed(String action, String msg) {
		ToastHelper.toastShort(this, msg);
		parseAction(action);
	}

	@Override
	public void onQryuserinfoSucceed(String action, UserInfoMessage data) {
		setData(data);
		parseAction(action);
	}

	@Override
	public void setTitleBarStyle(String status) {
		
		
	}
}

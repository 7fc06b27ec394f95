/*
 * Collects an event form (theme, contact, code, region, detailed address, introduction, start and
 * end dates) with up to nine photos, and posts it as one multipart HTTP request. Photos live in
 * the shared static list Bimp.tempSelectBitmap: the grid adapter reads it, the camera result
 * appends to it, publish() uploads it and onDestroy clears it. Tapping publish runs checkValue on
 * the UI thread, then publish() on a new thread, which reports back through mHandler with message
 * 1 (success) or 2 (error). initData sets mTitleTV, so initViews must have run before it; initData
 * also caches a location fix and sets both dates to today.
 */
package com.zenrodor.ixbelio.android.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.ixbelio.teaman.R;
import com.zenrodor.aloha.android.ui.base.BaseActivity;
import com.zenrodor.aloha.framework.network.BaseRes;
import com.zenrodor.aloha.framework.network.RequestApi;
import com.zenrodor.ixbelio.android.MyApplication;
import com.zenrodor.ixbelio.android.ui.widget.AppUtils;
import com.zenrodor.ixbelio.android.ui.widget.SelectPictruePopupWindow;
import com.zenrodor.ixbelio.bean.UserInfoMessage;
import com.king.photo.activity.AlbumActivity;
import com.king.photo.activity.GalleryActivity;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;
import com.king.photo.util.PublicWay;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;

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
 * publish activity
 */
public class PublishedActivityActivity extends BaseActivity {

	private static final String TAG = PublishedActivityActivity.class.getSimpleName();

	// 相机请求码
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 0;
	// 选择图片请求码
	private static final int REQUEST_CODE_PICK_IMAGE = 1;
	// 地址
	private static final int REQUEST_CODE_ADDRESS = 3;
	// 标题
	private TextView mTitleTV;
	// 图片1
	private NetworkImageView mImageOne;
	// 发布按钮
	private Button mPublishButton;
	// 活动主题
	private EditText mActivityThemeEt;
	// 地址
	private EditText mAddressEt;
	// 联系方式
	private EditText mContactWay;
	// 活动暗号
	private EditText mActivityCode;
	// 详细地址
	private EditText mDetailedAddress;
	// 活动介绍
	private EditText mActivityIntroduction;
	// 日期控件
	private DatePickerDialog dialog;
	// 当前日期时间
	private TextView mTimeSp;
	// 之TO日期
	private TextView mTimeToSp;
	// 标记
	private boolean flag = true;
	// image文件
	private ArrayList<File> files = new ArrayList<File>();

	/* 定位 */
	private LocationManager locationManager;
	/**
	 * Stays 0.0 when no last-known fix exists, so the request then carries "0.0,0.0" as its
	 * position.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;
	private SelectPictruePopupWindow mSelectPictruePopupWindow;
	/**
	 * Full path of the camera output file. camera() sets it before launching, and onActivityResult
	 * stores it as the new photo's path.
	 */
	private String mFileName;
	private GridAdapter adapter;
	private GridView noScrollgridview;
	/**
	 * Region codes come back from CityDialogActivity in onActivityResult and are null until a
	 * region is picked.
	 */
	private String provinceCode;
	private String cityCode;
	private String areaCode;
	/**
	 * Dates are built as year-month-day with no zero padding and sent as-is in startDate and
	 * endDate.
	 */
	private String mDate;
	private String mDateTo;
	private ProgressDialog progressDialog;
	/**
	 * 发布返回消息
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// success
				Toast.makeText(PublishedActivityActivity.this, getString(R.string.publish_success), Toast.LENGTH_SHORT).show();

				finish();
				break;
			case 2:// error
				Toast.makeText(PublishedActivityActivity.this, getString(R.string.publish_error), Toast.LENGTH_SHORT).show();

				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_published_activity;
	}

	@Override
	public void onClick(View v) {
		// Both ids are registered in setListener.
		switch (v.getId()) {
		case R.id.publish_button:// 发布
			checkValue();
			break;
		case R.id.activity_address:// 地址
			// The address field opens a region picker instead of taking typed input. The chosen
			// names and codes return under REQUEST_CODE_ADDRESS.
			Intent intent = new Intent(this, CityDialogActivity.class);
			intent.putExtra("source", CityDialogActivity.PUBLISHED_ACTIVITY);
			startActivityForResult(intent, REQUEST_CODE_ADDRESS);
			break;
		}
	}

	/**
	 * 校验填写的数值
	 */
	private void checkValue() {
		// The introduction is read but never checked, so an empty introduction still passes.
		String activityTheme = mActivityThemeEt.getText().toString().trim();
		String activityCode = mActivityCode.getText().toString().trim();
		String contactWay = mContactWay.getText().toString().trim();
		String address = mAddressEt.getText().toString().trim();
		String detailedAddress = mDetailedAddress.getText().toString().trim();
		String activityIntroduction = mActivityIntroduction.getText().toString().trim();

		// Each failing check overwrites focusView, so focus lands on the last failing field in
		// check order. For example, with theme and detailed address both empty, both show errors
		// but detailed address gets focus.
		View focusView = null;
		boolean cancel = false;

		if (TextUtils.isEmpty(activityTheme)) {
			mActivityThemeEt.setError("请输入活动主题");
			focusView = mActivityThemeEt;
			cancel = true;
		}
		if (TextUtils.isEmpty(contactWay)) {
			mContactWay.setError("请输入联系方式");
			focusView = mContactWay;
			cancel = true;
		}
		if (TextUtils.isEmpty(activityCode)) {
			mActivityCode.setError("请输入活动暗号");
			focusView = mActivityCode;
			cancel = true;
		}
		if (TextUtils.isEmpty(address)) {
			mAddressEt.setError("请输入省市区");
			focusView = mAddressEt;
			cancel = true;
		}

		if (TextUtils.isEmpty(address)) {
			mAddressEt.setError("请输入省市区");
			focusView = mAddressEt;
			cancel = true;
		}

		if (TextUtils.isEmpty(detailedAddress)) {
			mDetailedAddress.setError("请输入详细地址");
			focusView = mDetailedAddress;
			cancel = true;
		}

		// cancel and focusView are always set together, so focusView is non-null here.
		if (cancel) {
			focusView.requestFocus();
		} else {
			// The dialog is shown on the UI thread before the worker starts, and publish()
			// dismisses it on each path it takes.
			progressDialog();
			threadPublished();
		}
	}

	private void threadPublished() {
		// The network call runs off the main thread because Android rejects network access on the
		// main thread.
		new Thread(new Runnable() {
			public void run() {
				publish();

			}
		}).start();
	}

	private void progressDialog() {
		// A new dialog is built for each publish attempt, and touches outside it do not dismiss
		// it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在申请...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/**
	 * 相机
	 */
	private void camera() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 定义Uri指向该文件。
			mFileName = AppUtils.imagePath + String.valueOf(System.currentTimeMillis()) + ".jpg";
			File out = new File(mFileName);
			// 这里Uri.fromfile使用的是自己定义的路径
			Uri uri = Uri.fromFile(out);
			// 启动相机
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
		} catch (Exception e) {
			// On failure the stack trace is only printed. No camera starts and no photo is added.
			e.printStackTrace();
		}
	}

	/**
	 * 相册
	 */
	private void album() {
		// Started without a result code, so nothing returns through onActivityResult. The grid
		// shows new picks when onRestart calls adapter.update().
		Intent intent = new Intent(PublishedActivityActivity.this, AlbumActivity.class);
		startActivity(intent);
	}

	// 监听回调
	LocationListener locationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {
		}
	};

	/**
	 * 获取地址
	 */
	private void getLocation() {
		// Runs once from initData. With GPS on, it reads only GPS's cached fix. Otherwise it
		// registers for network updates (1000 ms, 0 m) and reads the network's cached fix. A null
		// fix leaves the coordinates at 0.0. onDestroy removes the registration.
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// GPS可用时取GPS的最后位置，否则用网络定位
		if (locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		} else {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
			Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		}

	}

	@SuppressWarnings("deprecation")
	private void publish() {
		try {
			HttpClient httpclient = new DefaultHttpClient();// 创建HttpClient
			HttpPost post = new HttpPost(RequestApi.BASE_URL + "rest/activity/activityCareate");// 创建hppost

			// 多媒体
			MultipartEntity entity = new MultipartEntity();
			// Each selected bitmap is compressed to a file named by the current millis, and every
			// file goes under the same part name, so the server receives a repeated field. With no
			// photos the request has text parts only.
			for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
				FileBody fileBody = new FileBody(AppUtils.getCompressFile(Bimp.tempSelectBitmap.get(i).getBitmap(), String.valueOf(System.currentTimeMillis()) + ".jpg"));
				entity.addPart("acticityImg", fileBody);
			}

			String activityTheme = mActivityThemeEt.getText().toString().trim();
			String activityCode = mActivityCode.getText().toString().trim();
			String contactWay = mContactWay.getText().toString().trim();
			String address = mAddressEt.getText().toString().trim();
			String detailedAddress = mDetailedAddress.getText().toString().trim();
			String activityIntroduction = mActivityIntroduction.getText().toString().trim();

			// The member id comes from the logged-in user held by the application instance.
			UserInfoMessage user = MyApplication.getInstance_2().getUserInfo();
			entity.addPart("memberId", new StringBody(user.getMEMBER_ID(), Charset.forName("UTF-8")));// 会员id
			entity.addPart("campaignContent", new StringBody(activityIntroduction, Charset.forName("UTF-8")));// 活动内容,详情
			entity.addPart("campaignAddress", new StringBody(detailedAddress, Charset.forName("UTF-8")));// 详细地址....
			entity.addPart("campaignSecretSignal", new StringBody(activityCode, Charset.forName("UTF-8")));// 活动暗号
			entity.addPart("contactPhone", new StringBody(contactWay, Charset.forName("UTF-8")));// 联系电话
			entity.addPart("endDate", new StringBody(mDateTo, Charset.forName("UTF-8")));// 结束日期
			entity.addPart("startDate", new StringBody(mDate, Charset.forName("UTF-8")));// 开始日期
			entity.addPart("campaignTopic", new StringBody(activityTheme, Charset.forName("UTF-8")));// 活动主题
			// Longitude comes first. For example, longitude 120.5 and latitude 30.25 give
			// "120.5,30.25".
			entity.addPart("gpsPosition", new StringBody(String.valueOf(longitude) + "," + String.valueOf(latitude), Charset.forName("UTF-8")));// gps地址
			entity.addPart("province", new StringBody(provinceCode, Charset.forName("UTF-8")));// 省
			entity.addPart("city", new StringBody(cityCode, Charset.forName("UTF-8")));// 市
			entity.addPart("district", new StringBody(areaCode, Charset.forName("UTF-8")));// 区
			post.setEntity(entity);

			HttpResponse response = httpclient.execute(post);
			// Only a 200 status has its body read. Success needs the JSON field DATA to equal the
			// exact success text. Any other text sends message 2. A missing or non-string DATA
			// throws inside the inner try, which only dismisses the dialog and sends no message.
			if (200 == response.getStatusLine().getStatusCode()) {
				HttpEntity entitys = response.getEntity();
				if (entity != null) {
					String content = EntityUtils.toString(entitys, "UTF-8");
					try {
						JSONObject dataJson = new JSONObject(content);
						String data = (String) dataJson.get("DATA");
						if (data != null) {
							if (data.equals("活动发布成功")) {
								mHandler.sendEmptyMessage(1);
								AppUtils.setEditFlag(true);
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								finish();
							} else {
								mHandler.sendEmptyMessage(2);// error
							}
						}
					} catch (Exception e) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}
				}
			} else {
				mHandler.sendEmptyMessage(2);// error
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Releases the client's connections on the normal path.
			httpclient.getConnectionManager().shutdown();
		} catch (Exception e) {
			// Any exception from compressing, building or executing the request, or from reading
			// the response, lands here and is reported as message 2.
			if (mHandler != null) {
				mHandler.sendEmptyMessage(2);// error
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These lists are static, so clearing them keeps the photos from carrying over to the next
		// time this screen opens.
		Bimp.tempSelectBitmap.clear();
		Bimp.files.clear();
		locationManager.removeUpdates(locationListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 地址
		if (requestCode == REQUEST_CODE_ADDRESS && data != null) {
			Bundle bundle = data.getExtras();
			String provinceName = bundle.getString("provinceName");
			provinceCode = bundle.getString("provinceCode");
			String cityName = bundle.getString("cityName");
			cityCode = bundle.getString("cityCode");
			String areaName = bundle.getString("areaName");
			areaCode = bundle.getString("areaCode");

			mAddressEt.setText(provinceName + cityName + areaName);
		} else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {// 相机
			// A camera photo is added only when the list is below PublicWay.num and the camera
			// reported RESULT_OK. The item holds just the file path.
			if (Bimp.tempSelectBitmap.size() < PublicWay.num && resultCode == RESULT_OK) {// 不超过可选张数
				ImageItem takePhoto = new ImageItem();
				takePhoto.setImagePath(mFileName);
				Bimp.tempSelectBitmap.add(takePhoto);
			}
		}
	}

	@Override
	protected void initViews() {
		mTitleTV = (TextView) findViewById(R.id.title_tv);
		mImageOne = (NetworkImageView) findViewById(R.id.info_pictrue_1);
		mPublishButton = (Button) findViewById(R.id.publish_button);

		mActivityThemeEt = (EditText) findViewById(R.id.activity_theme);
		mAddressEt = (EditText) findViewById(R.id.activity_address);
		mContactWay = (EditText) findViewById(R.id.contact_way);
		mActivityCode = (EditText) findViewById(R.id.activity_code);
		mDetailedAddress = (EditText) findViewById(R.id.detailed_address);
		mActivityIntroduction = (EditText) findViewById(R.id.activity_introduction);

		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		// A transparent selector hides the pressed highlight on grid cells.
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell whose index equals the photo count is the add cell. For example, with 3
				// photos, positions 0 to 2 show photos and position 3 opens the camera or album
				// popup anchored at the bottom of R.id.main.
				if (position == Bimp.tempSelectBitmap.size()) {// add
					MyClick itemsOnClick = new MyClick();
					mSelectPictruePopupWindow = new SelectPictruePopupWindow(PublishedActivityActivity.this, itemsOnClick);
					// 显示窗口
					mSelectPictruePopupWindow.showAtLocation((View) PublishedActivityActivity.this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
				} else {
					// Other cells open the gallery with the tapped index and a position extra of
					// "1".
					Intent intent = new Intent(PublishedActivityActivity.this, GalleryActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		/**
		 * Adds one cell for the add button, capped at 9. For example, 4 photos give 5 cells, and 9
		 * photos give 9 cells with no add cell.
		 */
		public int getCount() {
			if (Bimp.tempSelectBitmap.size() == 9) {
				return 9;
			}
			return (Bimp.tempSelectBitmap.size() + 1);
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * GridView Item设置
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row's holder when one is passed in, and inflates a new row
			// otherwise.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (position == Bimp.tempSelectBitmap.size()) {
				// The add icon is decoded from resources each time this cell is bound.
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_blue));
				if (position == 9) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Posting a message instead of calling notifyDataSetChanged directly delays the refresh to
		 * a later pass of the looper. It refreshes the activity's adapter field, so update() must
		 * be called on the instance stored in that field.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		public void loading() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		adapter.update();
	}

	public class MyClick implements View.OnClickListener {
		public String content;

		public void setContent(String content) {
			this.content = content;
		}

		/**
		 * Dismisses the popup before routing, so the popup closes even when the click matches
		 * neither option.
		 */
		public void onClick(View v) {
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

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the shared PublicWay.isEnd flag each time this screen comes to the front.
		PublicWay.isEnd = false;
	}

	@Override
	protected void initData() {
		mTitleTV.setText(R.string.initiating_activity);
		getLocation();
		// 初始化日期选择控件
		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
			// year、monthOfYear、dayOfMabyth为当前选中的日期
			public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMabyth) {
				// 完成一些更新当前日期的动作
				if (flag) {
					// monthOfYear is zero-based, hence the +1. For example, month index 2 and day
					// 7 end in "-3-7".
					mDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMabyth;
					mTimeSp.setText(mDate);
				} else {
					mDateTo = year + "-" + (monthOfYear + 1) + "-" + dayOfMabyth;
					mTimeToSp.setText(mDateTo);
				}

			}
		};
		Calendar calendar = Calendar.getInstance();
		// Both fields share one dialog, which opens on today's date and keeps the last date
		// picked.
		dialog = new DatePickerDialog(this, dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

		mTimeSp = (TextView) findViewById(R.id.time_value_sp);
		mTimeToSp = (TextView) findViewById(R.id.time_value_to_sp);
		mTimeSp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = true;
				dialog.show();
			}
		});

		mTimeToSp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = false;
				dialog.show();
			}
		});
		// Both dates default to today, so publishing without picking sends the same start and end
		// date. Calendar.DATE is the same field as DAY_OF_MONTH.
		mDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);
		mTimeSp.setText(mDate);

		mDateTo = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);
		mTimeToSp.setText(mDateTo);

	}

	@Override
	protected void setListener() {
		// Both clicks go to this activity's onClick.
		mPublishButton.setOnClickListener(this);
		mAddressEt.setOnClickListener(this);
	}

	@Override
	public void setTitleBarStyle(int paramInt1, int paramInt2, int paramInt3) {
	}

	@Override
	public void handleRequestResponse(BaseRes baseRes) {
		super.handleRequestResponse(baseRes);
		// A null response is only logged, and nothing else is done with any response here.
		if (baseRes == null) {
			Log.w(TAG, "baseRes is null");
			return;
		}
	}

}

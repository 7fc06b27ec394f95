package com.ixbelio.android.ui.activity;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.MakeNewTeaManMessage;
import com.ixbelio.android.modle.business.TongChengNewTeaManBusiness;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.android.ui.widget.TeaManDatePickerDialog;
import com.ixbelio.android.ui.widget.TimePickerDialog;
import com.ixbelio.android.ui.widget.ValuePopupWindow;
import com.ixbelio.teaman.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MakeANewTeamanPageActivity extends BaseActivity {

	private List<String> rsList = new ArrayList<String>();
	private ValuePopupWindow mValuePopupWindow;
	private TextView rstext = null;
	private TextView activitydate_tv = null;
	private TextView activitytime_tv = null;
	private TextView activityname = null;
	private TextView activitycontent = null;
	private TextView activityaddress = null;
	private int rsId = 1;
	private String startDay = "";
	private String startTime = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_makeanewteamanpage;
	}

	@Override
	protected void init() {
	}

	@Override
	protected void initData() {
		String[] rsArrayList = getResources().getStringArray(R.array.cyrs);
		Collections.addAll(rsList, rsArrayList);
		TongChengNewTeaManBusiness.getInstance().setmOnTongChengNewTeaManCallBack(new TongChengNewTeaManBusiness.OnTongChengNewTeaManCallBack() {
			@Override
			public void onTongChengNewTeaManFailed(String tipCode, String msg) {
				ToastHelper.toastLong(MakeANewTeamanPageActivity.this, msg);
			}

			@Override
			public void onTongChengNewTeaManSucceed(String msg) {
				ToastHelper.toastLong(MakeANewTeamanPageActivity.this, getResources().getString(R.string.activitysendsucess));
				finish();
			}
		});
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.title_tv)).setText(getResources().getString(R.string.pulishactivity));
		TextView rightIm = (TextView) findViewById(R.id.title_img);
		rightIm.setText(getResources().getString(R.string.complete));
		rightIm.setOnClickListener(this);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.rslayout).setOnClickListener(this);
		activitydate_tv = (TextView) findViewById(R.id.activitydate_tv);
		activitytime_tv = (TextView) findViewById(R.id.activitytime_tv);
		findViewById(R.id.date).setOnClickListener(this);
		findViewById(R.id.time).setOnClickListener(this);

		rstext = (TextView) findViewById(R.id.rstext);

		activityname = (TextView) findViewById(R.id.activityname);
		activitycontent = (TextView) findViewById(R.id.activitycontent);
		activityaddress = (TextView) findViewById(R.id.activityaddress);

	}

	@Override
	protected void setListener() {

	}

	@Override
	public void setTitleBarStyle(String title) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_img:
			String addressStr = activityname.getText().toString();
			String contentStr = activitycontent.getText().toString();
			String timeAddress = activityaddress.getText().toString();
			if (addressStr.length() == 0 || contentStr.length() == 0 || timeAddress.length() == 0) {
				ToastHelper.toastLong(MakeANewTeamanPageActivity.this, "活动名称、活动内容、活动地址都不能为空");
				return;
			}
			if (startDay.length() == 0 || startTime.length() == 0) {
				ToastHelper.toastLong(MakeANewTeamanPageActivity.this, "活动日期、活动时间都不能为空");
				return;
			}
			// 提交发起新活动
			MakeNewTeaManMessage makeNewTeaManMessage = new MakeNewTeaManMessage();
			makeNewTeaManMessage.setAddr(timeAddress);
			makeNewTeaManMessage.setTitle(addressStr);
			makeNewTeaManMessage.setMemberNum(rsId);
			makeNewTeaManMessage.setDesc(contentStr);
			makeNewTeaManMessage.setStartTime(startDay + startTime);
			makeNewTeaManMessage.setUserId(UserCache.getInstance().getUserLoginInfo().getUserId());
			makeNewTeaManMessage.setLatitude(UserCache.getInstance().getUserGps().getLatitude());
			makeNewTeaManMessage.setLongitude(UserCache.getInstance().getUserGps().getLongitude());
			TongChengNewTeaManBusiness.getInstance().sumbitNewTeaman(makeNewTeaManMessage);

			break;

		case R.id.rslayout:
			mValuePopupWindow = new ValuePopupWindow(this, new ValuePopupWindow.CallBackClickListener() {
						@Override
						public void click(int position) {
							if (rsList.size() - 1 != position) {
								rsId = (position + 1);
								rstext.setText(rsList.get(position));
							}
							mValuePopupWindow.dismiss();
						}
					}, rsList);
			mValuePopupWindow.showAtLocation(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.date:
			new TeaManDatePickerDialog(this, new TeaManDatePickerDialog.onDatePickedListener() {
				@Override
				public void onPicked(int year, int month, int day) {
					String yueStr = "";
					String riStr = "";
					if (month < 10) {
						yueStr = "0" + month;
					} else {
						yueStr = month + "";
					}

					if (day < 10) {
						riStr = "0" + day;
					} else {
						riStr = day + "";
					}

					activitydate_tv.setText(year + "年" + yueStr + "月" + riStr + "日");
					startDay = year + "-" + yueStr + "-" + riStr;
				}
			}).show();
			break;
		case R.id.time:
			new TimePickerDialog(this, new TimePickerDialog.onTimePickedListener() {
				@Override
				public void onPicked(int hour, int minute) {
					String shiStr = hour + "点";
					String fenStr = minute + "分";
					activitytime_tv.setText(shiStr + " " + fenStr);
					startTime = " " + hour + ":" + minute + ":00";
				}
			}).show();
			break;
		default:
			break;
		}

	}

	@Override
	public void parseAction(String action) {

	}
}

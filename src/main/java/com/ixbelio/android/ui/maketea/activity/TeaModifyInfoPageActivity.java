/*
 * Edits a tea device's cup colour, name, password and privacy setting. The current values arrive
 * as Intent extras and become the old_ fields; edits fill the new_ fields. When the user taps 完成,
 * each value that differs from its old one is sent to the device through the MT123Session taken
 * from the application. Each success is copied into APPConstants, or into the stored device
 * password. The colour choices come from a query on the same session when setup completes. They
 * are shown in a dimmed centred popup grid, and the popup can open only after that query has
 * filled the list.
 */
package com.ixbelio.android.ui.maketea.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.APPConstants;
import com.ixbelio.android.MyApplication;
import com.ixbelio.android.ui.activity.IxbelioBaseActivity;
import com.ixbelio.android.ui.maketea.adapter.ColorInfoTypeAdapter;
import com.ixbelio.android.ui.maketea.bean.ColorInfo;
import com.ixbelio.android.ui.teaman.DeviceSharedPreferencesUtils;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.android.ui.widget.ToggleButton;
import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.IxbelioApplication;
import com.ixbelio.teamansdk.SetDevicePrivacyResult;
import com.ixbelio.teamansdk.SetTeamanDeviceNameResult;
import com.ixbelio.teamansdk.SetTeamanDevicePasswordResult;
import com.ixbelio.teamansdk.TeamanOprResp;
import com.ixbelio.teamansdk.TeamanService;
import com.ixbelio.teamansdk.mt123.MT123Session;
import com.ixbelio.teamansdk.mt123.QryDevColorsDelegate;
import com.ixbelio.teamansdk.mt123.SetDevColorDelegate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TeaModifyInfoPageActivity extends IxbelioBaseActivity{ 
	
	private TextView mLeftCancel;
	private TextView mTitleTV;
	private TextView mRightFinish;
	
	// TeamanService对象
	private TeamanService mTeamanService = null;
	/**
	 * Taken from the application's "currentSession" parameter in initComplete; while it is null,
	 * every device change and the colour query are skipped.
	 */
	private MT123Session mSession;
	// 开放接口颜色集合 
	private List<ColorInfo> colorInfoList = new ArrayList<ColorInfo>();
	
	private static final String TAG = "TeaModifyInfoPageActivity";
	
	// 旧的
	private int old_privateFlag;
	/**
	 * Baseline values read from the Intent extras; each new_ value is compared against its
	 * matching old one to decide whether a request is sent.
	 */
	private int old_colorId;
	private String old_colorName;
	private String old_colorValue;
	private String old_colorImgUrlS;
	private String old_colorImgUrlL;
	private int old_deviceId;
	private String old_deviceName;
	private int old_deviceType;
	// 新的
	private ColorInfo selectColorInfo;
	/**
	 * new_colorId stays 0 until a colour is picked in the popup, and 0 means no colour change is
	 * sent.
	 */
	private int new_privateFlag;
	private int new_colorId;
	private String new_colorName;
	private String new_colorValue;
	private String new_colorImgUrlS;
	private String new_colorImgUrlL;
	private int new_deviceId;
	private String new_deviceName;
	private int new_deviceType;
	
	// 视图
	private ColorInfoTypeAdapter colorInfoTypeAdapter;
	private ImageView color_value;
	private TextView color_name;
	private RelativeLayout color_layout;
	private EditText name_tv;
	private EditText pwd_tv;
	private ToggleButton togglebutton;
	/**
	 * Set to null whenever closePopupTypeWindow dismisses it, and a fresh window is built on each
	 * opening.
	 */
	private PopupWindow  popupColorInfoTypeWindow;  //颜色选择
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back2:
			finish();
			break;
		case R.id.color_layout:// 颜色选择
			// The list is filled only by a successful colour query, which also creates the grid
			// adapter, so this check ensures the popup has an adapter.
			if (colorInfoList.size() > 0) {
				showTypePopupWindow();			
			}
			
			break;
		case R.id.title_right2:// 1.更改cup颜色,2.更改砂壶名称,3.更改砂壶密码,4.修改私密
			
			// 1.更改cup颜色
			if (new_colorId != 0 && new_colorId != old_colorId
					&& mSession != null) {
				// Sent only when a different colour was picked; the APPConstants colour fields
				// change only if the device reports code 0.
				mSession.setDevColor(this, new_colorId,
						new SetDevColorDelegate() {
							@SuppressLint("LongLogTag")
							@Override
							public void onSetDevColor(int code, String message) {
								if (code == 0) {
									Log.e(TAG, "onSetDevColor  ok");
									APPConstants.colorId = new_colorId;
									APPConstants.colorValue = new_colorValue;
									APPConstants.colorName = new_colorName;
									APPConstants.colorImgUrlS = new_colorImgUrlS;
									APPConstants.colorImgUrlL = new_colorImgUrlL;
								} else {
									Log.e(TAG, "onSetDevColor  err");
									ToastHelper.toastShort(TeaModifyInfoPageActivity.this,
											message);
								}
							}
						});
			}
			// 2.更改砂壶名称
			new_deviceName = name_tv.getText().toString().trim();
			// Empty or unchanged names are not sent.
			if (!TextUtils.isEmpty(new_deviceName)
					&& !new_deviceName.equals(old_deviceName)
					&& mSession != null) {
				// The global name is updated before the reply arrives; the failure branch puts the
				// old name back.
				APPConstants.deviceName = new_deviceName;
				mSession.setDeviceName(this, new_deviceName,
						new SetTeamanDeviceNameResult() {
							@SuppressLint("LongLogTag")
							@Override
							public void onSetDeviceNameResult(TeamanOprResp resp) {
								if (resp.getState().intValue() == 0) {
									Log.e(TAG, "onSetDeviceNameResult  ok");
									APPConstants.deviceName = new_deviceName;
								} else {
									APPConstants.deviceName = old_deviceName;
									Log.e(TAG, "onSetDeviceNameResult  err");
									ToastHelper.toastShort(TeaModifyInfoPageActivity.this,
											resp.getStateInfo());
								}
							}
						});
			}
			// 3.更改砂壶密码
			final String newPwd = pwd_tv.getText().toString().trim();
			// The stored password is keyed by the device id as a string, e.g. deviceId 12 gives
			// key "12", and it is sent as the current password.
			String devicePassword = DeviceSharedPreferencesUtils
					.getDevicePassword(this, "" + old_deviceId);
			if (!TextUtils.isEmpty(newPwd)
					&& !newPwd.equals(devicePassword) && mSession != null) {
				mSession.setDevicePassword(this, devicePassword, newPwd,
						new SetTeamanDevicePasswordResult() {
							@SuppressLint("LongLogTag")
							@Override
							public void onSetDevicePasswordResult(
									TeamanOprResp resp) {
								if (resp.getState().intValue() == 0) {
									// The new password is saved locally only after the device
									// accepts it, so a failed change leaves the stored one
									// matching the device.
									DeviceSharedPreferencesUtils
											.setDevicePassword(TeaModifyInfoPageActivity.this,
													"" + old_deviceId, newPwd);
									Log.e(TAG, "onSetDevicePasswordResult ok");
								} else {
									Log.e(TAG, "onSetDevicePasswordResult  err");
									ToastHelper.toastShort(TeaModifyInfoPageActivity.this,
											resp.getStateInfo());
								}
							}
						});
			}
			// 4.修改私密
			if (new_privateFlag != old_privateFlag) {
				// A flag of 1 means private, so 1 sends true and 0 sends false.
				boolean aPrivate = new_privateFlag != 0;
				if (mSession != null) {
					mSession.setDevicePrivacy(TeaModifyInfoPageActivity.this, aPrivate,
							new SetDevicePrivacyResult() {
								@SuppressLint("LongLogTag")
								@Override
								public void onSetDevicePrivacyResult(
										TeamanOprResp resp) {
									if (resp.getState().intValue() == 0) {
										Log.e(TAG, "onSetDevicePrivacyResult ok");
										APPConstants.privateFlag = new_privateFlag;
									} else {
										Log.e(TAG,
												"onSetDevicePrivacyResult err");
										ToastHelper.toastShort(TeaModifyInfoPageActivity.this,
												resp.getStateInfo());
									}
								}
							});
				}
			}
			// The screen closes right after the requests are issued, without waiting for their
			// replies, which are handled in the callbacks above.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_teamodifyinfo;
	}

	@Override
	protected void setListener() {
		mLeftCancel.setOnClickListener(this);
		mRightFinish.setOnClickListener(this);
		color_layout.setOnClickListener(this);
		togglebutton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {			
			@Override
			public void onToggle(boolean on) {
				// The toggle's on position means not private, e.g. switching it on sets the flag
				// to 0; initUI uses the same mapping.
				if (on) {
					new_privateFlag = 0;
				} else {
					new_privateFlag = 1;
				}
			}
		});
	}

	@Override
	protected void init() {
		getDataFromBundle();
	}
	
	@SuppressLint("LongLogTag")
	@Override
	protected void initComplete() {
		super.initComplete();
		Log.e(TAG, "initComplete");	
		mSession = (MT123Session) IxbelioApplication.getInstance_2().getParam(
				"currentSession");
		if (mTeamanService == null)
			mTeamanService = new TeamanService();

		// Uses the device type read from the extras to request the colours offered for that type.
		qryDevColors(old_deviceType);
	}

	@SuppressLint("LongLogTag")
	@Override
	protected void initData() {
		Log.e(TAG, "initData");
		initUI();
	}

	@Override
	protected void initViews() {		
		mLeftCancel = (TextView) findViewById(R.id.title_back2);
		mTitleTV = (TextView) findViewById(R.id.title_tv2);
		mRightFinish = (TextView) findViewById(R.id.title_right2);	
		setTitleBarStyle("沏茶器信息");
		mRightFinish.setText("完成");
		
		color_value = (ImageView) findViewById(R.id.color_value);
		color_name = (TextView) findViewById(R.id.color_name);		
		color_layout = (RelativeLayout) findViewById(R.id.color_layout);
		name_tv = (EditText)findViewById(R.id.name_tv);
	    pwd_tv = (EditText)findViewById(R.id.pwd_tv);
	    togglebutton = (ToggleButton)findViewById(R.id.togglebutton);
	}

	/**
	  * 初始化
	  */
	private void initUI(){
		// 颜色
		color_value.setBackgroundColor(Color.parseColor("#" + old_colorValue));
		color_name.setText(old_colorName);
		// 设备名称
		name_tv.setText(old_deviceName);
		// 密码
		pwd_tv.setText(DeviceSharedPreferencesUtils.getDevicePassword(this, "" + old_deviceId));
		// 开关
		if ( old_privateFlag == 0 ) {
			// An old flag of 0 shows the toggle on, which matches the mapping in setListener.
			togglebutton.setToggleOn();
		} else {
			togglebutton.setToggleOff();
		}	
		// New starts equal to old, so privacy is sent only if the toggle is changed.
		new_privateFlag = old_privateFlag;
	}

	/**
	 * 查询砂壶颜色
	 */
	@SuppressLint("LongLogTag")
	private void qryDevColors(int deviceType) {
		if(mSession != null){
			mSession.qryDevColors(this,deviceType, new QryDevColorsDelegate(){
				@SuppressLint("LongLogTag")
				@Override
				public void onQryDevColors(int code, String message,
						int totalCount, List<Map<String, Object>> result) {
					// A failed or empty query leaves the colour list as it was, so the popup stays
					// closed if it was never filled.
					if (code != 0 || totalCount <= 0) {
						return;
					}
					Log.e(TAG, "onQryDevColors");
					colorInfoList.clear();
					// Reads the first totalCount entries of result, so result must hold at least
					// that many maps, each with the five keys below.
					for (int i = 0; i < totalCount; i++) {			
						ColorInfo colorInfo = new ColorInfo();
						colorInfo.setColorId((Integer) result.get(i).get("colorId"));
						colorInfo.setName((String) result.get(i).get("name"));
						colorInfo.setValue((String) result.get(i).get("value"));
						colorInfo.setImgUrlS((String) result.get(i).get("imgUrlS"));
						colorInfo.setImgUrlL((String) result.get(i).get("imgUrlL"));
						colorInfoList.add(colorInfo);
					}
					colorInfoTypeAdapter = new ColorInfoTypeAdapter(
							TeaModifyInfoPageActivity.this, colorInfoList);
				}
			});
		}
 		
	}
	
	/**
	 * 获得当前屏幕宽度
	 */
	private float getWidth(){

        // The metrics are refreshed from the default display, so widthPixels is the current screen
        // width in pixels.
        DisplayMetrics dm = getResources().getDisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);

        float screenWidth = dm.widthPixels;

        return screenWidth;
	}
	
	/**
	  * 从Intent中获取Bundle
	  */
	@SuppressLint("LongLogTag")
	private void getDataFromBundle(){
		Bundle bundle = getIntent().getExtras();
		// Without extras every old_ field keeps its Java default.
		if (bundle != null) {
			old_privateFlag = bundle.getInt("privateFlag", 0);
			old_colorId = bundle.getInt("colorId", 0);// 颜色ID
			old_colorName = bundle.getString("colorName", "");// 颜色名称
			// The colour value is hex without a leading '#'; the default "ffffff" is shown as
			// white.
			old_colorValue = bundle.getString("colorValue","ffffff");// 颜色RGB值，用于客户端显示
			old_colorImgUrlS = bundle.getString("colorImgUrlS", "");// 小图标，不需要显示小图标可为空
			old_colorImgUrlL = bundle.getString("colorImgUrlL", "");// 大图片，不需要显示大图片可为空
			old_deviceId = bundle.getInt("deviceId",0);
			old_deviceName = bundle.getString("deviceName","");
			old_deviceType = bundle.getInt("deviceType", 0);
			Log.e(TAG,
					"old_privateFlag:" + old_privateFlag + "old_colorId:"
							+ old_colorId + "old_colorName:" + old_colorName
							+ "old_colorValue:" + old_colorValue
							+ "old_colorImgUrlS:" + old_colorImgUrlS
							+ "old_colorImgUrlL:" + old_colorImgUrlL
							+ "old_deviceId:" + old_deviceId
							+ "old_deviceName:" + old_deviceName
							+ "old_deviceType:" + old_deviceType);
		}
	}
	
	/**
	  * 显示颜色选择框
	  */
	private void showTypePopupWindow(){
		
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.dialog_colorinfo_type, null);
		
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The popup is 90% of the screen width, e.g. 1080 px gives 972 px.
		double width = getWidth() * 0.9;
		// The last argument makes the window focusable, so it receives input and can be dismissed
		// without the buttons below.
		popupColorInfoTypeWindow = new PopupWindow(contentView, (int) width,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The activity window is dimmed to 70% opacity while the popup is open.
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		
		popupColorInfoTypeWindow.setTouchable(true);
		// Restores full opacity however the popup is dismissed, not only through
		// closePopupTypeWindow.
		popupColorInfoTypeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp =getWindow().getAttributes();  
                lp.alpha = 1f;  
                getWindow().setAttributes(lp);
			}
		});
		
		GridView TypeGridView = (GridView) contentView.findViewById(R.id.TypeGridView);
		TypeGridView.setAdapter(colorInfoTypeAdapter);
		TypeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				closePopupTypeWindow();
				// Positions match colorInfoList because the same list backs the grid adapter.
				selectColorInfo = colorInfoList.get(position);
				upColorUI(selectColorInfo);
			}
		});
		
		ImageView closeTypeImage = (ImageView) contentView.findViewById(R.id.closeTypeImage);
		closeTypeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				closePopupTypeWindow();
			}
		});
		
		TextView finishTypeTV = (TextView)contentView.findViewById(R.id.finishTypeTV);
		finishTypeTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePopupTypeWindow();
			}
		});
		
		// 显示PopupWindow
		popupColorInfoTypeWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
	}
	
	/**
	  * 关闭颜色选择框
	  */
	private void closePopupTypeWindow(){
		// The null and isShowing checks make repeated calls harmless, e.g. a tap on an item
		// followed by the finish button.
		if (popupColorInfoTypeWindow != null && popupColorInfoTypeWindow.isShowing()) {
			popupColorInfoTypeWindow.dismiss();
			popupColorInfoTypeWindow = null;
			WindowManager.LayoutParams lp =getWindow().getAttributes();  
            lp.alpha = 1;  
            getWindow().setAttributes(lp);
		} 
	}
	
	/**
	  * 更新颜色选项
	  */
	private void upColorUI(ColorInfo colorInfo){
		// The hex value gets a '#' prefix for parsing, e.g. "ffffff" becomes "#ffffff".
		color_value.setBackgroundColor(Color.parseColor("#" + colorInfo.getValue()));
		new_colorValue = colorInfo.getValue();
		color_name.setText(colorInfo.getName());
		new_colorName = colorInfo.getName();
		new_colorImgUrlS = colorInfo.getImgUrlS();
		new_colorImgUrlL = colorInfo.getImgUrlL(); 
		// A non-zero id here makes the 完成 handler send the colour if it differs from old_colorId.
		new_colorId = colorInfo.getColorId(); 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 添加Activity管理
		MyApplication.getInstance().addTeaActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		// 删除Activity管理
		MyApplication.getInstance().removeTeaActivity(this);
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void setTitleBarStyle(String title) {
		mTitleTV.setText(title);
	}
}

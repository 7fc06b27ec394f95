/*
 * Lets the user pick a temperature and a concentration from popup windows at the bottom of the
 * screen and save them. Tapping a read-only field opens SelectWindow or SelectConcentrationWindow.
 * setTemperature and setConcentration store a pick, and the shared itemsOnClick copies it into the
 * field when that window's OK button is pressed. The set button writes the soak seconds and the
 * parsed temperature into static fields of AppUtils and closes the screen.
 */
package com.zenrodor.ixbelio.android.ui;

import android.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelio.teaman.R;
import com.zenrodor.aloha.framework.network.BaseRes;
import com.zenrodor.ixbelio.android.ui.widget.AppUtils;
import com.zenrodor.ixbelio.android.ui.widget.SelectConcentrationWindow;
import com.zenrodor.ixbelio.android.ui.widget.SelectWindow;

public class HighSetActivity extends IxbelioBaseActivity {
	private final static String TAG = HighSetActivity.class.getSimpleName();

	private TextView mTitleTV;

	private EditText mTemperatureTv;

	private EditText mConcentrationTv;

	private AlertDialog mForwardDialog;

	private SelectWindow mWaterWindow;

	private SelectConcentrationWindow mConcentrationWindow;

	private Button mRegisterBtn;
	
	/**
	 * Shown until a pick is made; mTemperature must hold only digits because set_btn parses it
	 * with Integer.valueOf.
	 */
	private String mTemperature = "90";
	private String mConcentration = "120秒(淡)";
	/**
	 * Soak time in seconds, kept in step with mConcentration by setConcentration; 120 matches
	 * index 0.
	 */
	private int soak = 120;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_high_set;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.temperature_tv:
			mTemperatureTv.clearFocus();
			mWaterWindow = new SelectWindow(this, itemsOnClick);
			mWaterWindow.showAtLocation(findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.concentration_tv:
			mConcentrationTv.clearFocus();
			mConcentrationWindow = new SelectConcentrationWindow(this, itemsOnClick);
			mConcentrationWindow.showAtLocation(findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.set_btn:
			// Results leave this screen only through static fields of AppUtils; nothing is
			// returned to the caller.
			AppUtils.soak = soak;
			AppUtils.temp = Integer.valueOf(mTemperature);
			Log.i("devlog","设置温度："+mTemperature+"  浓度 "+soak);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Shared by both popups: btn_ok dismisses the temperature window and btn_con_ok the
	 * concentration window, each being the one created by the last tap on its field.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_ok:
				mTemperatureTv.setText(mTemperature + "℃");
				mWaterWindow.dismiss();
				break;
			case R.id.btn_con_ok:
				mConcentrationTv.setText(mConcentration);
				mConcentrationWindow.dismiss();
				break;
			}
		}
	};
	
	public void setTemperature(String temp){
		this.mTemperature = temp;
	}
	
	// Maps the selected concentration index to a soak time in seconds.
	public void setConcentration(String concentration, int num){
		this.mConcentration = concentration;
		// An index outside 0 to 2 updates the label but keeps the previous soak; e.g. num = 1
		// gives 180.
		if(num == 0){
			soak = 120;
		}else if(num == 1){
			soak = 180;
		}else if(num == 2){
			soak = 240;
		}
	}
	
	private int randomCode(int s, int e) {
		int code = (int) (Math.random() * e) + s;
		return code;
	}

	@Override
	protected void initViews() {
		mTitleTV = (TextView) findViewById(R.id.title_tv);
		mTemperatureTv = (EditText) findViewById(R.id.temperature_tv);
		// Not focusable, so a tap reaches onClick instead of opening the keyboard for editing.
		mTemperatureTv.setFocusable(false);
		mConcentrationTv = (EditText) findViewById(R.id.concentration_tv);
		mConcentrationTv.setFocusable(false);
	}

	@Override
	protected void initData() {
		mTitleTV.setText(R.string.set);
		mTemperatureTv.setText(mTemperature + "℃");
		mConcentrationTv.setText(mConcentration);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.set_btn).setOnClickListener(this);
		mTemperatureTv.setOnClickListener(this);
		mConcentrationTv.setOnClickListener(this);
	}

	@Override
	public void handleRequestResponse(BaseRes baseRes) {
		super.handleRequestResponse(baseRes);

		if (baseRes == null) {
			Log.w(TAG, "baseRes is null");
		}
	}

	@Override
	public void setTitleBarStyle(int id1, int id2, int id3) {

	}
}

/*
 * Lets the user adjust the brewing temperature and soak time, starting from the global values in
 * APPConstants and writing them back only when the set button is tapped. The two read-only fields
 * each open a bottom pop-up window, and both windows share one click listener. setTemperature and
 * setConcentration update the pending values, which that listener shows in the fields when a
 * window's confirm button is pressed. Leaving through the back button discards the pending values.
 */
package com.ixbelio.android.ui.teaman.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelio.android.APPConstants;
import com.ixbelio.android.MyApplication;
import com.ixbelio.android.ui.activity.IxbelioBaseActivity;
import com.ixbelio.android.ui.teaman.widget.SelectConcentrationWindow;
import com.ixbelio.android.ui.teaman.widget.SelectWindow;
import com.ixbelio.teaman.R;
import com.umeng.analytics.MobclickAgent;

/**
 * @title 高级设置
 * 
 */
public class TeaHighSetActivity extends IxbelioBaseActivity {
	private Button set_btn;
	private TextView mTitleTV;
	private TextView mLeftback;
	private SelectWindow mWaterWindow;
	private SelectConcentrationWindow mConcentrationWindow;
	/**
	 * Pending temperature as digits only, without the ℃ sign, because the set button parses it
	 * with Integer.valueOf.
	 */
	private String mTemperature = "90";
	/**
	 * Display text for the soak field; only the numeric soak value is saved.
	 */
	private String mConcentration = "120秒";
	/**
	 * Pending soak time in seconds, derived from a picker index by setConcentration.
	 */
	private int soak;
	private EditText mTemperatureTv;
	private EditText mConcentrationTv;
	
	private AlertDialog mForwardDialog;
	
	@SuppressWarnings("static-access")
	@Override
	protected void initData() {
		// The fields show units, while mTemperature and soak keep the raw numbers, so saving
		// without picking anything writes the same values back.
		mTemperatureTv.setText(APPConstants.temp+"℃");
		mConcentrationTv.setText(APPConstants.soak+"秒");
		soak = APPConstants.soak;
		mTemperature = APPConstants.temp+"";
		
	}

	@Override
	protected void initViews() {
		mLeftback = (TextView) findViewById(R.id.title_back);
		mTitleTV = (TextView) findViewById(R.id.title_tv);
		set_btn = (Button)this.findViewById(R.id.set_btn);
		mTemperatureTv = (EditText)this.findViewById(R.id.temperature_tv);
		// Not focusable, so a tap reaches onClick and opens a picker instead of the keyboard; the
		// value changes only through the pop-up windows.
		mTemperatureTv.setFocusable(false);
		mConcentrationTv = (EditText)this.findViewById(R.id.concentration_tv);
		mConcentrationTv.setFocusable(false);
		setTitleBarStyle(getResources().getString(com.easemob.easeui.R.string.set));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.set_btn:
			// Only this button commits to the globals; mTemperature must hold digits only, or
			// Integer.valueOf throws NumberFormatException.
			APPConstants.soak = soak;
			APPConstants.temp = Integer.valueOf(mTemperature);
			
			Log.i(TAG, "设置温度："+mTemperature+"  浓度 "+soak);
			finish();
			break;
		case R.id.temperature_tv:
			mTemperatureTv.clearFocus();
			// A new window is made on each tap and kept in the field so the shared listener can
			// dismiss it.
			mWaterWindow =  new SelectWindow(TeaHighSetActivity.this,itemsOnClick);
			mWaterWindow.showAtLocation((View) this.findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.concentration_tv:
			mConcentrationTv.clearFocus();
			mConcentrationWindow = new SelectConcentrationWindow(TeaHighSetActivity.this,itemsOnClick);
			mConcentrationWindow.showAtLocation((View) this.findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		default:
			break;
		}
	}

	/**
	 * 为弹出窗口实现监听类
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_ok://温度
				mTemperatureTv.setText(mTemperature+"℃");
				mWaterWindow.dismiss();
				break;
			case R.id.btn_con_ok://浓度
				mConcentrationTv.setText(mConcentration);
				mConcentrationWindow.dismiss();
			default:
				break;
			}

		}

	};
	@Override
	protected int getLayoutId() {
		return R.layout.activity_tea_high_set;
	}
	

	@Override
	protected void setListener() {
		mLeftback.setOnClickListener(this);
		set_btn.setOnClickListener(this);
		mTemperatureTv.setOnClickListener(this);
		mConcentrationTv.setOnClickListener(this);
	}

	@Override
	public void setTitleBarStyle(String title) {
		mTitleTV.setText(title);
	}

	@Override
	protected void init() {
		
	}
	
	private static final String TAG = TeaHighSetActivity.class.getSimpleName();
	
	private int randomCode(int start,int end) {
		int i = start + (int) (Math.random() * end);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加Activity到堆栈
		MyApplication.getInstance().addActivity(this); 
	}

	@Override
	protected void onDestroy() {
		// 结束Activity从堆栈中移除
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics session tracking for this screen is paired between onPause and onResume.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	public void setTemperature(String mTemperature) {
		this.mTemperature = mTemperature;
	}

	/**
	 * Maps a picker index to seconds in 30-second steps, e.g. index 4 gives 120. An index outside
	 * 0 to 10 leaves soak unchanged, while mConcentration is still updated.
	 */
	public void setConcentration(String mConcentration,int soak) {
		this.mConcentration = mConcentration;
		if(soak==0){
			this.soak = 0;
		}else if(soak==1){
			this.soak = 30;
		}else if(soak==2){
			this.soak = 60;
		}else if(soak==3){
			this.soak = 90;
		}else if(soak==4){
			this.soak = 120;
		}else if(soak==5){
			this.soak = 150;
		}else if(soak==6){
			this.soak = 180;
		}else if(soak==7){
			this.soak = 210;
		}else if(soak==8){
			this.soak = 240;
		}else if(soak==9){
			this.soak = 270;
		}else if(soak==10){
			this.soak = 300;
		}
		
	}
}

/*
 * Lets the user pick a start time for a scheduled tea brew and sends the brew command to the
 * current device session. Tapping the time field opens a SelectTimePopupWindow whose MyClick
 * listener writes the chosen "HH:MM" into mTimeTv. Tapping confirm parses that text with
 * ConverToDate into mDate and calls startMakingTea. startMakingTea checks the shared soak,
 * temperature and keep-warm values in APPConstants, builds the CT118 parameters and calls
 * startWorking on the session fetched in initComplete. On a successful reply the activity returns
 * result code 3 with an empty Intent and finishes, and the order list that launched it refreshes
 * on that.
 */
package com.ixbelio.android.ui.teaman.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelio.android.APPConstants;
import com.ixbelio.android.MyApplication;
import com.ixbelio.android.ui.activity.IxbelioBaseActivity;
import com.zenrodor.ixbelio.android.ui.widget.SelectTimePopupWindow;
import com.zenrodor.ixbelio.android.ui.widget.BorderTextView;
import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.IxbelioApplication;
import com.ixbelio.teamansdk.TeamanDeviceStartWorkingResult;
import com.ixbelio.teamansdk.TeamanOprResp;
import com.ixbelio.teamansdk.TeamanSession;
import com.ixbelio.teamansdk.ct118.CT118MakeTeaParam;
import com.ixbelio.teamansdk.ct118.CT118Session;
import com.ixbelio.teamansdk.ct118.CT118WarmTeaParam;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class TeaMakeingSetTimeActivity extends IxbelioBaseActivity{

	
	private static final String TAG = "TeaMakeingSetTimeActivity";
	private TextView mTitleTV;
	private TextView mLeftBack;
	
	
	private BorderTextView mTimeTv;//预约时间
	private Button mSureButton;//确 定
	
	// 选择时间
	private SelectTimePopupWindow menuWindow;
	/**
	 * Time parsed from mTimeTv when confirm is tapped; null when the text could not be read as
	 * hours and minutes.
	 */
	private Date mDate;
	
	/**
	 * Current device session from the application parameter store; startMakingTea requires it to
	 * be a CT118Session.
	 */
	private TeamanSession session;
	
	
	/**
	 * 把String时间点转换成时间类型
	 * @param time 时间字符串（时:分）
	 * @return 当天对应时间，解析失败时为null
	 */
	public static Date ConverToDate(String time)
	{
		// Splits on ":" and overwrites the hour and minute of the current moment, keeping today's
		// date and the current seconds. For example, "07:30" gives today at 07:30. A null input
		// returns null, and text with no colon or a non-numeric part throws inside the try and
		// also returns null.
		Date date = null;
		if(time!=null)
		{
			String[] times = time.split(":");
			Date today = new Date(System.currentTimeMillis());
			try{
				today.setHours(Integer.valueOf(times[0]));
				today.setMinutes(Integer.valueOf(times[1]));
				date = today;
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return date;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_tea_making_set_time;
	}
	
	@Override
	protected void init() {
		
		
	}

	@Override
	protected void initComplete() {
		super.initComplete();
		session = (TeamanSession)IxbelioApplication.getInstance_2().getParam("currentSession");
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initViews() {
		mLeftBack = (TextView) findViewById(R.id.title_back);
		mTitleTV = (TextView) findViewById(R.id.title_tv);
		mTimeTv =(BorderTextView) findViewById(R.id.time_tv);
		mSureButton = (Button) findViewById(R.id.sure_button);
		setTitleBarStyle(getResources().getString(R.string.tea_making));

	}
	
	/**
	 * 设置事件
	 */
	@Override
	protected void setListener() {
		mLeftBack.setOnClickListener(this);
		mTimeTv.setOnClickListener(this);
		mSureButton.setOnClickListener(this);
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
		case R.id.time_tv:
			//显示时间选择对话框
			MyClick itemsOnClick = new MyClick();
			menuWindow = new SelectTimePopupWindow(TeaMakeingSetTimeActivity.this, itemsOnClick);

			// 显示窗口
			menuWindow.showAtLocation((View) TeaMakeingSetTimeActivity.this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

			break;
			
		case R.id.sure_button:
			//设置时间
			mDate = ConverToDate(mTimeTv.getText().toString());
			startMakingTea();
			break;
		default:
			break;
		}
	}
	
	private void startMakingTea() {
		// Checks run in the order soak, temperature, keep-warm, and the first failure shows its
		// own toast with nothing sent. Soak must lie in 0..1200 (4*60*5). Temperature must lie in
		// 60..100, so its byteValue fits a signed byte without wrapping.
		if(APPConstants.soak>=0 && APPConstants.soak<=4*60*5)
		{
			if(APPConstants.temp>=60 && APPConstants.temp<=100)
			{
				// A null keep-warm duration is accepted and means no CT118WarmTeaParam is sent;
				// otherwise the duration type must be 0..4.
				if(APPConstants.warmDuration==null || (APPConstants.warmDuration>=0 && APPConstants.warmDuration<=4))
				{
					
					CT118MakeTeaParam makeTeaParam = new CT118MakeTeaParam();
					makeTeaParam.setSoak(APPConstants.soak);
					makeTeaParam.setTempToMakeTea(APPConstants.temp.byteValue());//泡茶温度（60～100 度）
					
					CT118WarmTeaParam ct118WarmTeaParam = null;
					
					//保温时长
					if(APPConstants.warmDuration != null)
					{
						ct118WarmTeaParam = new CT118WarmTeaParam();
						ct118WarmTeaParam.setDurationType(APPConstants.warmDuration.byteValue());
					}
					// Throws ClassCastException if the stored session is not a CT118Session.
					CT118Session ct118Session = (CT118Session)this.session;
					ct118Session.startWorking(TeaMakeingSetTimeActivity.this,  
							makeTeaParam, 
							ct118WarmTeaParam,
							mDate, 
							new TeamanDeviceStartWorkingResult(){

								@Override
								public void onStartWorkingResult(
										TeamanOprResp resp, Integer status) {
									// Success needs state 0. When status is -1 and no time was
									// set, the empty branch falls through to the failure toast
									// below.
									if(resp != null && resp.getState() == 0)
									{
										if(status == -1 && mDate == null)
										{
											
										}
										else
										{
											Toast.makeText(getApplicationContext(), getString(R.string.order_make_tea_success), Toast.LENGTH_LONG).show();
											//给调用端返回应答
											Intent intent = new Intent();
											// Result code 3 with a non-null Intent;
											// TeaQueryOrderActivity refreshes whenever request 1
											// returns data, whatever the code.
											TeaMakeingSetTimeActivity.this.setResult(3, intent);
											TeaMakeingSetTimeActivity.this.finish();
											return ;
										}
										
									}
									String error = "";
									if(resp != null)
									{
										error = resp.getStateInfo();
									}
									Log.i(TAG, "initComplete 8");
									Toast.makeText(getApplicationContext(), "启动预约沏茶失败[" + error + "]", Toast.LENGTH_LONG).show();
								
								}
						
					});
					return;
				}
				else
				{
					Toast.makeText(getApplicationContext(), getString(R.string.warm_time_not_in), Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(), getString(R.string.temp_time_not_in), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.soak_time_not_in), Toast.LENGTH_SHORT).show();
		}
	}
	

	// 选择时间
	public class MyClick implements View.OnClickListener{
		/**
		 * Hour and minute strings set through setContent and setMin; only their first two
		 * characters are used.
		 */
		public String content;
		public String min;
		
		public void setContent(String str){
			content = str;
		}
		public void setMin(String str){
			min = str;
		}
		@Override
		public void onClick(View v) {
			// Any button closes the popup; only btn_ok writes the time.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_ok:
				// Keeps the first two characters of each value: content "09..." and min "45..."
				// give "09:45". Both strings must be set with at least two characters before OK is
				// clicked.
				mTimeTv.setText(content.substring(0, 2) + ":" + min.substring(0, 2));
				break;
			default:
				break;
			}
		}
		 
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 添加Activity到堆栈
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		
		// 结束Activity&从堆栈中移除
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so the analytics library can time this page.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	

}

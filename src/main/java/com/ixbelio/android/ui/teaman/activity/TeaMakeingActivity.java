/*
 * Shows the tea order passed in through intent extras (cups, tea type, water) and lets the user
 * confirm and start it on the brewing screen. On startup it takes the shared session stored under
 * "currentSession" and, for a CT118 session, attaches a listener. Running-state reports from the
 * device raise shortage toasts, limited to one per minute. A failed report closes the session,
 * clears the shared entry and finishes with FINISH. Results from the brewing screen are passed on
 * to this activity's caller through setResult before it finishes.
 */
package com.ixbelio.android.ui.teaman.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelio.android.APPConstants;
import com.ixbelio.android.MyApplication;
import com.ixbelio.android.ui.activity.IxbelioBaseActivity;
import com.ixbelio.android.ui.teaman.DeviceSharedPreferencesUtils;
import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.IxbelioApplication;
import com.ixbelio.teamansdk.TeamanSession;
import com.ixbelio.teamansdk.ct118.CT118RunningStatePDU;
import com.ixbelio.teamansdk.ct118.CT118Session;
import com.ixbelio.teamansdk.ct118.CT118SessionListener;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

/**
 * 泡茶首页
 *
 */
public final class TeaMakeingActivity extends IxbelioBaseActivity {
	private static final String TAG = "TeaMakeingActivity";
	private TextView mLeftback;
	private TextView mTitleTV;
	private TextView mTeaMakingStrTv;
	private TextView mNumberTv;
	private View mBeginTv,mOrderTv,mSetTv;
	private Date mDate;
	private TeamanSession session;
	private CT118RunningStatePDU runningStatePdu = null;
	private Integer warmDuration = 2;
	private boolean isStart = false;
	private String cups,water,mSelectTeaType,time;
	private AlertDialog mSureDialog;
	/**
	 * Handler made with the no-argument constructor, so it runs on the thread that created the
	 * activity; the session listener posts what 0 here so the "not connected" toast is shown on
	 * that thread.
	 */
	public Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            if(msg.what ==0) {
                Toast.makeText(TeaMakeingActivity.this, getString(R.string.not_connect_set),Toast.LENGTH_SHORT).show();
            }
        };
    };
    
    /**
     * A listener is attached only when the session is a CT118Session; a null or other session type
     * gets none, so no running-state reports reach this screen.
     */
    private void setSetListener()
	{
		if(this.session instanceof CT118Session)
		{
			CT118Session session = (CT118Session)this.session;
			session.setTeamanSessionListener(listener);
		}
	}
	
	private CT118SessionListener listener = new CT118SessionListener(){

		@Override
		public void recvRunningState(TeamanSession session,
				int requestCode, String desc,
				final CT118RunningStatePDU runningState) {
			// A requestCode of 0 means the state report is valid; any other code is treated as a
			// lost connection.
			if(requestCode == 0)
			{
				Log.i(TAG,"runningState.getShortOfTea() "+(int) runningState.getShortOfTea()+" runningState.getShortOfWater() "+(int) runningState.getShortOfWater());
				if (runningState.getShortOfTea() != 0)
				{
					// The last tip time is kept in shared preferences, so the one-minute limit
					// holds across instances of this screen.
					long time = DeviceSharedPreferencesUtils.getNotTeaTimeTip(TeaMakeingActivity.this);
					long nowTime = System.currentTimeMillis();
					// A toast appears only if more than 60,000 ms have passed since the last tea
					// tip. With the last tip at 100000 ms, a report at 145000 (gap 45000) shows
					// nothing. A report at 161000 (gap 61000) shows the toast and stores 161000.
					if (nowTime - time > 60 * 1000)
					{
						Toast.makeText(TeaMakeingActivity.this, getString(R.string.not_tea_tips), Toast.LENGTH_LONG).show();
						DeviceSharedPreferencesUtils.setNotTeaTimeTip(TeaMakeingActivity.this, nowTime);
					}
				}
				if (runningState.getShortOfWater() != 0)
				{
					// Water shortage uses its own stored time, so tea and water tips are limited
					// independently and both can show in one report.
					long time = DeviceSharedPreferencesUtils.getNotWaterTimeTip(TeaMakeingActivity.this);
					long nowTime = System.currentTimeMillis();
					if (nowTime - time > 60 * 1000)
					{
						Toast.makeText(TeaMakeingActivity.this, getString(R.string.not_water_tips), Toast.LENGTH_LONG).show();
						DeviceSharedPreferencesUtils.setNotWaterTimeTip(TeaMakeingActivity.this, nowTime);
					}
				}
				
			}
			else
			{
				Log.i(TAG,getString(R.string.not_connect_set));
                handler.sendEmptyMessage(0);
                if (TeaMakeingActivity.this.session != null)
                {
                    // The session is closed before the shared entry is cleared, so later screens
                    // find no session rather than a closed one.
                    TeaMakeingActivity.this.session.closeSession();
                }
                
                IxbelioApplication.getInstance_2().setParam("currentSession", null);
                Intent intent = new Intent();
                // The FINISH result goes to whichever activity started this one for a result,
                // before this screen closes.
                setResult(TeaMakeingBeginActivity.FINISH, intent);
				TeaMakeingActivity.this.finish();
			}
		}
		
	};
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_tea_making;
	}

	@Override
	protected void initViews() {
		mLeftback = (TextView) findViewById(R.id.title_back);
		mTitleTV = (TextView) findViewById(R.id.title_tv);
		mTeaMakingStrTv = (TextView) findViewById(R.id.tea_making_str);
		mBeginTv = findViewById(R.id.begin);
		mOrderTv = findViewById(R.id.order);
		mSetTv = findViewById(R.id.set);
		mNumberTv = (TextView) findViewById(R.id.number_tv);
		setTitleBarStyle(getResources().getString(R.string.tea_making));
	}

	@Override
	protected void initData() {
		if (getIntent() != null){
			cups = getIntent().getExtras().getString("cups");
			water = getIntent().getExtras().getString("water");
			mSelectTeaType = getIntent().getExtras().getString("mSelectTeaType");
		}
		mTeaMakingStrTv.setText(getString(R.string.tea_making_str1, cups, mSelectTeaType) + " ");
		// TextUtils.isEmpty covers both null and "", so the count shows "5" whenever
		// APPConstants.tea_num is unset.
		mNumberTv.setText(TextUtils.isEmpty(APPConstants.tea_num) ? "5" : APPConstants.tea_num);
		
	}

	@Override
	protected void setListener() {
		mLeftback.setOnClickListener(this);
		mBeginTv.setOnClickListener(this);
		mOrderTv.setOnClickListener(this);
		mSetTv.setOnClickListener(this);
	}
	@Override
	protected void init() {
		
	}
	@Override
	protected void initComplete() {
		super.initComplete();
		// The session is read here, after views and data are set up, so the listener it receives
		// can safely update this screen.
		this.session = (TeamanSession)IxbelioApplication.getInstance_2().getParam("currentSession");
		setSetListener();
	}

	@Override
	public void setTitleBarStyle(String title) {
		mTitleTV.setText(title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			this.finish();
			break;
		case R.id.begin:
			// The Begin button asks the user to confirm the water level before brewing starts.
			showSureTeaWaterDialog();
			break;
		case R.id.order:
			startActivityForResult(new Intent(this, TeaQueryOrderActivity.class), 1);
			break;
		case R.id.set:
			startActivity(new Intent(this, TeaHighSetActivity.class));
			break;
		default:
			break;
		}
	}
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in the application's activity list here and removed again in onDestroy.
        MyApplication.getInstance().addActivity(this);

    }

    protected void onDestroy() {
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

     @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    private void showSureTeaFeaDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = inflater.inflate(R.layout.tip_dialog, null);
		((TextView) view.findViewById(R.id.report_content_tv)).setText(getString(R.string.sure_tea_fea));
		view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSureDialog.dismiss();
				showSureTeaWaterDialog();
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSureDialog.dismiss();
			}
		});
		builder.setView(view);
		// mSureDialog holds the dialog shown most recently; the OK and Cancel handlers dismiss
		// whichever dialog that field refers to when they run.
		mSureDialog = builder.show();
	}

	private void showSureTeaWaterDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = inflater.inflate(R.layout.tip_dialog, null);
		((TextView) view.findViewById(R.id.report_content_tv)).setText(getString(R.string.sure_tea_water));
		view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSureDialog.dismiss();
				// The dialog is dismissed first, so it is closed before the brewing screen opens.
				startMakingTea();
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSureDialog.dismiss();
			}
		});
		builder.setView(view);
		mSureDialog = builder.show();
	}
	
	private void startMakingTea() {
		Intent makingTeaIntent = new Intent(TeaMakeingActivity.this, TeaMakeingBeginActivity.class);
		makingTeaIntent.putExtra("cups", cups);
		makingTeaIntent.putExtra("water", water);
		makingTeaIntent.putExtra("mSelectTeaType", mSelectTeaType);
		makingTeaIntent.putExtra("time", time);
		// Request code 2 is the only code that onActivityResult handles.
		startActivityForResult(makingTeaIntent, 2);
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        
        case 2:
        	// A null data intent, for example from a plain back press, leaves this screen open.
        	if(data != null)
        	{
        		// If brewing started, isStart=true is passed up with result code 2 and this screen
        		// closes, so the caller learns brewing is running.
        		this.isStart = data.getBooleanExtra("isStart", false);
        		if(this.isStart)
        		{
        			Intent intent = new Intent();
        			intent.putExtra("isStart", isStart);
        			setResult(2, intent);
        			finish();
        		}
        		// Result code 3 from the brewing screen is turned into FINISH for the caller,
        		// closing this screen in the same way as a lost connection.
        		if (resultCode == 3){
        			Intent intent = new Intent();
                    setResult(TeaMakeingBeginActivity.FINISH, intent);
                    finish();
        		}
        	}
        	break;
        default:
            break;
        }
    }
}

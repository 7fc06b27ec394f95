/*
 * Confirms a tea order, starts the brewing screen and passes its outcome back to this screen's own
 * caller. initData reads the cup count and tea type from the launching intent, and startMakingTea
 * forwards them once the user accepts a confirmation dialog. initComplete fetches the shared
 * session stored under "currentSession". If that session is a CT118Session, it registers a
 * listener that shows low-tea and low-water tips at most once per minute each. An error code from
 * the device closes the session, clears the stored entry and finishes with the FINISH result.
 */
package com.zenrodor.ixbelio.android.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.IxbelioApplication;
import com.ixbelio.teamansdk.TeamanSession;
import com.ixbelio.teamansdk.ct118.CT118RunningStatePDU;
import com.ixbelio.teamansdk.ct118.CT118Session;
import com.ixbelio.teamansdk.ct118.CT118SessionListener;
import com.zenrodor.ixbelio.android.ui.widget.AppUtils;
import com.zenrodor.ixbelio.android.ui.widget.SharedPreferencesUtils;

import java.util.Date;

public final class TeaMakeingActivity extends IxbelioBaseActivity implements OnClickListener {
	private TextView mTitleTV,mTeaMakingStrTv;
    private TextView mNumberTv;
	private View mBeginTv,mOrderTv,mSetTv;
	private AlertDialog mSureDialog;
	private Date mDate;
	private String cups;//茶杯个数，
	private String water;//加水杯数，
	private String mSelectTeaType ;//"茶的种类",
	private String time;//"时间"
	
    private TeamanSession session;
    private CT118RunningStatePDU runningStatePdu = null;
    private Integer warmDuration = 2;
    /**
     * Filled in from the brewing screen's result; true means brewing started and this screen
     * should close.
     */
    private boolean isStart = false;
    
    @Override
	public void onClick(View v) {
        int resId = v.getId();
        switch (resId) {
        case R.id.order:
            Intent toTeaOrderQuery = new Intent(TeaMakeingActivity.this, TeaQueryOrderActivity.class);
            // onActivityResult only handles request code 2, so whatever the order query screen
            // returns under code 1 is ignored.
            startActivityForResult(toTeaOrderQuery, 1);
            break;
 
        case R.id.begin:
        	// Begin opens only the water confirmation; brewing starts when its OK button is
        	// pressed.
        	showSureTeaWaterDialog();
            break;
        case R.id.set:
        	Intent setIntent = new Intent(this, HighSetActivity.class);
			startActivity(setIntent);
			break;
        default:
            break;
        }
    }
	private void startMakingTea() {
		Intent intent = new Intent(this, TeaMakeingBeginActivity.class);
		intent.putExtra("cups", cups);
		intent.putExtra("water", water);
		intent.putExtra("mSelectTeaType", mSelectTeaType);
		intent.putExtra("time", time);
		// Request code 2 is the one onActivityResult checks to relay the brewing outcome.
		startActivityForResult(intent,2);
	}
    /**
     * The OK button here leads on to the water confirmation, so the user passes both dialogs
     * before brewing starts.
     */
    private void showSureTeaFeaDialog(){
        LayoutInflater factory = LayoutInflater.from(this);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View view = factory.inflate(R.layout.tip_dialog, null);
        TextView mReportContentTv = (TextView) view.findViewById(R.id.report_content_tv);
        mReportContentTv.setText(getString(R.string.sure_tea_fea));
        view.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mSureDialog is shared by both dialogs and is overwritten each time one is shown,
                // so dismiss acts on the dialog currently on screen.
                mSureDialog.dismiss();
                showSureTeaWaterDialog();
            }     
        });
        view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSureDialog.dismiss();
            }
        });
        dialog.setView(view);
        mSureDialog = dialog.show();
        
    }
    private void showSureTeaWaterDialog(){
    	LayoutInflater factory = LayoutInflater.from(this);
    	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    	View view = factory.inflate(R.layout.tip_dialog, null);
    	TextView mReportContentTv = (TextView) view.findViewById(R.id.report_content_tv);
    	mReportContentTv.setText(getString(R.string.sure_tea_water));
    	view.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			mSureDialog.dismiss();
    			startMakingTea();
    		}     
    	});
    	view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			mSureDialog.dismiss();
    		}
    	});
    	dialog.setView(view);
    	mSureDialog = dialog.show();
    }
    @Override
	protected void initComplete() {
		super.initComplete();
		// The application's parameter map holds the device session. The value may be null or a
		// non-CT118 session, in which case no running-state tips are shown.
		session = (TeamanSession) IxbelioApplication.getInstance_2().getParam("currentSession");
		setSetListener();
	}
    private void setSetListener(){
    	if (session instanceof CT118Session) {
    	    ((CT118Session) session).setTeamanSessionListener(listener);
        }
    }
	@Override
	protected int getLayoutId() {
		return R.layout.activity_tea_making;
	}
    /**
     * The only message handled is what == 0, which the listener's error branch sends to show the
     * connection toast.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
            	Toast.makeText(TeaMakeingActivity.this, getString(R.string.not_connect_set), Toast.LENGTH_SHORT).show();
            }
        };
    };

	@Override
	protected void initViews() {
		mTitleTV=(TextView) findViewById(R.id.title_tv);
		mTeaMakingStrTv=(TextView) findViewById(R.id.tea_making_str);
		mBeginTv=findViewById(R.id.begin);
		mOrderTv=findViewById(R.id.order);
		mSetTv=findViewById(R.id.set);
		mNumberTv = (TextView) findViewById(R.id.number_tv);
		setTitleBarStyle(0, R.string.tea_making, 0);
		
	}

	@Override
	protected void initData() {
		if (getIntent()!=null) {
			 // Missing keys give null, which then appears as null in the formatted text below.
			 cups=getIntent().getExtras().getString("cups");
			 water=getIntent().getExtras().getString("water");
			 mSelectTeaType=getIntent().getExtras().getString("mSelectTeaType");
		}
		 mTeaMakingStrTv.setText( getString(R.string.tea_making_str1,cups,mSelectTeaType)+" ");
		 // TextUtils.isEmpty is true for both null and "", so either one shows the default "5".
		 mNumberTv.setText(TextUtils.isEmpty(AppUtils.tea_num) ? "5" : AppUtils.tea_num);
	}

	@Override
	protected void setListener() {
		mBeginTv.setOnClickListener(this);
		mOrderTv.setOnClickListener(this);
		mSetTv.setOnClickListener(this);
	}

	@Override
	public void setTitleBarStyle(int leftResId, int titleResId, int rightResId) {
		mTitleTV.setText(titleResId);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2:
			// A null data intent means the brewing screen closed without a result, so this screen
			// stays open.
			if (data!=null) {
				isStart=data.getBooleanExtra("isStart", false);
				// If isStart is true and resultCode is 3, both blocks run. The second setResult
				// wins, so the caller sees FINISH.
				if (isStart) {
					Intent intent=new Intent();
					intent.putExtra("isStart", isStart);
					setResult(2, intent);
					finish();
				}
				if (resultCode==3) {//finish
					Intent finishIntent=new Intent();
					setResult(TeaMakeingBeginActivity.FINISH, finishIntent);
					finish();
				}
			}
			break;

		default:
			break;
		}
	}
	    private CT118SessionListener  listener = new CT118SessionListener() {
	        //接收运行状态
	        public void recvRunningState(TeamanSession session2 , int errorCode , String errorInfo ,
	        		CT118RunningStatePDU  runningState ){
	            if (errorCode == 0) {
	            	
	            Log.i("teamaker", "runningState.getShortOfTea() "+(int) runningState.getShortOfTea()+" runningState.getShortOfWater() "+(int) runningState.getShortOfWater());
	            
	            if (runningState.getShortOfTea() != 0) { 
	                long notTeaTime = SharedPreferencesUtils.getNotTeaTimeTip(TeaMakeingActivity.this);
	                
	                long currentTime = System.currentTimeMillis();
	                // 1 * 60 * 1000 is 60000 ms. With a tip saved 45000 ms earlier nothing is
	                // shown. At 61000 ms the toast appears and the new time is stored, so repeated
	                // state reports don't flood the screen.
	                if (currentTime - notTeaTime > 1 * 60 * 1000) {
		                Toast.makeText(TeaMakeingActivity.this, getString(R.string.not_tea_tips), Toast.LENGTH_LONG).show();
		                SharedPreferencesUtils.setNotTeaTimeTip(TeaMakeingActivity.this, currentTime);
	                }
	            }
	            if (runningState.getShortOfWater() != 0) { 
	                long notWaterTime = SharedPreferencesUtils.getNotWaterTimeTip(TeaMakeingActivity.this);

	                long currentTime = System.currentTimeMillis();
	                // Water tips keep their own timestamp, so a tea tip never delays a water tip.
	                if (currentTime - notWaterTime > 1 * 60 * 1000) {
	                	Toast.makeText(TeaMakeingActivity.this, getString(R.string.not_water_tips), Toast.LENGTH_LONG).show();
						SharedPreferencesUtils.setNotWaterTimeTip(TeaMakeingActivity.this, currentTime);
	                }
	            }
	            } else {
	            	
	            	Log.i("teamaker", getString(R.string.not_connect_set));
					// The toast goes through the handler, while this branch closes the session and
					// the screen straight away.
					handler.sendEmptyMessage(0);
					if(session != null){
						session.closeSession();
					}
					
					// Clearing the entry makes later reads of "currentSession" get null rather
					// than the closed session.
					IxbelioApplication.getInstance_2().setParam("currentSession", null);
					Intent intent = new Intent();
					// FINISH tells the caller that brewing ended because the device connection
					// failed.
					setResult(TeaMakeingBeginActivity.FINISH, intent);
					finish();
				}
	        }

	    };
}

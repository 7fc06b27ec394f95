/*
 * Runs the brewing screen for a tea-maker device. It takes the current session from the
 * application's parameter store, starts a brew from the values in APPConstants, then follows
 * running-state reports to show the remaining time and move a four-step progress indicator. The
 * start callback in startMakingTea either attaches the running-state listener for an immediate
 * brew or opens the order list for a scheduled one. The session listener and the connectivity
 * receiver both close the shared session and finish with result FINISH when the link or network
 * fails. Static stage flags keep the indicator from moving twice per stage, and onPause clears
 * them.
 */
package com.ixbelio.android.ui.teaman.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelio.android.APPConstants;
import com.ixbelio.android.MyApplication;
import com.ixbelio.android.ui.activity.IxbelioBaseActivity;
import com.zenrodor.ixbelio.android.ui.widget.SlidingTextView;
import com.zenrodor.ixbelio.android.ui.widget.WaterWaveView;
import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.IxbelioApplication;
import com.ixbelio.teamansdk.ConnectTeamanDeviceResult;
import com.ixbelio.teamansdk.StopTeamanDeviceWorkingResult;
import com.ixbelio.teamansdk.TeamanDeviceStartWorkingResult;
import com.ixbelio.teamansdk.TeamanOprResp;
import com.ixbelio.teamansdk.TeamanSession;
import com.ixbelio.teamansdk.ct118.CT118MakeTeaParam;
import com.ixbelio.teamansdk.ct118.CT118RunningStatePDU;
import com.ixbelio.teamansdk.ct118.CT118Session;
import com.ixbelio.teamansdk.ct118.CT118SessionListener;
import com.ixbelio.teamansdk.ct118.CT118WarmTeaParam;
import com.ixbelio.teamansdk.pdu.PDUConverterFactory;
import com.ixbelio.teamansdk.pdu.TeamanPDUConverter;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public final class TeaMakeingBeginActivity extends IxbelioBaseActivity {

    /**
     * Lets handler code 3 show the completion toast only once per resume; onResume sets it back to
     * false.
     */
    private boolean isSendTeaingOver=false;
    private MessageReceiver smsBroadCastReceiver;
    private TextView mTemperatureTv,mSurplusTime;
    private String mTimeStr;
    private int minute;
    private int second;
    private ProgressDialog progressDialog;
    private String cups;
    private String water;
    private String mSelectTeaType;
    private String time;
    /**
     * Set once an immediate brew is accepted. While it is true, the listener waits for the first
     * report with a nonzero working state before it dismisses the progress dialog and posts the
     * success toast.
     */
    private boolean isStartWork=false;
    /**
     * Result code handed back to the caller when this screen ends because the brew finished, the
     * device link failed or the network was lost.
     */
    public static  int FINISH=3;

    private TextView mTitleTV;
    private WaterWaveView waterView;
    private CT118RunningStatePDU runningStatePdu = null;
    private View mStop;
    /**
     * Flipped on each startMakingTea call: false means the next call starts a brew, true means it
     * sends a stop. It is also returned to the caller under "isStart" on back navigation.
     */
    private boolean isStart = false;
    private TextView mBackTv;
    /**
     * Read from the "comeSource" extra. When true, initComplete only reattaches the listener to a
     * brew that is already running instead of starting a new one.
     */
    private boolean comeSource = false;

    /**
     * Shows toasts on the main thread for codes posted from the session listener: 1 means the brew
     * started, 0 means the connection was lost and 3 means the brew finished. Other codes are
     * ignored.
     */
    public Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                Toast.makeText(TeaMakeingBeginActivity.this, getString(R.string.start_make_tea_success), Toast.LENGTH_SHORT).show();
            } else if (msg.what == 0) {
                Toast.makeText(TeaMakeingBeginActivity.this, getString(R.string.not_connect_set), Toast.LENGTH_SHORT).show();
            }else if(msg.what==3){
                if(isSendTeaingOver){
                    return;
                }else{
                    Toast.makeText(TeaMakeingBeginActivity.this,getString(R.string.complete_make_tea), Toast.LENGTH_SHORT).show();
                    isSendTeaingOver=true;
                }
            }
        }
    };
    private static final String TAG = "TeaMakeingBeginActivity";
    private SlidingTextView view;
    private TeamanSession session;
    private Date mDate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tea_making_begin;
    }

    /**
     * Registered in onResume for the app's own update action and for connectivity changes. The
     * update action is ignored, so only connectivity changes are acted on.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (!intent.getAction().equals("android.ixbelio.update")) {

                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo gprs = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // The network counts as lost only when both mobile and Wi-Fi are absent or
                // disconnected. One connected link is enough to keep the screen open.
                if ((gprs == null || !gprs.isConnected()) && (wifi == null || !wifi.isConnected())) {

                    if (session != null) {
                        session.closeSession();
                    }

                    // Clears the shared session so that other screens do not pick up a closed one.
                    IxbelioApplication.getInstance_2().setParam("currentSession", null);

                    Intent backIntent = new Intent();
                    TeaMakeingBeginActivity.this.setResult(FINISH, backIntent);
                    finish();
                    Toast.makeText(TeaMakeingBeginActivity.this, getString(R.string.user_disconnect), Toast.LENGTH_SHORT).show();


                }
            }

        }

    }

    /**
     * Uses converter type 1 to connect the session. A state of 0 goes on to start brewing; any
     * other state shows a toast, closes the session and leaves through goback.
     */
    private void connect() {
        TeamanPDUConverter pduConverter = PDUConverterFactory.getPDUConverter(1);
        session.connect(TeaMakeingBeginActivity.this, pduConverter, new ConnectTeamanDeviceResult() {
            @Override
            public void onConnectedTeamanDeviceResult(int state, String info, TeamanSession session) {
                if (state != 0) {
                    Toast.makeText(TeaMakeingBeginActivity.this, getString(R.string.connect_failed), Toast.LENGTH_SHORT).show();
                    goback();
                } else {
                     startMakingTea();
                }
            }
        });
    }

    /**
     * Posted to the UI thread because it is called from session listener callbacks. Nulling the
     * field makes a second call do nothing.
     */
    private void dissmissProgressDialog() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.hide();
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    /**
     * Only a CT118 session gets the running-state listener; any other session type gets no
     * progress updates on this screen.
     */
    private void setSetListener() {
        if (session instanceof CT118Session) {
            ((CT118Session) session).setTeamanSessionListener(listener);
        }
    }

    /**
     * Relies on session having been set by initComplete first. The first call starts a brew and
     * the next one stops it, because isStart toggles.
     */
    private void startMakingTea() {
        if (!isStart) {
            Log.i(TAG, "initComplete 6");
            isStart = true;
            // Checks the values before anything is sent: soak 0 to 1200, temperature 60 to 100,
            // and a warm duration that is null or 0 to 4, all inclusive. Each failed check shows
            // its own toast and sends nothing. isStart is already true at this point, so after a
            // rejected start the next call takes the stop branch.
            if(APPConstants.soak>=0 && APPConstants.soak<=1200){
                if(APPConstants.temp>=60 && APPConstants.temp<=100){
                    if(APPConstants.warmDuration==null || (APPConstants.warmDuration>=0 && APPConstants.warmDuration<=4)){
                        CT118MakeTeaParam makeTeaParam = new CT118MakeTeaParam();

                        makeTeaParam.setSoak(APPConstants.soak);

                        // The checked range of 60 to 100 fits in a signed byte (at most 127), so
                        // byteValue keeps the value unchanged.
                        makeTeaParam.setTempToMakeTea(APPConstants.temp.byteValue());

                        Log.i(TAG, "soak=" + APPConstants.soak + "temp=" + APPConstants.temp);

                        // Stays null when no warm duration is set, so no keep-warm stage is
                        // requested.
                        CT118WarmTeaParam warmTeaParam = null;
                        if (APPConstants.warmDuration != null) {
                            warmTeaParam = new CT118WarmTeaParam();

                            warmTeaParam.setDurationType((APPConstants.warmDuration.byteValue()));
                        }
                        ((CT118Session) session).startWorking(TeaMakeingBeginActivity.this, makeTeaParam, warmTeaParam, mDate, new TeamanDeviceStartWorkingResult() {
                            @Override
                            public void onStartWorkingResult(TeamanOprResp result, Integer orderId) {
                                // An immediate brew is a success state 0 with order id -1 and no
                                // scheduled time. Any other success, with an order id or a set
                                // time, is treated as a booking and opens the order list.
                                if(result!=null && result.getState()==0&&orderId==-1 && mDate==null){
                                    showProgressDialog(getString(R.string.start_work_making_tea));

                                    isStartWork=true;

                                    setSetListener();
                                }else if(result!=null && result.getState()==0&&(orderId!=-1 || mDate!=null)){
                                    // scheduled brewing: show the order list instead
                                    Intent intent=new Intent(TeaMakeingBeginActivity.this,TeaQueryOrderActivity.class);
                                    startActivity(intent);
                                    finish();
                                }else {
                                    // Stays empty when there is no result, so the toast still
                                    // shows, with empty brackets.
                                    String errorMsg = "";
                                    if (result != null) {
                                        errorMsg = result.getStateInfo();
                                    }
                                    Log.i(TAG, "initComplete 8");
                                    Toast.makeText(getApplicationContext(), "启动沏茶失败[" + errorMsg + "]",
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        });


                    }else{
                        Toast.makeText(getApplicationContext(), getString(R.string.warm_time_not_in),
                                Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getApplicationContext(), getString(R.string.temp_time_not_in),
                            Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(getApplicationContext(), getString(R.string.soak_time_not_in),
                        Toast.LENGTH_SHORT).show();
            }


        } else {
            // Second call: asks the device to stop. Only a success state 0 shows the stop progress
            // dialog; a failure shows nothing.
            isStart = false;
	        	CT118Session session = (CT118Session) this.session;
	            if (session != null) {
	                session.stopWorking(this, true, false,
	                        new StopTeamanDeviceWorkingResult() {
	                            @Override
	                            public void onStopTeamanDeviceWorkingResult(TeamanOprResp result) {
	                                if (result != null && result.getState() == 0) {
	                                    showProgressDialog(getString(R.string.stop_work_making_tea));
	                                }
	                            }
	                        });
	            }

        }
    }
    /**
     * Used by the stop button. Unlike the stop branch in startMakingTea, it leaves isStart
     * unchanged.
     */
    private void stopMakingTea() {

        CT118Session session = (CT118Session) this.session;
        if (session != null) {
            session.stopWorking(this, true, false,
                    new StopTeamanDeviceWorkingResult() {
                        @Override
                        public void onStopTeamanDeviceWorkingResult(TeamanOprResp result) {
                            if (result != null && result.getState() == 0) {
                                showProgressDialog(getString(R.string.stop_work_making_tea));
                            }
                        }
                    });
        }
    }

    /**
     * Gets running-state reports from the session. UI changes go through runOnUiThread or the
     * handler, so the callback does not have to run on the main thread.
     */
    private CT118SessionListener listener = new CT118SessionListener() {


        @Override
        public void recvRunningState(TeamanSession session, int state, String info,
                                     CT118RunningStatePDU pdu) {
            if (state == 0) {

                if(isStartWork){
                    // While waiting for the start, a working state of 0 means brewing has not
                    // begun yet. The indicator is reset to step one and the rest of the report is
                    // skipped.
                    if(pdu.getWorkingState()==0){
                        runOnUiThread(new Runnable(){

                            @Override
                            public void run() {
                                view.init(SlidingTextView.POSTION_ONE);
                            }
                        });
                        return;
                    }
                    dissmissProgressDialog();
                    isStartWork=false;
                    handler.sendEmptyMessage(1);
                }

                String currentTemper = String.valueOf(pdu.getCurrentTemp());

                Short waitToComplete = pdu.getWaitToComplete();

                byte workingState = pdu.getWorkingState();

                Log.i(TAG, pdu.getCurrentTemp()+"workingState "+workingState + " " +pdu.getHeatingState());

                // Once brewing has begun, a working state of 0 means the brew is done: post code
                // 3, return FINISH and close the screen.
                if(workingState==0){
                    dissmissProgressDialog();

                    handler.sendEmptyMessage(3);

                    Intent backIntent = new Intent();
                    setResult(FINISH, backIntent);
                    finish();
                }else{
                    // Example: 125 seconds left gives minute 2 and second 5, shown as "02:05".
                    // Values of 100 minutes or more show three digits.
                    minute=waitToComplete/60;
                    second=waitToComplete%60;
                    mTimeStr=(minute<10?"0"+minute:""+minute)+(second<10?":0"+second:":"+second);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSurplusTime.setText(mTimeStr);
                        }
                    });
                    // advance the step indicator once per stage, based on the remaining seconds
                    if(waitToComplete>55 && !flaginit){
                        // More than 55 seconds left moves the indicator to step two, 16 to 55 to
                        // step three, and 1 to 15 to step four. Each flag lets its move happen
                        // only once. Example: if the first report says 40, the first branch is
                        // skipped and the indicator goes straight from two to three.
                        flaginit=true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(TAG, "init");

                                view.move(SlidingTextView.POSTION_ONE,
                                        SlidingTextView.POSTION_TWO);
                            }
                        });
                    }else if(waitToComplete>15 && waitToComplete<=55 && !flagheart){
                        flagheart=true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(TAG, "doheartOpen");

                                view.move(SlidingTextView.POSTION_TWO,
                                        SlidingTextView.POSTION_THREE);
                            }
                        });
                    }else if(waitToComplete>0 && waitToComplete<=15 && !flagWarm){
                        flagWarm=true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(TAG, "doWarmOpen");

                                view.move(SlidingTextView.POSTION_THREE,
                                        SlidingTextView.POSTION_FOUR);
                            }
                        });
                    }
                }


            } else {
                // Any nonzero state is treated as a lost device link: toast, close and clear the
                // shared session, and finish with FINISH.
                Log.i(TAG, getString(R.string.not_connect_set));
                handler.sendEmptyMessage(0);
                if (TeaMakeingBeginActivity.this.session != null) {
                    TeaMakeingBeginActivity.this.session.closeSession();
                }
                IxbelioApplication.getInstance_2().setParam("currentSession", null);

                Intent backIntent = new Intent();
                setResult(FINISH, backIntent);
                finish();
            }

        }

    };
    /**
     * Static, so all instances of this activity share them, and they survive recreation until
     * onPause clears them. initData may preset one from the "state" extra.
     */
    private static boolean flaginit=false;
    private static boolean flagheart=false;
    private static boolean flagWarm=false;

    /**
     * Builds and shows a new dialog that cannot be dismissed by touching outside it.
     * dissmissProgressDialog later closes whichever dialog the field holds.
     */
    private void showProgressDialog(String message) {
        progressDialog = new ProgressDialog(TeaMakeingBeginActivity.this);
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Closes and clears the shared session, then finishes without setting a result code.
     */
    public void goback() {
        if (session != null) {
            session.closeSession();
        }
        IxbelioApplication.getInstance_2().setParam("currentSession", null);
        finish();
    }

    protected void init() {
    }

    /**
     * Looks up the session from the application's parameters here, so startMakingTea and
     * setSetListener can only work after this point.
     */
    protected void initComplete() {
        super.initComplete();
        session = ((TeamanSession) IxbelioApplication.getInstance_2()
                .getParam("currentSession"));
        Log.i(TAG, session+"initComplete 1" + isStart);
        if (!comeSource) {
            Log.i(TAG, "initComplete 2");
            Log.i(TAG, "MakeingBegin initComplete session " + session);
            startMakingTea();
        } else {
            setSetListener();
        }
    }
    /**
     * Takes the current date and time and replaces the hour and minute with the parts of an "H:m"
     * string; seconds and milliseconds stay as they are now. Example: "7:30" gives today at 07:30.
     * Null input gives null. A string with no colon or with non-numeric parts throws, which is
     * caught, and null is returned.
     */
    public static Date ConverToDate(String time) {
        Date date=null;
        if(time!=null){
            String[] time_str=time.split(":");
            Date parsed=new Date(System.currentTimeMillis());
            try{
                parsed.setHours(Integer.valueOf(time_str[0]));
                parsed.setMinutes(Integer.valueOf(time_str[1]));
                date=parsed;
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return date;

    }
    /**
     * A missing or empty "time" extra means an immediate brew (mDate null); otherwise the brew is
     * scheduled for that time today. "state" holds the seconds left and uses the listener's
     * thresholds to place the indicator, so 0 or a missing value leaves it as it is. view must
     * already be set by initViews.
     */
    protected void initData() {

        if(getIntent()!=null&&getIntent().getExtras()!=null){
            cups=getIntent().getExtras().getString("cups");
            water=getIntent().getExtras().getString("water");
            mSelectTeaType=getIntent().getExtras().getString("mSelectTeaType");
            time=getIntent().getExtras().getString("time");
            if(time!=null && !time.equals("")){
                mDate=new Date();
                mDate=ConverToDate(time);
            }else{
                mDate=null;
            }
            comeSource=getIntent().getExtras().getBoolean("comeSource");
            short state=getIntent().getExtras().getShort("state");
            if(state>55){
                flaginit=true;
                view.init(SlidingTextView.POSTION_TWO);
            }else if(state>15 && state<=55){
                flagheart=true;
                view.init(SlidingTextView.POSTION_THREE);
            }else if(state>0 && state<=15){
                flagWarm=true;
                view.init(SlidingTextView.POSTION_FOUR);
            }

        }

    }

    protected void initViews() {
        mTitleTV=(TextView) findViewById(R.id.title_tv);
        mBackTv=(TextView) findViewById(R.id.title_back);
        view=(SlidingTextView) findViewById(R.id.sliding_textview);

        view.init(SlidingTextView.POSTION_ONE);
        mTemperatureTv=(TextView) findViewById(R.id.temperature_tv);
        mSurplusTime=(TextView) findViewById(R.id.surplus_time);
        mStop=findViewById(R.id.stop);
        // A temperature of exactly 0 leaves the label with its layout text.
        if(!APPConstants.temp.equals(0)){
            mTemperatureTv.setText(APPConstants.temp+ " ℃");
        }
        waterView=(WaterWaveView) findViewById(R.id.water);
        waterView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        waterView.startWave();
        setTitleBarStyle(getResources().getString(R.string.tea_making));

    }

    /**
     * Returns result code 2 with isStart, so the caller can tell whether a brew was started.
     */
    @Override
    public void onBackPressed() {
        comeSource = false;
        Intent intent=new Intent();
        intent.putExtra("isStart",isStart);
        setResult(2, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApplication.getInstance().addActivity(this);

    }

    @Override
    protected void onDestroy() {
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Unregisters the receiver that onResume registers each time, keeping the two calls paired.
     * The cleared stage flags let the next reports or the state extra set the indicator again.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (smsBroadCastReceiver != null) {
            unregisterReceiver(smsBroadCastReceiver);
        }

        flaginit=false;
        flagheart=false;
        flagWarm=false;
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Allows the completion toast to show again after the screen comes back.
        isSendTeaingOver=false;
        registBroadCast();

        MobclickAgent.onResume(this);
    }

    private void registBroadCast() {
        smsBroadCastReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.ixbelio.update");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(smsBroadCastReceiver, filter);

    }

    @Override
    protected void setListener() {
        mStop.setOnClickListener(this);
        mBackTv.setOnClickListener(this);
    }

    /**
     * The stop button sends a stop without toggling isStart. The title back button does the same
     * as onBackPressed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stop:
                stopMakingTea();
                break;
            case R.id.title_back:
                comeSource = false;
                Intent intent=new Intent();
                intent.putExtra("isStart",isStart);
                setResult(2, intent);
                finish();
                break;
        }
    }

    @Override
    public void setTitleBarStyle(String title) {
        mTitleTV.setText(title);
    }


}

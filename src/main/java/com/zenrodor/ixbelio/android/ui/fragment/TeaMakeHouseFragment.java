/*
 * Lists the signed-in user's tea-maker devices and connects to the one the user picks, then moves
 * on to a brewing, mode-selection or settings screen. Device lists come from
 * TeamanService.qryMyDevices and return in onQryMyDeviceListResult, which refills the list the
 * adapter shows. A tap opens a session with a saved or typed password (openSession, then connect).
 * The first running-state report after that, received by the CT118 listener, decides which screen
 * opens next. The open session is shared with other screens through the application's
 * "currentSession" parameter and the static sTeamanDevice and sRunningState fields, and the
 * mIsConnecting flag links a finished connect to that first report.
 */
package com.zenrodor.ixbelio.android.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.IxbelioApplication;
import com.ixbelio.teamansdk.ConnectTeamanDeviceResult;
import com.ixbelio.teamansdk.OpenTeamanSessionResult;
import com.ixbelio.teamansdk.QryMyDeviceListResult;
import com.ixbelio.teamansdk.TeamanActivity;
import com.ixbelio.teamansdk.TeamanDevice;
import com.ixbelio.teamansdk.TeamanDeviceInfo;
import com.ixbelio.teamansdk.TeamanService;
import com.ixbelio.teamansdk.TeamanSession;
import com.ixbelio.teamansdk.ct118.CT118RunningStatePDU;
import com.ixbelio.teamansdk.ct118.CT118Session;
import com.ixbelio.teamansdk.ct118.CT118SessionListener;
import com.ixbelio.teamansdk.pdu.PDUConverterFactory;
import com.ixbelio.teamansdk.pdu.TeamanPDUConverter;
import com.zenrodor.ixbelio.adapt.TeaHouseListAdapter;
import com.zenrodor.ixbelio.android.MyApplication;
import com.zenrodor.ixbelio.android.ui.HomeActivity;
import com.zenrodor.ixbelio.android.ui.IxbelioBaseActivity;
import com.ixbelio.android.ui.teaman.activity.TeaMakeModelActivity;
import com.ixbelio.android.ui.teaman.activity.TeaMakeSetActivity;
import com.ixbelio.android.ui.teaman.activity.TeaMakeingBeginActivity;
import com.zenrodor.ixbelio.android.ui.TeaSetSetActivity;
import com.zenrodor.ixbelio.android.ui.widget.AppUtils;
import com.zenrodor.ixbelio.android.ui.widget.SharedPreferencesUtils;
import com.zenrodor.ixbelio.bean.UploadUserSetReq;
import com.zenrodor.ixbelio.bean.UserInfoMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements QryMyDeviceListResult so that every qryMyDevices call passes the fragment itself as
 * the callback that receives the device list.
 */
public final class TeaMakeHouseFragment extends Fragment implements View.OnClickListener,QryMyDeviceListResult {
    private static final String KEY_CONTENT = "TeaMakeFragment:Content";

    private TextView mAddSetTv;
    private AlertDialog mConnectDialog;
    private EditText mDialogPasswordEt;
    private AlertDialog mForwardDialog;
    private EditText mDialogReportEt;

    public static TeaMakeHouseFragment newInstance(String content) {
        TeaMakeHouseFragment fragment = new TeaMakeHouseFragment();

        return fragment;
    }

    /**
     * Runs off the main thread and links the member to the device of the open session; it does
     * nothing when mSession is null. It is started by message 3 on handler once a connect has
     * produced its first running-state report.
     */
    private void uploadSetOfUser(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserInfoMessage userinfo = MyApplication.getInstance_2().getUserInfo();
                if(mSession != null){
                    uploadUserSet(userinfo.getMEMBER_ID(), mSession.getDeviceInfo().getTeamanDevice().getDeviceId()+"");
                }
            }
        }).start();
    }

    /**
     * Sends the member id and the device id, as the tea-maker id, through the host's service. The
     * host activity must be an IxbelioBaseActivity, or the cast throws ClassCastException.
     */
    private void uploadUserSet(String userid,String setId){
        UploadUserSetReq req=new UploadUserSetReq();
        req.setMaketeaID(setId);
        req.setMemberID(userid);
        (((IxbelioBaseActivity)getActivity())).getService().stringRequestData((IxbelioBaseActivity) getActivity(), req);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teamake, container, false);
        // initView must run before setListener, because it assigns mAddSetTv, which setListener
        // then uses.
        initView(view);
        setListener();
        return view;
    }

    private void setListener(){
        mAddSetTv.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each call creates a new dialog and stores it in progressDialog, so dissmissProgressDialog
     * closes only the most recently shown one.
     */
    private void showProgressDialog(String message){
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void dissmissProgressDialog(){
        // The null check lets several code paths (query result, connect failure, message 3) call
        // this without coordinating. Clearing the field lets the next show start fresh.
        if(progressDialog != null){
            progressDialog.hide();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the shared session on every resume, so a session opened or closed on another
        // screen is picked up here; the value may be null.
        mSession = (TeamanSession)IxbelioApplication.getInstance_2().getParam("currentSession");
        setCurrentListener();
        // Registering in onResume pairs with unregistering in onPause, so connectivity changes are
        // handled only while the page is in the foreground.
        registerReceiver();
    }

    /**
     * Only CT118 sessions get the running-state listener. sTeamanDevice is refreshed from the same
     * session so other classes reading the static field see the current device.
     */
    public void setCurrentListener(){
        if(mSession != null && mSession instanceof CT118Session){
            ((CT118Session)mSession).setTeamanSessionListener(listener);
            sTeamanDevice = mSession.getDeviceInfo().getTeamanDevice();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver();
    }

    private void unregisterReceiver(){
        // Unregisters the receiver instance created by the most recent registerReceiver call;
        // onResume creates a new one each time.
        getActivity().unregisterReceiver(myReceiver);
    }

    private void registerReceiver(){
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        myReceiver = new ConnectionChangeReceiver();
        getActivity().registerReceiver(myReceiver, filter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 整屏（TeaMakeHousePageActivity）时本页总在前台
        if(!(getActivity() instanceof HomeActivity) || ((HomeActivity)getActivity()).getCurrentFrag() == 3){
            showProgressDialog(getString(R.string.loading));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Waits two seconds before querying. An interrupt only prints the stack
                        // trace, and the query still runs.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    UserInfoMessage userinfo = MyApplication.getInstance_2().getUserInfo();
                    // The service is created lazily and kept; openSession later uses ts without
                    // creating it, so a device query must have run first.
                    if(ts == null){
                        ts = new TeamanService();
                    }
                    // The fragment may have been detached during the sleep. In that case the query
                    // is skipped, and the progress dialog stays open until something else
                    // dismisses it.
                    if(((TeamanActivity)getActivity()) != null){
                        ts.qryMyDevices((TeamanActivity)getActivity(), userinfo.getMEMBER_ID(), TeaMakeHouseFragment.this);
                    }
                }
            }).start();
        }

    }

    /**
     * Dismisses the progress dialog after 60 * 1000 = 60000 ms, one minute, posted through handler
     * so it runs on the handler's thread.
     */
    public void dismissDialog(){
        handler.postDelayed(new Runnable() {
            public void run() {
                dissmissProgressDialog();
            }
        }, 60 * 1000);
    }

    /**
     * The progress dialog shown here is closed by onQryMyDeviceListResult when the new list
     * arrives.
     */
    public void refresh(){
        showProgressDialog(getString(R.string.refreshing));
        reQryDevices();
    }

    /**
     * Unlike the onStart path there is no delay and no check for a detached activity before the
     * query.
     */
    public void reQryDevices(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserInfoMessage userinfo = MyApplication.getInstance_2().getUserInfo();

                if(ts == null){
                    ts = new TeamanService();
                }

                ts.qryMyDevices((TeamanActivity)getActivity(), userinfo.getMEMBER_ID(), TeaMakeHouseFragment.this);
            }
        }).start();
    }

    private void initView(View view){
        mTeaSetList = (ListView)view.findViewById(R.id.tea_set_list);
        // The adapter is built over deviceInfoList itself, so clearing and refilling that list and
        // then calling notifyDataSetChanged updates the rows. MyClick handles the buttons inside
        // each row.
        mTeaSetAdapter = new TeaHouseListAdapter<TeamanDeviceInfo>(getActivity(), deviceInfoList);
        MyClick onClick=new MyClick();
        mTeaSetAdapter.setOnItemClick(onClick);
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout=inflater.inflate(R.layout.fragment_teamake_bottom, null);
        // The footer is added before setAdapter, the order older ListView versions require. A
        // footer added with addFooterView(View) has null data, so tapping it yields a null item.
        mTeaSetList.addFooterView(layout);
        mTeaSetList.setAdapter(mTeaSetAdapter);
        mTeaSetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position >= 0){
                    TeamanDeviceInfo tryToConnectDevice = (TeamanDeviceInfo)mTeaSetList.getItemAtPosition(position);
                    // Skips the footer (null item) and devices that are offline; only an online
                    // device can be connected.
                    if(tryToConnectDevice != null && tryToConnectDevice.isOnline()){
                        TeamanDevice device = tryToConnectDevice.getTeamanDevice();
                        if(mSession != null){
                            TeamanDevice onlineDevice = mSession.getDeviceInfo().getTeamanDevice();
                            Log.i("TeaMakeHouse", "id " + (onlineDevice != null ? onlineDevice.getDeviceId() : null) + "  " + device.getDeviceId());
                            // The tapped device is the one already in session. With a known
                            // running state, a positive wait time, for example 120, means brewing
                            // is in progress and opens the brewing screen with that time; 0 opens
                            // mode selection. With no report yet, the listener is re-attached and
                            // mIsConnecting makes the next report do this routing.
                            if(onlineDevice != null && onlineDevice.getDeviceId().equals(device.getDeviceId())){
                                if(sRunningState != null){
                                    int leftTime = sRunningState.getWaitToComplete();
                                    if(leftTime > 0){
                                        Log.i("TeaMakeHouse", " 正在泡茶");
                                        Intent intent = new Intent(getActivity(), TeaMakeingBeginActivity.class);
                                        intent.putExtra("comeSource",true);
                                        intent.putExtra("state", sRunningState.getWaitToComplete());
                                        startActivity(intent);
                                    }else{
                                        Log.i("TeaMakeHouse", "选择泡茶模式");
                                        Intent intent = new Intent(getActivity(), TeaMakeModelActivity.class);
                                        startActivity(intent);
                                    }
                                }else{
                                    setListener(mSession);
                                    mIsConnecting = true;
                                }
                            }else{
                                //尝试新连接
                                if(!TextUtils.isEmpty(SharedPreferencesUtils.getDevicePassword(getActivity(), "" + tryToConnectDevice.getTeamanDevice().getDeviceId()))){
                                    openSession(tryToConnectDevice, AppUtils.getUserId(), 1, SharedPreferencesUtils.getDevicePassword(getActivity(), "" + tryToConnectDevice.getTeamanDevice().getDeviceId()));
                                }else{
                                    showConnectSetDialog(tryToConnectDevice, 1);
                                }
                            }
                        }else{
                            //尝试开启连接管道
                            if(!TextUtils.isEmpty(SharedPreferencesUtils.getDevicePassword(getActivity(), "" + tryToConnectDevice.getTeamanDevice().getDeviceId()))){
                                openSession(tryToConnectDevice, AppUtils.getUserId(), 1, SharedPreferencesUtils.getDevicePassword(getActivity(), "" + tryToConnectDevice.getTeamanDevice().getDeviceId()));
                            }else{
                                showConnectSetDialog(tryToConnectDevice, 1);
                            }
                        }
                    }
                }
            }
        });
        mAddSetTv = (TextView)view.findViewById(R.id.add_set_tv);
    }

    /**
     * Attaches the fragment's running-state listener; sessions other than CT118Session are left
     * unchanged.
     */
    private void setListener(TeamanSession session){
        if(session instanceof CT118Session){
            ((CT118Session) session).setTeamanSessionListener(listener);
        }
    }

    /**
     * isSet selects what follows a successful connect: 0 (settings button) opens TeaSetSetActivity
     * at once, and 1 (row tap) sets mIsConnecting so the first running-state report chooses the
     * screen. The converter is the one the factory returns for type 1.
     */
    private void connect(TeamanSession session, final int isSet){
        TeamanPDUConverter convert = PDUConverterFactory.getPDUConverter(1);
        Log.i("TeaMakeHouse", "initComplete 1 " + session + " " + isSet);
        session.connect((TeamanActivity)getActivity(), convert, new ConnectTeamanDeviceResult() {
            @Override
            public void onConnectedTeamanDeviceResult(int state, String stateInfo, TeamanSession session) {
                Log.i("TeaMakeHouse", "initComplete 3 " + stateInfo+" "+state);
                // Any nonzero state is treated as failure: the dialog closes, a toast shows, and
                // goback drops the session.
                if (state != 0) {

                    dissmissProgressDialog();
                    Toast.makeText(getActivity(), getString(R.string.connect_failed), Toast.LENGTH_SHORT).show();
                    goback();
                    Log.i("TeaMakeHouse", "initComplete 4");

                } else {
                    Log.i("TeaMakeHouse", "initComplete 5");
                    if(isSet == 0){
                        dissmissProgressDialog();
                        Intent intent = new Intent(getActivity(), TeaSetSetActivity.class);
                        startActivity(intent);
                    }else{
                        mIsConnecting = true;
                    }
                }
            }
        });
    }

    /**
     * Clears both the field and the shared "currentSession" parameter even when no session was
     * open, so this screen and others see no session afterwards.
     */
    public void goback(){
        if(mSession != null){
            mSession.closeSession();
        }
        mSession = null;
        IxbelioApplication.getInstance_2().setParam("currentSession",null);
        Log.i("TeaMakeHouse", "TeaMakeHouseFragment 关闭沏茶器设备页！");
    }

    /**
     * Asks for the device password. The save-password checkbox writes its preference as soon as it
     * changes, and openSession reads that preference later to decide whether to store the
     * password.
     */
    private void showConnectSetDialog(final TeamanDeviceInfo tryToConnectDevice, final int isSet) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        View dialogView = inflater.inflate(R.layout.connect_set_dialog, null);
        TextView mReportContentEt = (TextView)dialogView.findViewById(R.id.report_content_et);
        mReportContentEt.setText(getString(R.string.connect_set_str, tryToConnectDevice.getTeamanDevice().getDeviceName()));
        mDialogPasswordEt = (EditText) dialogView.findViewById(R.id.password_et);
        mSavePasswordCb = (CheckBox)dialogView.findViewById(R.id.save_password_cb);
        mSavePasswordCb.setChecked(SharedPreferencesUtils.getSavePassword(getActivity()));
        mSavePasswordCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferencesUtils.setSavePassword(getActivity(), isChecked);
            }
        });
        dialogView.findViewById(R.id.btn_ok)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty password is refused with a toast, and the dialog stays open for
                        // another try.
                        if(mDialogPasswordEt != null && mDialogPasswordEt.getText() != null &&
                                !mDialogPasswordEt.getText().toString().equals("")){

                            showProgressDialog(getString(R.string.connecting));
                            if (mConnectDialog != null)
                                mConnectDialog.dismiss();
                            // Drops any current session before opening the new one; the
                            // closeSession inside openSession is then a no-op because mSession is
                            // already null.
                            closeSession();
                            UserInfoMessage userinfo = MyApplication.getInstance_2().getUserInfo();

                            // This path takes the member id from the stored user info, while the
                            // direct paths pass AppUtils.getUserId().
                            openSession(tryToConnectDevice, userinfo.getMEMBER_ID(), isSet, mDialogPasswordEt.getText().toString());
                        }else{
                            Toast.makeText(getActivity(), getString(R.string.password_not_null), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // 取消
        dialogView.findViewById(R.id.right_menu_tv)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mConnectDialog.dismiss();
                    }
                });
        dialog.setView(dialogView);
        // Keeps the shown dialog so the OK and cancel handlers can dismiss it.
        mConnectDialog = dialog.show();

    }

    private void closeSession(){
        if(mSession != null){
            mSession.closeSession();
            mSession = null;
            IxbelioApplication.getInstance_2().setParam("currentSession",null);
        }
    }

    /**
     * Closes any current session, then asks the service to open one with the user id, phone and
     * password. The result callback decides whether connect follows.
     */
    private void openSession(final TeamanDeviceInfo tryToConnectDeviceInfo, String userid, final int isSet, final String password) {
        closeSession();
        UserInfoMessage userInfoMessage = MyApplication.getInstance_2().getUserInfo();
        Log.i("TeaMakeHouse","openSession phone "+userInfoMessage.getPHONE());
        ts.openSession((TeamanActivity)getActivity(), tryToConnectDeviceInfo,userid,userInfoMessage.getPHONE(), password, new OpenTeamanSessionResult() {


            @Override
            public void onOpenTeamanSessionResult(TeamanSession session, int state, String stateInfo) {
                Log.i("TeaMakeHouse","stateInfo "+stateInfo);
                // State 0 publishes the new session app-wide. The password is saved under the
                // device id only when the save-password preference is on.
                if(state == 0){
                    IxbelioApplication app =  IxbelioApplication.getInstance_2();
                    mSession = session;
                    app.setParam("currentSession", session);
                    //连接成功保存当前密码--设备id
                    if(SharedPreferencesUtils.getSavePassword(getActivity())){
                        SharedPreferencesUtils.setDevicePassword(getActivity(), mSession.getDeviceInfo().getTeamanDevice().getDeviceId() + "", password);
                    }
                }else if(state == 1001){
                    Toast.makeText(getActivity(),stateInfo, Toast.LENGTH_LONG).show();
                    dissmissProgressDialog();
                    showConnectSetDialog(tryToConnectDeviceInfo, isSet);
                }else{
                    // Other states publish mSession, which closeSession cleared at the start
                    // unless a running-state report has set it since.
                    IxbelioApplication app =  IxbelioApplication.getInstance_2();
                    app.setParam("currentSession", mSession);
                }
                // A session is present after state 0, and possibly after other states through the
                // listener. It gets the listener and is connected with the same isSet.
                if(mSession != null){
                    setListener(mSession);
                    connect(mSession, isSet);
                }

            }
        });
    }

    /**
     * Shown when the phone is not on Wi-Fi; both buttons only close the dialog.
     */
    private void showCheckWifiDialog() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        View dialogView = inflater.inflate(R.layout.report_dialog_custom, null);

        dialogView.findViewById(R.id.btn_ok)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mForwardDialog != null)
                            mForwardDialog.dismiss();
                    }
                });
        // 取消
        dialogView.findViewById(R.id.right_menu_tv)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mForwardDialog.dismiss();
                    }
                });
        dialog.setView(dialogView);
        mForwardDialog = dialog.show();
    }

    /**
     * Asks for the password of the current Wi-Fi network and passes it with the network name to
     * TeaMakeSetActivity as "wifiName" and "wifiPassword".
     */
    private void showSureWifiDialog(final String wifiName) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        View dialogView = inflater.inflate(R.layout.sure_wifi_dialog, null);
        TextView mReportContentTv = (TextView)dialogView.findViewById(R.id.report_content_tv);
        mReportContentTv.setText(getString(R.string.sure_wifi_str, wifiName));
        mDialogReportEt = (EditText) dialogView.findViewById(R.id.password_et);
        dialogView.findViewById(R.id.btn_ok)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty password keeps the dialog open with a toast; otherwise the
                        // dialog is closed before the next activity starts.
                        if(mDialogReportEt != null && mDialogReportEt.getText() != null &&
                                !mDialogReportEt.getText().toString().equals("")){
                            Intent intent=new Intent(getActivity(), TeaMakeSetActivity.class);
                            intent.putExtra("wifiName", wifiName);
                            intent.putExtra("wifiPassword", mDialogReportEt.getText().toString());
                            mForwardDialog.dismiss();
                            startActivity(intent);
                        }else{
                            Toast.makeText(getActivity(),getString(R.string.password_not_null),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // 取消
        dialogView.findViewById(R.id.right_menu_tv)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mForwardDialog.dismiss();
                    }
                });
        dialog.setView(dialogView);
        mForwardDialog = dialog.show();
    }

    /**
     * Owned by this fragment and shared with the adapter. It is replaced in place, never
     * reassigned, so the adapter keeps seeing the same list.
     */
    private List<TeamanDeviceInfo> deviceInfoList = new ArrayList<TeamanDeviceInfo>();

    private ProgressDialog progressDialog = null;
    private TeamanService ts = null;
    private TeaHouseListAdapter<TeamanDeviceInfo> mTeaSetAdapter;
    private ListView mTeaSetList;
    private ConnectionChangeReceiver myReceiver;
    private TeamanSession mSession;
    private TeamanDevice tryToConnectDevice=null;
    /**
     * Set when a connect (isSet 1) finishes or the current device is re-listened to, and cleared
     * by the next running-state report, which then opens the follow-up screen.
     */
    private boolean mIsConnecting = false;
    private CheckBox mSavePasswordCb;
    /**
     * Static, so the connected device outlives this fragment instance and can be read by other
     * classes; cleared when the connection drops.
     */
    public static TeamanDevice sTeamanDevice;

    /**
     * Last running state reported by the connected device; null until the first report and after a
     * disconnect.
     */
    public static CT118RunningStatePDU sRunningState;
    private ViewGroup.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment. Listener callbacks post here for UI work: 1 shows the not-connected
     * toast if still attached, and 3 ends the connect by closing the progress dialog and uploading
     * the user-device link.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                if(getActivity() != null)
                    Toast.makeText(getActivity(), getString(R.string.not_connect_set), Toast.LENGTH_SHORT).show();
            }else if(msg.what == 3){
                dissmissProgressDialog();

                uploadSetOfUser();
            }
        }
    };

    public CT118SessionListener listener = new CT118SessionListener() {
        @Override
        public void recvRunningState(TeamanSession session, int state,String stateInfo, final CT118RunningStatePDU runningState) {
            Log.i("TeaMakeHouse","recvRunningState ");
            // Only the first report after a connect does the routing: it posts message 3 and opens
            // the brewing screen when the wait time is positive, otherwise mode selection.
            if(mIsConnecting){
                mIsConnecting = false;
                handler.sendEmptyMessage(3);
                if(runningState != null){
                    Log.i("TeaMakeHouse"," 1111");
                    int leftTime = runningState.getWaitToComplete();
                    if(leftTime > 0){
                        Log.i("TeaMakeHouse"," 正在泡茶");
                        Intent intent = new Intent(getActivity(), TeaMakeingBeginActivity.class);
                        intent.putExtra("comeSource", true);
                        intent.putExtra("state", runningState.getWaitToComplete());
                        startActivity(intent);
                    }else{
                        Log.i("TeaMakeHouse","选择泡茶模式");
                        Intent intent = new Intent(getActivity(), TeaMakeModelActivity.class);
                        startActivity(intent);
                    }
                }
            }

            // State 0 keeps the reporting session and its device as current. When the working
            // state changes from the last report, for example 1 to 2, the device list is queried
            // again so the rows reflect it.
            if (state == 0) {
                mSession = session;
                sTeamanDevice = session.getDeviceInfo().getTeamanDevice();
                if(sRunningState == null){
                    sRunningState = runningState;
                }else{
                    int oldState = sRunningState.getWorkingState();
                    int newState = runningState.getWorkingState();
                    UserInfoMessage userinfo = MyApplication.getInstance_2().getUserInfo();
                    if(oldState != newState){
                        ts.qryMyDevices((TeamanActivity)getActivity(),userinfo.getMEMBER_ID(), TeaMakeHouseFragment.this);
                    }
                    sRunningState = runningState;
                }
                runningState.getHeatingState();
            } else {
                Log.i("TeaMakeHouse", "与设备的连接已断开！");
                sRunningState = null;
                sTeamanDevice = null;
                if(runningState == null){
                    sRunningState = runningState;
                    UserInfoMessage userinfo = MyApplication.getInstance_2().getUserInfo();
                    ts.qryMyDevices((TeamanActivity)getActivity(), userinfo.getMEMBER_ID(), TeaMakeHouseFragment.this);
                }
                handler.sendEmptyMessage(1);
                goback();
            }

        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // Only the add button is handled: on Wi-Fi it confirms the current network, otherwise it
        // shows the Wi-Fi reminder.
        switch (v.getId()){
            case R.id.add_set_tv:
                WifiInfo wifiInfo = AppUtils.getWifiInfo(getActivity());

                if(AppUtils.isWifi(getActivity())){
                    // The name is passed as getSSID returns it, which on Android is usually
                    // wrapped in double quotes.
                    showSureWifiDialog(wifiInfo.getSSID());
                }else{
                    showCheckWifiDialog();
                }

                break;
        }
    }

    /**
     * Replaces the list contents with the result; a null device list just empties it. The adapter
     * is then refreshed and the progress dialog closed.
     */
    @Override
    public void onQryMyDeviceListResult(String userId, int state,
                                        String stateInfo, List<TeamanDeviceInfo> devices) {
        synchronized(deviceInfoList) {
            deviceInfoList.clear();
            if(devices != null){
                deviceInfoList.addAll(devices);
            }
        }
        mTeaSetAdapter.notifyDataSetChanged();
        dissmissProgressDialog();
        // Failures are silent except when stateInfo equals the localized record_is_null string,
        // which shows a "no common set" toast.
        if(state != 0){
            if(stateInfo != null && stateInfo.equals(getString(R.string.record_is_null))){
                Toast.makeText(getActivity(), getString(R.string.have_not_common_set), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * On each connectivity change the list is re-queried. When Wi-Fi is not connected, the session
     * is dropped first so no stale session survives.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (!wifiNetInfo.isConnected()) {
                    goback();
                    reQryDevices();

            }else{
                reQryDevices();
            }



        }

    }

    /**
     * One instance serves all rows. content must hold the row's device before onClick runs;
     * setContent is the setter for it.
     */
    public class MyClick implements View.OnClickListener{
        public TeamanDeviceInfo content;

        public void setContent(TeamanDeviceInfo content){
         this.content=content;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.set_rl:
                    TeamanDeviceInfo device = content;
                    // The settings button on the device already in session opens settings
                    // directly. Any other device is opened with isSet 0, so connect opens settings
                    // once the link is up.
                    if(mSession != null){
                        TeamanDevice onlineDevice = mSession.getDeviceInfo().getTeamanDevice();
                        if(onlineDevice != null && onlineDevice.getDeviceId().equals(device.getTeamanDevice().getDeviceId())){
                            Intent intent = new Intent(getActivity(), TeaSetSetActivity.class);
                            startActivity(intent);
                        }else{
                            if(!TextUtils.isEmpty(SharedPreferencesUtils.getDevicePassword(getActivity(), "" + device.getTeamanDevice().getDeviceId()))){
                                openSession(device, AppUtils.getUserId(), 0, SharedPreferencesUtils.getDevicePassword(getActivity(), "" + device.getTeamanDevice().getDeviceId()));
                            }else{
                                showConnectSetDialog(device, 0);
                            }
                        }
                    }else{
                        if(!TextUtils.isEmpty(SharedPreferencesUtils.getDevicePassword(getActivity(), "" + device.getTeamanDevice().getDeviceId()))){
                            openSession(device, AppUtils.getUserId(), 0, SharedPreferencesUtils.getDevicePassword(getActivity(), "" + device.getTeamanDevice().getDeviceId()));
                        }else{
                            showConnectSetDialog(device, 0);
                        }
                    }
                    break;
                // Drops the current session and re-queries so the list shows the device as
                // disconnected.
                case R.id.disconect:
                    goback();
                    reQryDevices();
                    break;
            }
        }
    }
}

/*
 * Shows the user's tea machines in two lists, opens a password-protected session to the one
 * tapped, and routes to a brewing, waiting or parameter screen based on the running state the
 * machine reports. A device-list query through TeamanService fills the lists: the first device
 * goes to the "last used" list and the rest to the history list, and each non-empty result
 * reconnects any open session. Tapping an online device either reuses the current session or calls
 * openSession with a stored or typed password. On success, connect registers the CT118 listener,
 * whose running-state callbacks pick the next page. The open session, the latest running state and
 * the device details are shared with other screens through APPConstants and the "currentSession"
 * parameter of IxbelioApplication, and closeSession clears them.
 */
package com.ixbelio.android.ui.maketea.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.APPConstants;
import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.ui.activity.IxbelioBaseActivity;
import com.ixbelio.android.ui.chapu.bean.ChaPuParameter;
import com.ixbelio.android.ui.maketea.adapter.HistoryMachineListAdapter;
import com.ixbelio.android.ui.maketea.adapter.LastMachineListAdapter;
import com.ixbelio.android.ui.maketea.listener.OnDeleteClickListener;
import com.ixbelio.android.ui.maketea.listener.OnItemClickListener;
import com.ixbelio.android.ui.teaman.DeviceSharedPreferencesUtils;
import com.ixbelio.android.ui.teaman.widget.ProgressView;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.IxbelioApplication;
import com.ixbelio.teamansdk.DelDevConnRecordDelegate;
import com.ixbelio.teamansdk.OpenTeamanSessionResult;
import com.ixbelio.teamansdk.QryMyDeviceListResult;
import com.ixbelio.teamansdk.TeamanDevice;
import com.ixbelio.teamansdk.TeamanDeviceInfo;
import com.ixbelio.teamansdk.TeamanService;
import com.ixbelio.teamansdk.TeamanSession;
import com.ixbelio.teamansdk.ct118.CT118RunningStatePDU;
import com.ixbelio.teamansdk.ct118.CT118SessionListener;
import com.ixbelio.teamansdk.mt123.MT123Session;
import com.ixbelio.teamansdk.pdu.PDUConverterFactory;
import com.framework.a.a.MySharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择机器列表页
 * 
 */

public class TeaChooseMachineListPageActivity extends IxbelioBaseActivity implements
        QryMyDeviceListResult {
    private static final String TAG = "TeaChooseMachineListPageActivity";
    // 顶部标题栏
    private View mTitleBar;
    private TextView mTitleTV;
    private RelativeLayout title_img_layout;
    private TextView mLeftBack;
    private ImageView mRightImg;
    private Button bottom_new_bt;
    /**
     * Taken from the connect-machine dialog each time that dialog is built. openSession makes this
     * layout visible and hooks up its button only after a wrong-password reply.
     */
    private RelativeLayout forget_password_layout;
    private TextView forget_password_bt;
    // 密码错误的茶具（忘记密码时重置它的连接密码）
    private TeamanDeviceInfo mResetPwdDevice;
    private RelativeLayout xiala_layout,shangla_layout;
    private RelativeLayout hint_layout;

    private RelativeLayout last_machine_layout;
    private ListView last_listview;
    private RelativeLayout history_machine_layout;
    private ListView history_listview;

    /**
     * Created in initComplete. Until then reQryDevices does nothing, and the connect, delete and
     * open paths expect it to exist.
     */
    private TeamanService mTeamanService = null;
    private LastMachineListAdapter mLastMachineListAdapter;
    private HistoryMachineListAdapter mHistoryMachineListAdapter;
    private TeamanDevice device;

    /**
     * Both lists are handed to the adapters in initData and are cleared and refilled by
     * onQryMyDeviceListResult. last_deviceInfoList never holds more than one device, the first one
     * the query returns.
     */
    private List<TeamanDeviceInfo> history_deviceInfoList = new ArrayList<TeamanDeviceInfo>();
    private List<TeamanDeviceInfo> last_deviceInfoList = new ArrayList<TeamanDeviceInfo>();

    private Dialog mConnectWifiDialog;
    private Dialog mConnectMachineDialog;
    private Dialog mDeleteMachineDialog;
    private EditText mConnectMachinePasswordEt;
    private EditText mConnectWifiPasswordEt;
    private String userId;
    /**
     * The session this screen currently has open, or null. openSession and recvRunningState set
     * it, onResume replaces it with the shared "currentSession" value, and closeSession clears it.
     * Refresh, delete and list updates reconnect it only when it is non-null.
     */
    private MT123Session mSession = null;
    /**
     * Set to true right after a connect requested by a successful openSession in connect mode. The
     * next successful running-state callback clears it and opens the matching page, so later state
     * updates only refresh the list.
     */
    private boolean mIsConnecting = false;
    // 是否是快速泡茶模式
    private boolean isFastMode = true;

    private int fromChapuID; // 来自哪个茶谱
    private String fromChapuName; // 来自哪个茶谱名称

    private PopupWindow ParameterPopupWindow;
    
    /**
     * The last fast-mode temperature and time saved by the parameter popup, read from the
     * "ConfigMachine" preferences when the activity object is constructed.
     */
    private int teamWarter = MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "ConfigMachine").getInt("ConfigMachine_Temp");
    private int teamTime = MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "ConfigMachine").getInt("ConfigMachine_Dura");
    /**
     * Stored values of zero or below fall back to defaults. With nothing saved (0 and 0),
     * Parameter starts at temperature 90 and time 180. Saved values of 85 and 120 are used as they
     * are.
     */
    private ChaPuParameter Parameter = new ChaPuParameter(teamWarter > 0 ? teamWarter : 90, teamTime > 0 ? teamTime : 180);

    /**
     * Receives running-state reports for the session given to connect. A failed report (non-zero
     * result) shows a toast, closes the session and re-queries the list. A successful one records
     * the session and the state and, only while mIsConnecting is set, moves on to the next page.
     */
    public CT118SessionListener listener = new CT118SessionListener() {

        @SuppressLint("LongLogTag")
        @Override
        public void recvRunningState(TeamanSession session, int result, String resultInfo,
                CT118RunningStatePDU sRunningState) {
            if (result == 0) {
                mSession = (MT123Session) session;

                // The first report after closeSession, which nulls the shared state, is simply
                // stored. Later reports are compared with the previous state first.
                if (APPConstants.sRunningState == null) {
                    APPConstants.sRunningState = sRunningState;
                } else {
                    // A change of working state, for example from 0 to a non-zero value,
                    // re-queries the device list so the rows reflect the new state. The new state
                    // is stored either way.
                    if (APPConstants.sRunningState.getWorkingState() != sRunningState
                            .getWorkingState()) {
                        // 冲泡状态变化，重新查询设备列表
                        mTeamanService.qryMyDevices(TeaChooseMachineListPageActivity.this, userId,
                                TeaChooseMachineListPageActivity.this);
                    }
                    APPConstants.sRunningState = sRunningState;
                }

                // Clearing the flag first means only one page opens per connect request, even
                // though reports keep arriving.
                if (mIsConnecting) {
                    mIsConnecting = false;
                    // 进入冲泡页面
                    if (APPConstants.sRunningState != null) {
                        // A non-zero working state goes straight to the start page. A chapu id of
                        // 0 opens it in fast mode (fromPageID 1) with the saved temperature and
                        // time. Any other id opens it with fromPageID 2 and the chapu this screen
                        // was launched for.
                        if (APPConstants.sRunningState.getWorkingState() != 0) {

                            if (APPConstants.sRunningState.getChapuId() == 0) {
                                Log.e(TAG, " 快速泡茶");
                                Intent intent = new Intent(TeaChooseMachineListPageActivity.this,
                                        TeanStartPageActivity.class);
                                intent.putExtra("fromPageID", 1);
                                intent.putExtra("fromChapuID", 0);
                                intent.putExtra("fromChapuName", "");
                                intent.putExtra("teamWarter", Parameter.getTemp());
                                intent.putExtra("teamTime", Parameter.getDura());
                                startActivity(intent);
                            } else {
                                Log.e(TAG, " 茶谱泡茶");
                                Intent intent = new Intent(TeaChooseMachineListPageActivity.this,
                                        TeanStartPageActivity.class);
                                intent.putExtra("fromPageID", 2);
                                intent.putExtra("fromChapuID", fromChapuID);
                                intent.putExtra("fromChapuName", fromChapuName);
                                startActivity(intent);

                            }

                        } else {

                            // Working state 0: a chapu index above 0 other than 999, such as 3,
                            // opens the start page for this screen's chapu. An index of 0, a
                            // negative index or 999 shows the parameter popup in fast mode, or the
                            // waiting page otherwise.
                            if (APPConstants.sRunningState.getIndexOfChapu() > 0
                                    && APPConstants.sRunningState.getIndexOfChapu() != 999) {
                                Log.e(TAG, " 进入茶谱泡茶");
                                Intent intent = new Intent(TeaChooseMachineListPageActivity.this,
                                        TeanStartPageActivity.class);
                                intent.putExtra("fromPageID", 2);
                                intent.putExtra("fromChapuID", fromChapuID);
                                intent.putExtra("fromChapuName", fromChapuName);
                                startActivity(intent);
                            } else {
                                if (isFastMode) {
                                    Log.e(TAG, " 快速泡茶设置参数");
                                    showFastModeMakeTeaSetDialog();
                                } else { // 当前机器未冲泡，进入等待页面
                                    Log.e(TAG, " 进入等待茶谱泡茶");
                                    Intent intent = new Intent(TeaChooseMachineListPageActivity.this,
                                            TeanWaitingPageActivity.class);
                                    intent.putExtra("fromPageID", 2);
                                    intent.putExtra("fromChapuID", fromChapuID);
                                    intent.putExtra("fromChapuName", fromChapuName);
                                    startActivity(intent);
                                }
                            }
                        }
                    } else {
                        Log.e(TAG, " runningState = null");
                    }
                }
            } else {
                // On a failed report the session is dropped and the shared running state reset
                // before the list reloads, so a later tap starts again from openSession.
                ToastHelper.toastShort(TeaChooseMachineListPageActivity.this,
                        getString(R.string.not_connect_set));
                closeSession();
                reQryDevices();
            }

        }
    };

    /**
     * Forgets a device. Its stored password is cleared locally first, then the service deletes the
     * user's connection record. On success any open session is reconnected and the list reloaded,
     * so the deleted row disappears. On failure the service's message is shown, and the local
     * password stays cleared.
     */
    private void deleteMachine(TeamanDeviceInfo tryToDeleteDevice) {
        DeviceSharedPreferencesUtils
                .setDevicePassword(this, "" + tryToDeleteDevice.getTeamanDevice().getDeviceId(),
                        null);

        mTeamanService.delDevConnRecord(this, tryToDeleteDevice.getTeamanDevice().getDeviceId(),
                userId, new DelDevConnRecordDelegate() {

                    @Override
                    public void onDelDevConnRecord(int result, String resultInfo) {
                        if (result == 0) {
                            // 删除成功
                            if (mSession != null) {
                                connect(mSession);
                            }
                            reQryDevices();
                        } else {
                            ToastHelper.toastLong(TeaChooseMachineListPageActivity.this, resultInfo);
                        }

                    }
                });
    }

    /**
     * Reads the launch extras. With no bundle the field defaults stay: fast mode on, chapu id 0
     * and a null chapu name. A bundle missing the keys gives the same values, except that the name
     * becomes an empty string.
     */
    private void getDataFromBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isFastMode = bundle.getBoolean("isFastMode", true);
            fromChapuID = bundle.getInt("fromChapuID", 0);
            fromChapuName = bundle.getString("fromChapuName", "");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teachoosemachine;
    }

    /**
     * The user id is kept as a string because the query, openSession and delete calls take it that
     * way. It is read from the login cache, so login info must already be present.
     */
    @Override
    protected void init() {
        // 获取用户编号
        userId = "" + UserCache.getInstance().getUserLoginInfo().getUserId();
        getDataFromBundle();
    }

    /**
     * Creates the service once and runs the first device query. reQryDevices does nothing while
     * mTeamanService is null, so any query requested before this point is skipped.
     */
    @SuppressLint("LongLogTag")
    @Override
    protected void initComplete() {
        super.initComplete();
        Log.e(TAG, "initComplete");

        if (mTeamanService == null) {
            mTeamanService = new TeamanService();
        }
        reQryDevices();
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void initData() {
        Log.e(TAG, "initData");
        // Wires both adapters the same way. Row taps in either list go to onClickMachineItem, and
        // delete taps go to the confirmation dialog. Each uses the device returned by
        // getTeamanDeviceInfo() at the moment of the click.
        mHistoryMachineListAdapter = new HistoryMachineListAdapter<TeamanDeviceInfo>(this,
                history_deviceInfoList);
        mHistoryMachineListAdapter.setOnItemClick(new OnItemClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.item:
                        TeamanDeviceInfo tryToConnectDevice = getTeamanDeviceInfo();
                        onClickMachineItem(tryToConnectDevice);
                        break;
                }

            }
        });
        mHistoryMachineListAdapter.setOnDeleteClick(new OnDeleteClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.delete:
                        TeamanDeviceInfo tryToDeleteDevice = getTeamanDeviceInfo();
                        showDeleteMachineDialog(tryToDeleteDevice);
                        break;
                }

            }
        });

        history_listview.setAdapter(mHistoryMachineListAdapter);

        mLastMachineListAdapter = new LastMachineListAdapter<TeamanDeviceInfo>(this,
                last_deviceInfoList);
        mLastMachineListAdapter.setOnItemClick(new OnItemClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.item:

                        TeamanDeviceInfo tryToConnectDevice = getTeamanDeviceInfo();
                        onClickMachineItem(tryToConnectDevice);
                        break;

                    default:
                        break;
                }


            }
        });

        mLastMachineListAdapter.setOnDeleteClick(new OnDeleteClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.delete:
                        TeamanDeviceInfo tryToDeleteDevice = getTeamanDeviceInfo();
                        showDeleteMachineDialog(tryToDeleteDevice);
                        break;
                }
            }
        });
        last_listview.setAdapter(mLastMachineListAdapter);

    }

    @Override
    protected void initViews() {
        mTitleBar = findViewById(R.id.choosemachinepage_title_layout);
        mTitleTV = (TextView) findViewById(R.id.title_tv);
        mLeftBack = (TextView) findViewById(R.id.title_back);
        title_img_layout = (RelativeLayout) findViewById(R.id.title_img_layout);
        mRightImg = (ImageView) findViewById(R.id.title_img);
        // The right title icon acts as the refresh button. Its container title_img_layout gets the
        // click listener in setListener.
        mRightImg.setBackgroundResource(R.drawable.refresh);
        setTitleBarStyle("选择沏茶器");

        last_machine_layout = (RelativeLayout) findViewById(R.id.last_machine_layout);
        last_listview = (ListView) findViewById(R.id.last_listview);

        history_machine_layout = (RelativeLayout) findViewById(R.id.history_machine_layout);
        history_listview = (ListView) findViewById(R.id.history_listview);

        bottom_new_bt = (Button) findViewById(R.id.bottom_new_bt);
    }

    /**
     * Handles the title refresh, back, forgot-password and new-machine buttons. Refresh reconnects
     * any open session before re-querying the list.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img_layout:
                // 刷新
                if (mSession != null) {
                    connect(mSession);
                }
                reQryDevices();

                break;
            case R.id.title_back:
                finish();
                break;
            // Only reachable after a wrong-password reply, which sets mResetPwdDevice and attaches
            // this listener. A new MT123Session built on that device is published as
            // "currentSession" for the reset page, which also receives the device id.
            case R.id.forget_password_bt:
                IxbelioApplication.getInstance_2().setParam("currentSession", new MT123Session(mResetPwdDevice, null, 0, null));
                Intent intent = new Intent(this, TeaResetPwdPageActivity.class);
                intent.putExtra("deviceId", mResetPwdDevice.getTeamanDevice().getDeviceId());
                startActivity(intent);
                break;
            case R.id.bottom_new_bt:

                // 新机
                WifiInfo info = getWifiInfo(this);
                // Adding a machine needs the phone on Wi-Fi. The current SSID is handed to the
                // Wi-Fi dialog, which passes it on together with the typed password. Otherwise
                // only a toast is shown.
                if (isWifi(this)) {
                    showConnectWiFiDialog(info.getSSID());
                } else {
                    ToastHelper.toastShort(this, "请确定您的手机已经连接wifi");
                }
                break;
        }
    }

    /**
     * Returns the connection info for the phone's current Wi-Fi, read from the system WifiManager.
     */
    public static WifiInfo getWifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
        return wifiinfo;
    }

    /**
     * True only when there is an active network and its type is TYPE_WIFI. With no active network
     * at all, for example in airplane mode, the result is false.
     */
    public static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == android.net.ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * Registers this screen in the application's tea-activity list; onDestroy removes it again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addTeaActivity(this);
    }

    /**
     * Teardown closes this screen's session and clears APPConstants.sTeamanSession, which
     * openSession set on success.
     */
    @Override
    protected void onDestroy() {
        MyApplication.getInstance().removeTeaActivity(this);
        closeSession();
        APPConstants.sTeamanSession = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Splits a query result between the two lists. For example, devices A, B and C put A in the
     * last-used list and B and C in history. A single device hides the history section, and a null
     * or empty result hides both. After any non-empty result an open session is reconnected.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onQryMyDeviceListResult(String userId, int result, String resultInfo,
            List<TeamanDeviceInfo> deviceInfoList) {
        Log.e(TAG, "onQryMyDeviceListResult:");
        if (deviceInfoList != null && deviceInfoList.size() > 0) {
            int deviceSize = deviceInfoList.size();
            Log.e(TAG, "onQryMyDeviceListResult ConnectFlag:" + deviceInfoList.get(0).getConnectFlag());
            last_machine_layout.setVisibility(View.VISIBLE);
            mLastMachineListAdapter.initData();
            // initData is called on the adapter before the shared list is cleared, refilled and
            // handed back with setNewData. The same list object is reused on every query.
            last_deviceInfoList.clear();
            last_deviceInfoList.add(deviceInfoList.get(0));
            mLastMachineListAdapter.setNewData(last_deviceInfoList);

            if (deviceSize > 1) {
                history_machine_layout.setVisibility(View.VISIBLE);
                mHistoryMachineListAdapter.initData();
                history_deviceInfoList.clear();
                // Starting at index 1 skips the device already shown in the last-used list. With 3
                // devices, indexes 1 and 2 are copied.
                for (int i = 1; i < deviceSize; i++) {
                    history_deviceInfoList.add(deviceInfoList.get(i));
                }
                mHistoryMachineListAdapter.setNewData(history_deviceInfoList);
            } else {
                history_machine_layout.setVisibility(View.GONE);
            }

            if (mSession != null) {
                connect(mSession);
            }

        } else {
            last_machine_layout.setVisibility(View.GONE);
            history_machine_layout.setVisibility(View.GONE);
        }

        // Independent of the list branch: only a failed query whose message equals the
        // record_is_null string produces this toast.
        if (result != 0 && resultInfo != null && resultInfo.equals(getString(R.string.record_is_null))) {// 未查询到内容
            ToastHelper.toastShort(this, getString(R.string.have_not_common_set));
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void onResume() {
        super.onResume();

        // Only a screen that already had a session refreshes it. The shared "currentSession" value
        // replaces mSession, so a session published elsewhere, such as by the forgot-password
        // path, is picked up and reconnected. If the shared value is null, mSession becomes null
        // and nothing is connected.
        if (mSession != null) {// 已经连接
            mSession = (MT123Session) IxbelioApplication.getInstance_2().getParam("currentSession");
            if (mSession != null) {
                connect(mSession);
            }
        }

        Log.e(TAG, "onResume");
        reQryDevices();
    }

    /**
     * 重新查询设备列表
     */
    public void reQryDevices() {
        // Results arrive in onQryMyDeviceListResult, because this activity is passed as the result
        // callback.
        if (mTeamanService != null) {
            mTeamanService.qryMyDevices(this, userId, this);
        }
    }

    /**
     * forget_password_bt is not registered here. openSession hooks it up once a wrong password is
     * reported.
     */
    @Override
    protected void setListener() {
        title_img_layout.setOnClickListener(this);
        mLeftBack.setOnClickListener(this);
        bottom_new_bt.setOnClickListener(this);
    }

    @Override
    public void setTitleBarStyle(String titleStr) {
        mTitleTV.setText(titleStr);
    }

    /**
     * Decides what a tap on a device row does, and offline devices are only logged. An online
     * device that matches the open session's device id, with a known running state, is routed
     * directly, much as in recvRunningState. In every other case a session is opened with the
     * stored password, or the password dialog is shown if none is stored.
     */
    @SuppressLint("LongLogTag")
    private void onClickMachineItem(TeamanDeviceInfo tryToConnectDevice) {

        Log.e(TAG, "OnItemClick：" + tryToConnectDevice.getTeamanDevice().getDeviceName());

        if (tryToConnectDevice != null) {
            if (tryToConnectDevice.isOnline()) {
                TeamanDevice selectedDevice = tryToConnectDevice.getTeamanDevice();

                if (mSession != null) {
                    TeamanDevice currentDevice = mSession.getDeviceInfo().getTeamanDevice();
                    Log.e(TAG, "id " + currentDevice.getDeviceId() + "  " + selectedDevice.getDeviceId());
                    // Device ids are compared with equals, so the id from the list and the id from
                    // the session count as the same device even when they are different objects.
                    if (currentDevice != null && currentDevice.getDeviceId().equals(selectedDevice.getDeviceId()) ) {
                        // 跳转到冲泡详情界面
                        if (APPConstants.sRunningState != null) {

                            APPConstants.sRunningState.getWaitToComplete();

                            // Same device, already running: this routes the same way as
                            // recvRunningState, with a chapu id of 0 meaning fast mode.
                            if (APPConstants.sRunningState.getWorkingState() != 0) {
                                if (APPConstants.sRunningState.getChapuId() == 0) {
                                    Log.e(TAG, " 快速泡茶");
                                    Intent intent = new Intent(this, TeanStartPageActivity.class);
                                    intent.putExtra("fromPageID", 1);
                                    intent.putExtra("fromChapuID", 0);
                                    intent.putExtra("fromChapuName", "");
                                    intent.putExtra("teamWarter", Parameter.getTemp());
                                    intent.putExtra("teamTime", Parameter.getDura());
                                    startActivity(intent);
                                } else {
                                    Log.e(TAG, " 茶谱泡茶");
                                    Intent intent = new Intent(this, TeanStartPageActivity.class);
                                    intent.putExtra("fromPageID", 2);
                                    intent.putExtra("fromChapuID", fromChapuID);
                                    intent.putExtra("fromChapuName", fromChapuName);
                                    startActivity(intent);

                                }

                            } else {

                                // Idle with a chapu index above 0 other than 999. Unlike
                                // recvRunningState, the chapu id and name here come from the
                                // running state, not from this screen's launch extras.
                                if (APPConstants.sRunningState.getIndexOfChapu() > 0
                                        && APPConstants.sRunningState.getIndexOfChapu() != 999) {
                                    Log.e(TAG, " 进入茶谱泡茶");
                                    // 茶谱泡茶
                                    Intent intent = new Intent(this, TeanStartPageActivity.class);
                                    intent.putExtra("fromPageID", 2);
                                    intent.putExtra("fromChapuID", APPConstants.sRunningState.getChapuId());
                                    intent.putExtra("fromChapuName", APPConstants.sRunningState.getChapuName());
                                    startActivity(intent);
                                } else {
                                    if (isFastMode) {
                                        Log.e(TAG, " 快速泡茶设置参数");
                                        showFastModeMakeTeaSetDialog();
                                    } else { // 当前机器未冲泡，进入等待页面
                                        Log.e(TAG, " 进入等待茶谱泡茶");
                                        Intent intent = new Intent(this, TeanWaitingPageActivity.class);
                                        intent.putExtra("fromPageID", 2);
                                        intent.putExtra("fromChapuID", fromChapuID);
                                        intent.putExtra("fromChapuName", fromChapuName);
                                        startActivity(intent);
                                    }
                                }
                            }
                        } else {
                            // 密码对话框
                            if (!TextUtils
                                    .isEmpty(DeviceSharedPreferencesUtils.getDevicePassword(this, ""
                                            + tryToConnectDevice.getTeamanDevice().getDeviceId()))) {
                                // Same device but no running state yet: the session is reopened
                                // with the saved password in mode 1, so recvRunningState does the
                                // routing once a state arrives.
                                openSession(tryToConnectDevice, userId,
                                        DeviceSharedPreferencesUtils.getDevicePassword(this, ""
                                                + tryToConnectDevice.getTeamanDevice()
                                                        .getDeviceId()), 1);
                            } else {
                                showConnectMachineDialog(tryToConnectDevice);
                            }
                        }

                    } else {
                        // 密码对话框
                        if (!TextUtils.isEmpty(DeviceSharedPreferencesUtils.getDevicePassword(this,
                                "" + tryToConnectDevice.getTeamanDevice().getDeviceId()))) {
                            openSession(
                                    tryToConnectDevice,
                                    userId,
                                    DeviceSharedPreferencesUtils.getDevicePassword(this,
                                            ""
                                                    + tryToConnectDevice.getTeamanDevice()
                                                            .getDeviceId()), 1);
                        } else {
                            showConnectMachineDialog(tryToConnectDevice);
                        }
                    }
                } else {
                    // 密码对话框
                    if (!TextUtils.isEmpty(DeviceSharedPreferencesUtils.getDevicePassword(this, ""
                            + tryToConnectDevice.getTeamanDevice().getDeviceId()))) {
                        openSession(tryToConnectDevice, userId,
                                DeviceSharedPreferencesUtils.getDevicePassword(this, ""
                                        + tryToConnectDevice.getTeamanDevice().getDeviceId()), 1);
                    } else {
                        showConnectMachineDialog(tryToConnectDevice);
                    }
                }

            } else {
                // 离线状态
                Log.e(TAG, getString(R.string.the_set_offline));
            }
        }
    }

    /**
     * Opens a session to the device with the given password. An isConnectDevice of 1 connects and
     * lets recvRunningState choose the next page. Any other value, 0 from the dialog's modify
     * button, connects and opens the device-info editing page. Result 0 is success. Result 1001
     * carries a message that is checked for the wrong-password and device-busy cases. Any other
     * result closes the session and reloads the list.
     */
    @SuppressLint("LongLogTag")
    private void openSession(final TeamanDeviceInfo tryToConnectDevice, final String userId,
            final String password, final int isConnectDevice) {
        Log.e(TAG, "openSession ");
        mTeamanService.openSession(this, tryToConnectDevice, userId, "", password,
                new OpenTeamanSessionResult() {

                    @SuppressLint("LongLogTag")
                    @Override
                    public void onOpenTeamanSessionResult(TeamanSession session, int result,
                            String resultInfo) {
                        Log.e(TAG, "onOpenTeamanSessionResult state =" + result + "stateInfo="
                                + resultInfo);

                        // The busy flag is reset on every reply and set again only when the
                        // service reports the device as occupied.
                        APPConstants.sOther_user_connecting = false;

                        if (result == 0) {
                            // On success the shared state is filled before any page change. The
                            // first-enter flag is turned off, and the session is stored in
                            // APPConstants and in "currentSession". The device's privacy, color,
                            // id, name and type fields are copied into APPConstants for the
                            // editing page.
                            MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "ConnectMachine").put("firstEnter", false);
                            mSession = (MT123Session) session;
                            APPConstants.sTeamanSession = mSession;

                            APPConstants.privateFlag = session.getDeviceInfo().getPrivateFlag();
                            APPConstants.colorId = session.getDeviceInfo().getColorId();
                            APPConstants.colorName = session.getDeviceInfo().getColorName();
                            APPConstants.colorValue = session.getDeviceInfo().getColorValue();
                            APPConstants.colorImgUrlS = session.getDeviceInfo().getColorImgUrlS();
                            APPConstants.colorImgUrlL = session.getDeviceInfo().getColorImgUrlL();
                            APPConstants.deviceId = session.getDeviceInfo().getTeamanDevice()
                                    .getDeviceId();
                            APPConstants.deviceName = session.getDeviceInfo().getTeamanDevice()
                                    .getDeviceName();
                            APPConstants.deviceType = session.getDeviceInfo().getTeamanDevice()
                                    .getDeviceType().getDeviceType();

                            IxbelioApplication.getInstance_2().setParam("currentSession", session);

                            mSession.getDeviceInfo();
                            // The password is kept per device id only when the save-password
                            // setting is on. The next tap on the same device then skips the
                            // dialog.
                            if (DeviceSharedPreferencesUtils.getSavePassword(TeaChooseMachineListPageActivity.this)) {
                                DeviceSharedPreferencesUtils
                                        .setDevicePassword(TeaChooseMachineListPageActivity.this,
                                                ""
                                                        + mSession.getDeviceInfo().getTeamanDevice()
                                                                .getDeviceId(), password);
                            }

                            if (mSession != null) {
                                if (isConnectDevice == 1) {// 连接设备
                                    connect(mSession);
                                    // Set after connect, so the next successful running-state
                                    // report opens a page.
                                    mIsConnecting = true;
                                } else {// 修改设备信息
                                    connect(mSession);
                                    Intent intent = new Intent(
                                            TeaChooseMachineListPageActivity.this,
                                            TeaModifyInfoPageActivity.class);
                                    intent.putExtra("privateFlag", APPConstants.privateFlag);
                                    intent.putExtra("colorId", APPConstants.colorId);
                                    intent.putExtra("colorName", APPConstants.colorName);
                                    intent.putExtra("colorValue", APPConstants.colorValue);
                                    intent.putExtra("colorImgUrlS", APPConstants.colorImgUrlS);
                                    intent.putExtra("colorImgUrlL", APPConstants.colorImgUrlL);
                                    intent.putExtra("deviceId", APPConstants.deviceId);
                                    intent.putExtra("deviceName", APPConstants.deviceName);
                                    intent.putExtra("deviceType", APPConstants.deviceType);

                                    startActivity(intent);
                                }
                                // The password dialog closes only on success; after a failure it
                                // stays open for another try.
                                hideConnectMachineDialog();
                            }

                        } else if (result == 1001) {
                            ToastHelper.toastShort(TeaChooseMachineListPageActivity.this,
                                    resultInfo);

                            // On a wrong password the stored one is dropped, so the next tap asks
                            // again. The forgot-password link in the open dialog becomes visible
                            // and clickable, the device is remembered for the reset page, and the
                            // session and running state are cleared.
                            if (resultInfo != null && resultInfo.equals("密码错误")) {
                                DeviceSharedPreferencesUtils
                                        .setDevicePassword(TeaChooseMachineListPageActivity.this,
                                                ""
                                                        + tryToConnectDevice.getTeamanDevice()
                                                                .getDeviceId(), null);
                                if (forget_password_layout != null && forget_password_bt != null) {
                                    forget_password_layout.setVisibility(View.VISIBLE);
                                    forget_password_bt.setOnClickListener(TeaChooseMachineListPageActivity.this);
                                }
                                mResetPwdDevice = tryToConnectDevice;
                                closeSession();
                            }

                            // 设备已被其他用户占用
                            if (resultInfo != null && resultInfo.equals("设备已被其他用户占用")) {
                                APPConstants.sOther_user_connecting = true;
                                reQryDevices();
                            }

                        } else {
                            // Any other result code: after a toast, the session and shared running
                            // state are cleared and the list is reloaded.
                            ToastHelper.toastShort(TeaChooseMachineListPageActivity.this,
                                    "连接未成功，请重新尝试");
                            closeSession();
                            reQryDevices();
                        }
                    }
                });
    }

    /**
     * Every caller passes mSession, so the listener is set on the same session that then connects.
     * The converter is requested with type 1, and the last argument is null.
     */
    @SuppressLint("LongLogTag")
    private void connect(MT123Session session) {
        Log.e(TAG, "connect:state:sessionid=" + session.getSessionId());
        setSessionListener(mSession);

        session.connect(this, PDUConverterFactory.getPDUConverter(1), null);

    }

    /**
     * Even with no session open, this still clears the shared "currentSession" value and
     * APPConstants.sRunningState, so the next running-state report is treated as the first.
     */
    @SuppressLint("LongLogTag")
    private void closeSession() {
        Log.e(TAG, "closeSession");
        if (mSession != null) {
            mSession.closeSession(this);
            mSession = null;
            Log.e(TAG, "closeSession this");
        }
        IxbelioApplication.getInstance_2().setParam("currentSession", null);
        APPConstants.sRunningState = null;

    }

    private void setSessionListener(MT123Session session) {
        session.setTeamanSessionListener(listener);
    }

    /**
     * Builds a new Wi-Fi password dialog on each call. The pull-down and pull-up rows toggle
     * hint_layout, which is looked up after their listeners are set but before any click can reach
     * them. Find-machine requires a non-empty password, then starts the new-machine search screen
     * with the SSID, the password and this screen's mode and chapu.
     */
    private void showConnectWiFiDialog(final String wifiName) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // 设置Dialog
        mConnectWifiDialog = new Dialog(this, R.style.Dialog);
        View view = inflater.inflate(R.layout.dialog_connect_wifi, null);
        mConnectWifiPasswordEt = (EditText) view.findViewById(R.id.password_et);
        xiala_layout = (RelativeLayout) view.findViewById(R.id.xiala_layout);
        xiala_layout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                hint_layout.setVisibility(View.VISIBLE);
                xiala_layout.setVisibility(View.GONE);
            }
        });
        
        shangla_layout = (RelativeLayout) view.findViewById(R.id.shangla_layout);
        shangla_layout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                hint_layout.setVisibility(View.GONE);
                xiala_layout.setVisibility(View.VISIBLE);
            }
        });
        
        hint_layout = (RelativeLayout) view.findViewById(R.id.hint_layout);
        view.findViewById(R.id.find_machine).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mConnectWifiPasswordEt != null && mConnectWifiPasswordEt.getText() != null
                        && !mConnectWifiPasswordEt.getText().toString().equals("")) {
                    Intent intent = new Intent(TeaChooseMachineListPageActivity.this,
                            TeaFindNewMachinePageActivity.class);
                    intent.putExtra("isFirstMode", false);
                    intent.putExtra("isFastMode", isFastMode);
                    intent.putExtra("wifiName", wifiName);
                    intent.putExtra("wifiPassword", mConnectWifiPasswordEt.getText().toString());
                    intent.putExtra("fromChapuID", fromChapuID);
                    intent.putExtra("fromChapuName", fromChapuName);
                    startActivity(intent);
                    hideConnectWiFiDialog();
                } else {
                    ToastHelper.toastShort(TeaChooseMachineListPageActivity.this,
                            getString(R.string.password_not_null));
                }
            }
        });
        view.findViewById(R.id.find_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideConnectWiFiDialog();
            }
        });

        view.findViewById(R.id.back_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideConnectWiFiDialog();
            }
        });

        mConnectWifiDialog.setContentView(view);
        mConnectWifiDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mConnectWifiDialog.show();
    }

    /**
     * Builds a fresh dialog on each call. The forgot-password views are kept in fields so
     * openSession can reveal them in this dialog. Connect passes mode 1 and modify-info passes
     * mode 0 to openSession, and both require a non-empty password.
     */
    private void showConnectMachineDialog(final TeamanDeviceInfo tryToConnectDevice) {

        LayoutInflater inflater = LayoutInflater.from(this);
        // 设置Dialog
        mConnectMachineDialog = new Dialog(this, R.style.Dialog);
        View view = inflater.inflate(R.layout.dialog_connect_machine, null);
        mConnectMachinePasswordEt = (EditText) view.findViewById(R.id.password_et);
        forget_password_layout = (RelativeLayout) view.findViewById(R.id.forget_password_layout);
        forget_password_bt = (TextView) view.findViewById(R.id.forget_password_bt);
        view.findViewById(R.id.connect_machine).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mConnectMachinePasswordEt != null
                        && mConnectMachinePasswordEt.getText() != null
                        && !mConnectMachinePasswordEt.getText().toString().equals("")) {
                    openSession(tryToConnectDevice, userId, mConnectMachinePasswordEt.getText()
                            .toString(), 1);
                } else {
                    ToastHelper.toastShort(TeaChooseMachineListPageActivity.this,
                            getString(R.string.password_not_null));
                }
            }
        });
        view.findViewById(R.id.back_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideConnectMachineDialog();
            }
        });

        view.findViewById(R.id.modify_info).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mConnectMachinePasswordEt != null
                        && mConnectMachinePasswordEt.getText() != null
                        && !mConnectMachinePasswordEt.getText().toString().equals("")) {
                    openSession(tryToConnectDevice, userId, mConnectMachinePasswordEt.getText()
                            .toString(), 0);
                } else {
                    ToastHelper.toastShort(TeaChooseMachineListPageActivity.this,
                            getString(R.string.password_not_null));
                }
            }
        });

        mConnectMachineDialog.setContentView(view);
        mConnectMachineDialog.getWindow()
                .setBackgroundDrawableResource(android.R.color.transparent);
        mConnectMachineDialog.show();
    }

    /**
     * Dismisses and drops the dialog. With no dialog open it does nothing, so repeated calls have
     * no effect.
     */
    private void hideConnectWiFiDialog() {
        if (mConnectWifiDialog != null) {
            mConnectWifiDialog.dismiss();
            mConnectWifiDialog = null;
        }
    }

    private void hideConnectMachineDialog() {
        if (mConnectMachineDialog != null) {
            mConnectMachineDialog.dismiss();
            mConnectMachineDialog = null;
        }
    }

    /**
     * Confirming deletes the device first and then closes the dialog; cancel and back only close
     * it.
     */
    private void showDeleteMachineDialog(final TeamanDeviceInfo tryToDeleteDevice) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // 设置Dialog
        mDeleteMachineDialog = new Dialog(this, R.style.Dialog);
        View view = inflater.inflate(R.layout.dialog_delete_machine, null);
        view.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteMachine(tryToDeleteDevice);
                hideDeleteMachineDialog();
            }
        });
        view.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideDeleteMachineDialog();
            }
        });
        view.findViewById(R.id.back_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideDeleteMachineDialog();
            }
        });
        mDeleteMachineDialog.setContentView(view);
        mDeleteMachineDialog.getWindow()
                .setBackgroundDrawableResource(android.R.color.transparent);
        mDeleteMachineDialog.show();
    }

    private void hideDeleteMachineDialog() {
        if (mDeleteMachineDialog != null) {
            mDeleteMachineDialog.dismiss();
            mDeleteMachineDialog = null;
        }
    }

    /**
     * 点击设置参数界面
     */
    private void showFastModeMakeTeaSetDialog() {
        // Shows the fast-mode parameter popup at 90% of the screen width and dims the activity
        // window to alpha 0.7 until the popup is dismissed. The temperature and time sliders start
        // from Parameter. Finishing saves both to Parameter and to the "ConfigMachine"
        // preferences, then opens the start page in fast mode with those values.
        View ParameterPopupView = LayoutInflater.from(this).inflate(R.layout.popwindow_chapu_parameter_set, null);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Example: a screen 1080 pixels wide gives a popup width of (int)(1080 × 0.9) = 972
        // pixels.
        ParameterPopupWindow = new PopupWindow(ParameterPopupView, (int) (getWidth() * 0.9),
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        ParameterPopupWindow.setTouchable(true);
        // Any dismissal, including one that does not go through closeParameterPopupWindow,
        // restores full opacity.
        ParameterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        final ProgressView temperatureProgressView = (ProgressView) ParameterPopupView
                .findViewById(R.id.temperatureProgressView);
        final ProgressView timeProgressView = (ProgressView) ParameterPopupView
                .findViewById(R.id.timeProgressView);

        temperatureProgressView.setExtText("°").set(100, 60).invalidate();
        temperatureProgressView.setProgress(Parameter.getTemp());

        timeProgressView.setExtText("s").set(430, 0).invalidate();
        timeProgressView.setProgress(Parameter.getDura());

        ((ImageView) ParameterPopupView.findViewById(R.id.chapuParameterCloseImage))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeParameterPopupWindow();
                    }
                });

        ((TextView) ParameterPopupView.findViewById(R.id.chapuParameterTitleText)).setText("设置参数");

        ((TextView) ParameterPopupView.findViewById(R.id.chapuParameterSetFinish))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The values saved here are the ones the field initializers read the next
                        // time this activity is created.
                        Parameter.setTemp(temperatureProgressView.getProgress());
                        Parameter.setDura(timeProgressView.getProgress());
                        MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "ConfigMachine").put("ConfigMachine_Temp", Parameter.getTemp());
                        MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "ConfigMachine").put("ConfigMachine_Dura", Parameter.getDura());
                        closeParameterPopupWindow();

                        Intent intent = new Intent(TeaChooseMachineListPageActivity.this,
                                TeanStartPageActivity.class);
                        intent.putExtra("fromPageID", 1);
                        intent.putExtra("fromChapuID", 0);
                        intent.putExtra("fromChapuName", "");
                        intent.putExtra("teamWarter", Parameter.getTemp());
                        intent.putExtra("teamTime", Parameter.getDura());
                        startActivity(intent);
                    }
                });

        // 时间的加减
        ((ImageView) ParameterPopupView.findViewById(R.id.addImageView))
                .setOnClickListener(new View.OnClickListener() {
                    // Only the time slider has plus and minus buttons, each moving it by 1.
                    @Override
                    public void onClick(View v) {
                        timeProgressView.addProgress(1f);
                    }
                });

        ((ImageView) ParameterPopupView.findViewById(R.id.descImageView))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timeProgressView.descProgress(1f);
                    }
                });

        ParameterPopupWindow.showAtLocation(ParameterPopupView, Gravity.CENTER, 0,
                0);
    }

    /**
     * 获取屏幕宽度
     */
    private float getWidth() {
        // Fills the resources' display metrics from the default display and returns the width in
        // pixels as a float.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 点击参数界面取消
     */
    private void closeParameterPopupWindow() {
        // Only a showing popup is dismissed and dropped. Window alpha is reset here as well as in
        // the dismiss listener.
        if (ParameterPopupWindow != null && ParameterPopupWindow.isShowing()) {
            ParameterPopupWindow.dismiss();
            ParameterPopupWindow = null;
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        }
    }

}

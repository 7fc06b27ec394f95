/*
 * Searches the local Wi-Fi network for tea devices, lists what it finds and connects to the one
 * the user taps, then opens the next brewing screen based on the device's reported running state.
 * Intent extras pick the flow. In first mode the user's own device list is queried, and the Wi-Fi
 * dialog then starts a search. Otherwise a search starts at once with the Wi-Fi name and password
 * that were passed in. A 15-second CountDownTimer re-arms itself for up to six rounds, showing
 * more and more tips while nothing is found. A successful session is published to APPConstants
 * statics and the application param "currentSession", and the session listener routes the user on
 * the first state report.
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
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.ixbelio.android.ui.maketea.adapter.NewMachineListAdapter;
import com.ixbelio.android.ui.maketea.listener.OnItemClickListener;
import com.ixbelio.android.ui.teaman.DeviceSharedPreferencesUtils;
import com.ixbelio.android.ui.teaman.widget.ProgressView;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.IxbelioApplication;
import com.ixbelio.teamansdk.OpenTeamanSessionResult;
import com.ixbelio.teamansdk.QryMyDeviceListResult;
import com.ixbelio.teamansdk.SearchForDeviceResult;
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
 * Receives the user's device list through onQryMyDeviceListResult and network search results
 * through onGetDeviceResults, so both kinds of result fill the same list.
 */
public class TeaFindNewMachinePageActivity extends IxbelioBaseActivity implements QryMyDeviceListResult,
        SearchForDeviceResult
{
    private static final String TAG = "TeaFindNewMachinePageActivity";
    private TextView mLeftCancel;
    private TextView mTitleTV;
    private TextView mRightFinish;
    private ListView new_listview;
    private TeamanService mTeamanService = null;
    /**
     * The adapter is built on this same list object, so it is always changed in place with clear
     * and addAll rather than replaced; notifyDataSetChanged then makes the ListView show the new
     * contents.
     */
    private List<TeamanDeviceInfo> new_deviceInfoList = new ArrayList<TeamanDeviceInfo>();
    private NewMachineListAdapter mNewMachineListAdapter;
    /**
     * Holds the size of the latest non-empty search result and is never reset in this class. Once
     * any device has been found, the timer stops showing tips and only keeps re-arming.
     */
    private int searchCount = 0;
    private String userId;

    /**
     * Read from the "isFirstMode" extra, default false. When true, initComplete queries the user's
     * devices instead of searching, and initUI shows the first-connection layout and hides the
     * finish button.
     */
    private boolean isFirstMode = false;

    /**
     * Read from the "isFastMode" extra, default true. It only matters when the selected device
     * reports an idle state: true opens the parameter popup, false opens TeanWaitingPageActivity.
     */
    private boolean isFastMode = true;

    /**
     * Forwarded in the recipe branches of onClickMachineItem and the session listener; they
     * default to "" and 0 when the extras are missing.
     */
    private String fromChapuName;
    private int fromChapuID;

    /**
     * Both are embedded in the timer's tip text and passed to every search call. The name has its
     * surrounding quote characters removed before use.
     */
    private String wifiName;
    private String wifiPassword;

    /**
     * Read once in init from UserCache's GPS entry and passed unchanged to every
     * startSearchingForTeamanDevice call.
     */
    private double longitude;
    private double latitude;

    /*
     * 搜索
     */
    private int mCount = 0;
    /**
     * Drives the search rounds counted by mCount: each onFinish increments mCount and either
     * re-arms the timer or ends the search. endSearchingForTeamanDevice cancels the timer and sets
     * mCount back to 0.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Made visible when a search starts and hidden by endSearchingForTeamanDevice.
     */
    private RelativeLayout sousuo_loading;

    /**
     * 连接wifi密码输入框对话框
     */
    private Dialog mConnectWifiDialog;
    private EditText mConnectWifiPasswordEt;

    /**
     * xiala_layout and shangla_layout belong to the Wi-Fi dialog. Tapping xiala_layout shows
     * hint_layout and hides itself; tapping shangla_layout hides hint_layout and shows
     * xiala_layout again.
     */
    private RelativeLayout xiala_layout;


    private RelativeLayout shangla_layout;
    private RelativeLayout hint_layout;
    /**
     * 连接智能茶具密码输入框对话框
     */
    private Dialog mConnectMachineDialog;
    private EditText mConnectMachinePasswordEt;

    /**
     * These dialog views are looked up again each time showConnectMachineDialog runs. The button
     * only gets this activity as its click listener after a wrong-password result, which also
     * reveals forget_password_layout.
     */
    private TextView forget_password_bt;
    // 密码错误的茶具（忘记密码时重置它的连接密码）
    private TeamanDeviceInfo mResetPwdDevice;
    private RelativeLayout forget_password_layout;

    /**
     * 智能茶具已连接
     */
    private MT123Session mSession;

    /**
     * 正在连接智能茶具
     */
    private boolean mIsConnecting = false;

    /*
     * 查找提示文字
     */
    private RelativeLayout error_tip_layout;

    /**
     * These four tip rows start hidden and are revealed step by step by the timer.
     * endSearchingForTeamanDevice hides all of them together with error_tip_layout.
     */
    private RelativeLayout error_tip_1_layout;
    private RelativeLayout error_tip_2_layout;
    private RelativeLayout error_tip_3_layout;
    private RelativeLayout error_tip_4_layout;

    private TextView error_tip_1_tv;
    private TextView error_tip_2_tv;
    private TextView error_tip_3_tv;
    private TextView error_tip_4_tv;

    /**
     * Shown only in first mode. Its guide image background is switched to first_findmachine_bg2
     * once any device list arrives.
     */
    private RelativeLayout first_find_newmachine_layout;

    private ImageView first_find_guide_img;
    private TextView first_find_bt;

    /**
     * One-shot flag: when set, the next onGetDeviceResults updates the list, clears the flag and
     * ends the search. It is set for an occupied-device result, a changed working state and in
     * onResume, each of which starts one extra search.
     */
    private boolean isRefresh;

    /**
     * Read from the "ConfigMachine" preferences when the activity object is built. The finish
     * button of the parameter popup writes back to these same keys, so the last chosen values are
     * used next time.
     */
    private int teamWarter = MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "ConfigMachine").getInt("ConfigMachine_Temp");
    private int teamTime = MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "ConfigMachine").getInt("ConfigMachine_Dura");

    /**
     * A stored value that is not positive falls back to a default: a stored temperature of 0 gives
     * 90, and a stored duration of 0 gives 300.
     */
    private ChaPuParameter Parameter = new ChaPuParameter(teamWarter > 0 ? teamWarter : 90, teamTime > 0 ? teamTime : 300);
    /**
     * Set while the fast-mode parameter popup exists; closeParameterPopupWindow sets it back to
     * null.
     */
    private PopupWindow ParameterPopupWindow;

    @Override
    protected int getLayoutId()
    {
         return R.layout.activity_teafindnewmachine;
    }

    /**
     * Reads the extras first so the mode flags and Wi-Fi fields are filled in. It then caches the
     * user id and GPS coordinates and builds the search timer, which is started later by
     * startSearchingForTeamanDevice.
     */
    @Override
    protected void init()
    {
        getDataFromBundle();

        // Concatenating with "" turns the numeric id into the String form that the service calls
        // take.
        userId = "" + UserCache.getInstance().getUserLoginInfo().getUserId();


        latitude = UserCache.getInstance().getUserGps().getLatitude();
        longitude = UserCache.getInstance().getUserGps().getLongitude();

        // A 15000 ms countdown with 1000 ms ticks. onTick does nothing, so each run is just a
        // 15-second delay before onFinish.
        mCountDownTimer = new CountDownTimer(15 * 1000, 1000)
        {
            @SuppressLint("LongLogTag")
            @Override
            public void onTick(long millisUntilFinished)
            {

            }

            @SuppressLint("LongLogTag")
            @Override
            public void onFinish()
            {
                Log.e(TAG, "mCountDownTimer onFinish");
                mCount++;
                Log.e("mCount", "searchCount:" + searchCount + "mCount:" + mCount);
                // With nothing found, rounds 1 to 5 show tips and re-arm the timer. With devices
                // found, rounds 1 to 5 re-arm silently. Round 6 always ends the search, so a
                // search lasts at most six rounds, about 90 seconds.
                if (searchCount < 1 && mCount < 6)
                {
                    error_tip_layout.setVisibility(View.VISIBLE);
                    // The tips build up: round 1 shows tip 1, round 2 shows tips 1–2, round 3
                    // shows tips 1–3. Because mCount stays below 6 here, the last branch covers
                    // rounds 4 and 5 and shows all four tips.
                    if (mCount == 1)
                    {
                        error_tip_1_layout.setVisibility(View.VISIBLE);
                        // Html.fromHtml renders the coloured font spans. wifiName and wifiPassword
                        // are read at the moment the round finishes, so a value changed by the
                        // Wi-Fi dialog shows up in the next round.
                        error_tip_1_tv.setText(Html.fromHtml("<font color='#474747'>请确认您的WIFI网络</font><font color='#4cc8c8'>[" + wifiName + "]</font><font color='#474747'>的连接密码</font><font color='#4cc8c8'>[" + wifiPassword + "]</font><font color='#474747'>是否输入正确？</font>"));
                    } else if (mCount == 2)
                    {
                        error_tip_1_layout.setVisibility(View.VISIBLE);
                        error_tip_2_layout.setVisibility(View.VISIBLE);
                        error_tip_1_tv.setText(Html.fromHtml("<font color='#474747'>请确认您的WIFI网络</font><font color='#4cc8c8'>[" + wifiName + "]</font><font color='#474747'>的连接密码</font><font color='#4cc8c8'>[" + wifiPassword + "]</font><font color='#474747'>是否输入正确？</font>"));
                        error_tip_2_tv.setText(Html.fromHtml("<font color='#474747'>是不是无线网络</font><font color='#4cc8c8'>[" + wifiName + "]</font><font color='#474747'>的信号不好，要不换个离路由器近的位置再试试？</font>"));
                    } else if (mCount == 3)
                    {
                        error_tip_1_layout.setVisibility(View.VISIBLE);
                        error_tip_2_layout.setVisibility(View.VISIBLE);
                        error_tip_3_layout.setVisibility(View.VISIBLE);
                        error_tip_1_tv.setText(Html.fromHtml("<font color='#474747'>请确认您的WIFI网络</font><font color='#4cc8c8'>[" + wifiName + "]</font><font color='#474747'>的连接密码</font><font color='#4cc8c8'>[" + wifiPassword + "]</font><font color='#474747'>是否输入正确？</font>"));
                        error_tip_2_tv.setText(Html.fromHtml("<font color='#474747'>是不是无线网络</font><font color='#4cc8c8'>[" + wifiName + "]</font><font color='#474747'>的信号不好，要不换个离路由器近的位置再试试？</font>"));
                        error_tip_3_tv.setText(Html.fromHtml("<font color='#474747'>难道是路由器太累了，请重启一下路由器再试试？</font>"));
                    } else if (mCount >= 4)
                    {
                        error_tip_1_layout.setVisibility(View.VISIBLE);
                        error_tip_2_layout.setVisibility(View.VISIBLE);
                        error_tip_3_layout.setVisibility(View.VISIBLE);
                        error_tip_4_layout.setVisibility(View.VISIBLE);
                        error_tip_1_tv.setText(Html.fromHtml("<font color='#474747'>请确认您的WIFI网络</font><font color='#4cc8c8'>[" + wifiName + "]</font><font color='#474747'>的连接密码</font><font color='#4cc8c8'>[" + wifiPassword + "]</font><font color='#474747'>是否输入正确？</font>"));
                        error_tip_2_tv.setText(Html.fromHtml("<font color='#474747'>是不是无线网络</font><font color='#4cc8c8'>[" + wifiName + "]</font><font color='#474747'>的信号不好，要不换个离路由器近的位置再试试？</font>"));
                        error_tip_3_tv.setText(Html.fromHtml("<font color='#474747'>难道是路由器太累了，请重启一下路由器再试试？</font>"));
                        error_tip_4_tv.setText(Html.fromHtml("<font color='#474747'>还没搜出来吗？返回上一个页面重新添加一下试试吧</font>"));
                    }

                    // Re-arming the timer from inside onFinish is what makes the rounds repeat.
                    mCountDownTimer.start();

                } else if (mCount < 6)
                {

                    mCountDownTimer.start();
                    Log.e("mCount", "可以继续搜索:" + mCount);
                } else
                {
                    // Ends the search after the sixth round. This also cancels the timer and sets
                    // mCount back to 0, so a later search starts counting from round 1.
                    endSearchingForTeamanDevice();
                }
            }
        };
    }

    /**
     * Creates the service only if none exists yet; every later search and session call goes
     * through it. In the non-first path the search starts right away, using the Wi-Fi values from
     * the extras.
     */
    @SuppressLint("LongLogTag")
    @Override
    protected void initComplete()
    {
        super.initComplete();
        Log.e(TAG, "initComplete");
        if (mTeamanService == null)
        {
            mTeamanService = new TeamanService();
        }
        if (isFirstMode)
        {
            mTeamanService.qryMyDevices(this, userId, this);
        } else
        {
            // Picks up the session stored in the application params, if any. A null value leaves
            // mSession null, and onResume then skips its reconnect branch.
            mSession = (MT123Session) IxbelioApplication.getInstance().getParam("currentSession");
            startSearchingForTeamanDevice();
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void initData()
    {
        Log.e(TAG, "initData");
        // The adapter shares new_deviceInfoList, so later clear and addAll calls on the list show
        // up in the ListView.
        mNewMachineListAdapter = new NewMachineListAdapter<TeamanDeviceInfo>(this, new_deviceInfoList);
        mNewMachineListAdapter.initData();
        mNewMachineListAdapter.setOnItemClick(new OnItemClickListener()
        {
            @SuppressLint("LongLogTag")
            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.item:
                        // The search is stopped before connecting, so the timer and the tips don't
                        // keep running while a device is being opened.
                        endSearchingForTeamanDevice();
                        TeamanDeviceInfo deviceInfo = getTeamanDeviceInfo();
                        onClickMachineItem(deviceInfo);
                        break;

                }

            }
        });
        new_listview.setAdapter(mNewMachineListAdapter);

    }

    /**
     * Routes a tapped device. An offline device is only logged. If the device is the one the
     * current session holds and a running state is known, the next page is chosen from that state.
     * In every other case a session is opened with the stored password, or the password dialog is
     * shown when none is stored.
     */
    @SuppressLint("LongLogTag")
    private void onClickMachineItem(TeamanDeviceInfo clickedDevice)
    {
        Log.e(TAG, "onClickMachineItem：" + clickedDevice.getTeamanDevice().getDeviceName());
        // 判断点击的设备是否在线
        if (clickedDevice == null || !clickedDevice.isOnline())
        {
            // 点击的智能茶具离线
            Log.e(TAG, getString(R.string.the_set_offline));
        } else
        {
            // 判断点击的设备和自己手机中已连接的设备是相同
            TeamanDevice clickDevice = clickedDevice.getTeamanDevice();
            if (mSession != null)
            {
                TeamanDeviceInfo onlineDeviceInfo = mSession.getDeviceInfo();
                TeamanDevice onlineDevice = onlineDeviceInfo.getTeamanDevice();
                Log.e(TAG, "onlineDevice id: " + onlineDevice.getDeviceId() + " device id: " + clickDevice.getDeviceId());
                // Devices are matched by comparing their id values with equals.
                if (onlineDevice != null && onlineDevice.getDeviceId().equals(clickDevice.getDeviceId()))
                {
                    if (APPConstants.sRunningState != null)
                    {
                        APPConstants.sRunningState.getWaitToComplete();

                        // A non-zero working state sends the user to TeanStartPageActivity. A
                        // chapu id of 0 uses fromPageID 1 with the Parameter temperature and
                        // duration. Any other id uses fromPageID 2 with the chapu id and name
                        // taken from the running state.
                        if (APPConstants.sRunningState.getWorkingState() != 0)
                        {
                            if (APPConstants.sRunningState.getChapuId() == 0)
                            {
                                Log.e(TAG, " 快速泡茶");
                                Intent intent = new Intent(this, TeanStartPageActivity.class);
                                intent.putExtra("fromPageID", 1);
                                intent.putExtra("fromChapuID", 0);
                                intent.putExtra("fromChapuName", "");
                                intent.putExtra("teamWarter", Parameter.getTemp());
                                intent.putExtra("teamTime", Parameter.getDura());
                                startActivity(intent);
                            } else
                            {
                                Log.e(TAG, " 茶谱泡茶");
                                Intent intent = new Intent(this, TeanStartPageActivity.class);
                                intent.putExtra("fromPageID", 2);

                                intent.putExtra("fromChapuID", APPConstants.sRunningState.getChapuId());
                                intent.putExtra("fromChapuName", APPConstants.sRunningState.getChapuName());
                                startActivity(intent);
                            }
                        } else if (APPConstants.sRunningState.getIndexOfChapu() > 0 && APPConstants.sRunningState.getIndexOfChapu() != 999)
                        {
                            Log.e(TAG, " 进入茶谱泡茶");
                            Intent intent = new Intent(this, TeanStartPageActivity.class);
                            intent.putExtra("fromPageID", 2);
                            intent.putExtra("fromChapuID", fromChapuID);
                            intent.putExtra("fromChapuName", fromChapuName);
                            startActivity(intent);
                        } else
                        {
                            // Otherwise the state counts as idle: fast mode asks for parameters in
                            // a popup, and recipe mode goes to the waiting page.
                            if (isFastMode)
                            {
                                Log.e(TAG, " 快速泡茶设置参数");
                                showFastModeMakeTeaSetDialog();
                            } else
                            {
                                Log.e(TAG, " 进入等待茶谱泡茶");
                                Intent intent = new Intent(this, TeanWaitingPageActivity.class);
                                intent.putExtra("fromPageID", 2);
                                intent.putExtra("fromChapuID", fromChapuID);
                                intent.putExtra("fromChapuName", fromChapuName);
                                startActivity(intent);
                            }
                        }

                    } else
                    {
                        // The stored password is keyed by the device id as a string. A non-empty
                        // value connects directly with isConnectDevice 1; a missing or empty one
                        // asks the user to type it.
                        String deivcePassword = DeviceSharedPreferencesUtils.getDevicePassword(this, "" + clickedDevice.getTeamanDevice().getDeviceId());
                        if (!TextUtils.isEmpty(deivcePassword))
                        {
                            openSession(clickedDevice, userId, DeviceSharedPreferencesUtils.getDevicePassword(this, "" + clickedDevice.getTeamanDevice().getDeviceId()), 1);
                        } else
                        {
                            showConnectMachineDialog(clickedDevice);
                        }
                    }
                } else
                {
                    String deivcePassword = DeviceSharedPreferencesUtils.getDevicePassword(this, "" + clickedDevice.getTeamanDevice().getDeviceId());
                    if (!TextUtils.isEmpty(deivcePassword))
                    {
                        openSession(clickedDevice, userId, DeviceSharedPreferencesUtils.getDevicePassword(this, "" + clickedDevice.getTeamanDevice().getDeviceId()), 1);
                    } else
                    {
                        showConnectMachineDialog(clickedDevice);
                    }
                }
            } else
            {
                String deivcePassword = DeviceSharedPreferencesUtils.getDevicePassword(this, "" + clickedDevice.getTeamanDevice().getDeviceId());
                if (!TextUtils.isEmpty(deivcePassword))
                {
                    openSession(clickedDevice, userId, DeviceSharedPreferencesUtils.getDevicePassword(this, "" + clickedDevice.getTeamanDevice().getDeviceId()), 1);
                } else
                {
                    showConnectMachineDialog(clickedDevice);
                }
            }
        }
    }

    /**
     * When the intent has no extras, every field keeps its initial value: isFirstMode false,
     * isFastMode true, Wi-Fi fields null, chapu id 0 and chapu name null.
     */
    private void getDataFromBundle()
    {
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {

            isFirstMode = extras.getBoolean("isFirstMode", false);
            isFastMode = extras.getBoolean("isFastMode", true);
            wifiName = extras.getString("wifiName", null);
            wifiPassword = extras.getString("wifiPassword", null);
            // If the name contains a double quote anywhere, the first and last characters are
            // dropped. For example "\"Home\"" becomes Home.
            if (wifiName != null && wifiName.contains("\""))
            {
                wifiName = wifiName.substring(1, wifiName.length() - 1);
            }

            fromChapuID = extras.getInt("fromChapuID", 0);
            fromChapuName = extras.getString("fromChapuName", "");
        }
    }

    /**
     * Binds the title bar, list and tip views, then applies the mode-dependent visibility through
     * initUI, which reads isFirstMode.
     */
    @Override
    protected void initViews()
    {
        mLeftCancel = (TextView) findViewById(R.id.title_back2);
        mTitleTV = (TextView) findViewById(R.id.title_tv2);
        mRightFinish = (TextView) findViewById(R.id.title_right2);
        mRightFinish.setText("完成");
        new_listview = (ListView) findViewById(R.id.new_listview);
        sousuo_loading = (RelativeLayout) findViewById(R.id.sousuo_bar);
        error_tip_layout = (RelativeLayout) findViewById(R.id.error_tip_layout);
        error_tip_1_layout = (RelativeLayout) findViewById(R.id.error_tip_1_layout);
        error_tip_2_layout = (RelativeLayout) findViewById(R.id.error_tip_2_layout);
        error_tip_3_layout = (RelativeLayout) findViewById(R.id.error_tip_3_layout);
        error_tip_4_layout = (RelativeLayout) findViewById(R.id.error_tip_4_layout);

        error_tip_1_tv = (TextView) findViewById(R.id.error_tip_1_tv);
        error_tip_2_tv = (TextView) findViewById(R.id.error_tip_2_tv);
        error_tip_3_tv = (TextView) findViewById(R.id.error_tip_3_tv);
        error_tip_4_tv = (TextView) findViewById(R.id.error_tip_4_tv);

        first_find_newmachine_layout = (RelativeLayout) findViewById(R.id.first_find_newmachine_layout);
        first_find_guide_img = (ImageView) findViewById(R.id.first_find_guide_img);
        first_find_bt = (TextView) findViewById(R.id.first_find_bt);

        initUI();
    }

    /**
     * First mode hides the finish button, because that flow is driven by first_find_bt and the
     * Wi-Fi dialog instead.
     */
    private void initUI()
    {
        if (isFirstMode)
        {
            // 首次连接
            first_find_newmachine_layout.setVisibility(View.VISIBLE);
            setTitleBarStyle("首次连接");
            mRightFinish.setVisibility(View.GONE);

        } else
        {
            first_find_newmachine_layout.setVisibility(View.GONE);
            setTitleBarStyle("新的沏茶器");
            mRightFinish.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only sets the title text; the base class's styling is not invoked.
     */
    @Override
    public void setTitleBarStyle(String titleName)
    {
        mTitleTV.setText(titleName);
    }

    /**
     * forget_password_bt is missing here because it lives in the device password dialog and only
     * gets this listener after a wrong-password result.
     */
    @Override
    protected void setListener()
    {
        mLeftCancel.setOnClickListener(this);
        mRightFinish.setOnClickListener(this);
        first_find_bt.setOnClickListener(this);
    }

    /**
     * The back button just finishes; onDestroy then stops the search and closes the session. The
     * finish button only stops the search and leaves the page open.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.title_back2:

                finish();
                break;

            case R.id.title_right2:
                endSearchingForTeamanDevice();
                break;

            case R.id.forget_password_bt:
                // Before the reset page opens, a fresh MT123Session built around the device with
                // the wrong password is stored as "currentSession", and the device id is passed as
                // an extra.
                IxbelioApplication.getInstance().setParam("currentSession", new MT123Session(mResetPwdDevice, null, 0, null));
                Intent intent = new Intent(this, TeaResetPwdPageActivity.class);
                intent.putExtra("deviceId", mResetPwdDevice.getTeamanDevice().getDeviceId());
                startActivity(intent);
                break;

            case R.id.first_find_bt:
                // The SSID from WifiInfo is passed on to the dialog, which removes its surrounding
                // quotes once the user confirms.
                WifiInfo wifiInfo = getWifiInfo(this);
                if (isWifi(this))
                {
                    first_find_bt.setVisibility(View.GONE);
                    // The button stays hidden while the dialog is open; the dialog's cancel and
                    // back buttons show it again.
                    showConnectWiFiDialog(wifiInfo.getSSID());
                } else
                {
                    first_find_bt.setVisibility(View.VISIBLE);
                    // Without an active Wi-Fi connection the button stays visible and only a toast
                    // is shown.
                    ToastHelper.toastShort(this, "请确定您的手机已经连接wifi");
                }
                break;
        }

    }

    /**
     * Builds a new Wi-Fi password dialog on each call. Confirming stores the SSID, without its
     * quotes, and the typed password in the fields, starts a search and closes the dialog.
     */
    private void showConnectWiFiDialog(final String wifiname)
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        mConnectWifiDialog = new Dialog(this, R.style.Dialog);
        View view = inflater.inflate(R.layout.dialog_connect_wifi, null);
        mConnectWifiPasswordEt = (EditText) view.findViewById(R.id.password_et);
        xiala_layout = (RelativeLayout) view.findViewById(R.id.xiala_layout);
        // hint_layout is assigned a few lines below this listener. That works because the listener
        // only runs on a tap, after the dialog is shown.
        xiala_layout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                hint_layout.setVisibility(View.VISIBLE);
                xiala_layout.setVisibility(View.GONE);
            }
        });
        shangla_layout = (RelativeLayout) view.findViewById(R.id.shangla_layout);
        shangla_layout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                hint_layout.setVisibility(View.GONE);
                xiala_layout.setVisibility(View.VISIBLE);
            }
        });
        hint_layout = (RelativeLayout) view.findViewById(R.id.hint_layout);
        view.findViewById(R.id.find_machine).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The empty check trims the input, so a password of only spaces is rejected. The
                // password that gets stored is the untrimmed text.
                if (mConnectWifiPasswordEt == null || mConnectWifiPasswordEt.getText() == null || mConnectWifiPasswordEt.getText().toString().trim().equals(""))
                {

                    ToastHelper.toastShort(TeaFindNewMachinePageActivity.this, getString(R.string.password_not_null));
                } else
                {
                    wifiName = wifiname;
                    if (wifiName != null && wifiName.contains("\""))
                    {
                        wifiName = wifiName.substring(1, wifiName.length() - 1);
                    }
                    wifiPassword = mConnectWifiPasswordEt.getText().toString();

                    // The fields are set before the search starts, because
                    // startSearchingForTeamanDevice passes wifiName and wifiPassword to the
                    // service.
                    startSearchingForTeamanDevice();
                    hideConnectWifiDialog();
                }

            }
        });
        view.findViewById(R.id.find_cancel).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                hideConnectWifiDialog();
                first_find_bt.setVisibility(View.VISIBLE);
            }
        });

        view.findViewById(R.id.back_tv).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                hideConnectWifiDialog();
                first_find_bt.setVisibility(View.VISIBLE);
            }
        });

        mConnectWifiDialog.setContentView(view);

        Window window = mConnectWifiDialog.getWindow();
        // A transparent window background lets the dialog layout draw its own shape.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        mConnectWifiDialog.show();
    }

    /**
     * 隐藏输入密码对话框
     */
    private void hideConnectWifiDialog()
    {
        if (mConnectWifiDialog != null)
        {
            mConnectWifiDialog.dismiss();
            mConnectWifiDialog = null;
        }
    }

    /**
     * 判断是否连接wifi
     */
    public static boolean isWifi(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // WIFI
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
        {
            return true;
        }

        return false;

    }

    /**
     * 获取当前连接的wifi信息
     */
    public static WifiInfo getWifiInfo(Context context)
    {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        return wifiManager.getConnectionInfo();
    }

    /**
     * 显示输入设备密码对话框
     *
     * @param tryToConnectDevice
     */
    private void showConnectMachineDialog(final TeamanDeviceInfo tryToConnectDevice)
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        mConnectMachineDialog = new Dialog(this, R.style.Dialog);
        View view = inflater.inflate(R.layout.dialog_connect_machine, null);
        mConnectMachinePasswordEt = (EditText) view.findViewById(R.id.password_et);
        forget_password_layout = (RelativeLayout) view.findViewById(R.id.forget_password_layout);
        forget_password_bt = (TextView) view.findViewById(R.id.forget_password_bt);
        view.findViewById(R.id.connect_machine).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // This check does not trim, so a password made only of spaces is sent to
                // openSession.
                if (mConnectMachinePasswordEt == null || mConnectMachinePasswordEt.getText() == null || mConnectMachinePasswordEt.getText().toString().equals(""))
                {
                    ToastHelper.toastShort(TeaFindNewMachinePageActivity.this, getString(R.string.password_not_null));
                } else
                {
                    openSession(tryToConnectDevice, userId, mConnectMachinePasswordEt.getText().toString(), 1);
                }

            }
        });

        view.findViewById(R.id.back_tv).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                hideConnectMachineDialog();
            }
        });
        view.findViewById(R.id.modify_info).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (mConnectMachinePasswordEt == null || mConnectMachinePasswordEt.getText() == null || mConnectMachinePasswordEt.getText().toString().equals(""))
                {
                    ToastHelper.toastShort(TeaFindNewMachinePageActivity.this, getString(R.string.password_not_null));
                } else
                {
                    openSession(tryToConnectDevice, userId, mConnectMachinePasswordEt.getText().toString(), 0);
                }
            }
        });
        mConnectMachineDialog.setContentView(view);

        Window window = mConnectMachineDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        mConnectMachineDialog.show();
    }

    /**
     * 隐藏输入密码对话框
     */
    private void hideConnectMachineDialog()
    {
        if (mConnectMachineDialog != null)
        {
            mConnectMachineDialog.dismiss();
            mConnectMachineDialog = null;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

    }

    /**
     * The activity registers itself with the application's tea activity list here, and removes
     * itself again in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addTeaActivity(this);

    }

    /**
     * Order matters: the search stops before the session closes. closeSession clears the
     * "currentSession" param and APPConstants.sRunningState, and then the shared session static is
     * cleared as well.
     */
    @Override
    protected void onDestroy()
    {
        MyApplication.getInstance().removeTeaActivity(this);
        endSearchingForTeamanDevice();
        closeSession();

        APPConstants.sTeamanSession = null;
        super.onDestroy();
    }

    /**
     * Can be called repeatedly. It touches the search and tip views, so it relies on initViews
     * having bound them. It also sets mCount back to 0, so the next search starts again from the
     * first round.
     */
    @SuppressLint("LongLogTag")
    private void endSearchingForTeamanDevice()
    {
        Log.e(TAG, "### endSearchingForTeamanDevice ：");
        if (mTeamanService != null)
        {
            mTeamanService.endSearchingForTeamanDevice(this);
        }
        if(mCountDownTimer!=null){
        	mCountDownTimer.cancel();
        }
        mCount = 0;
        sousuo_loading.setVisibility(View.GONE);
        error_tip_layout.setVisibility(View.GONE);
        error_tip_1_layout.setVisibility(View.GONE);
        error_tip_2_layout.setVisibility(View.GONE);
        error_tip_3_layout.setVisibility(View.GONE);
        error_tip_4_layout.setVisibility(View.GONE);

    }

    /**
     * A non-empty result replaces the whole list and sets searchCount. An empty result leaves the
     * previous list on screen.
     */
    @Override
    public void onGetDeviceResults(List<TeamanDeviceInfo> devices)
    {

        // 第一次添加新机器或者搜索新的可连接的智能茶具
        Log.e(TAG, "onGetDeviceResults list:" + devices.size());
        List<TeamanDeviceInfo> list = devices;

        if (devices != null && devices.size() > 0)
        {
            Log.e(TAG, "onGetDeviceResults ConnectFlag:" + devices.get(0).getConnectFlag());

            searchCount = devices.size();
            new_deviceInfoList.clear();
            new_deviceInfoList.addAll(list);

            mNewMachineListAdapter.notifyDataSetChanged();
            if (isFirstMode)
            {
                first_find_guide_img.setBackgroundResource(R.drawable.first_findmachine_bg2);
            }

        }
        // isRefresh is used up on any result, empty or not. Each extra search started for a
        // refresh therefore ends the search after its first answer.
        if (isRefresh)
        {
            isRefresh = false;
            endSearchingForTeamanDevice();
        }
    }

    /**
     * Only the list is checked; ret and retMsg are not used. A non-empty list is shown and hides
     * first_find_bt. An empty or null list shows first_find_bt so the user can start the Wi-Fi
     * flow.
     */
    @Override
    public void onQryMyDeviceListResult(String requestId, int ret, String retMsg, List<TeamanDeviceInfo> list)
    {
        if (list != null && list.size() > 0)
        {
            new_deviceInfoList.clear();
            new_deviceInfoList.addAll(list);
            mNewMachineListAdapter.notifyDataSetChanged();

            if (isFirstMode)
            {
                first_find_guide_img.setBackgroundResource(R.drawable.first_findmachine_bg2);
            }

            first_find_bt.setVisibility(View.GONE);
        } else
        {
            first_find_bt.setVisibility(View.VISIBLE);
        }

    }

    @SuppressLint("LongLogTag")
    private void startSearchingForTeamanDevice()
    {
        sousuo_loading.setVisibility(View.VISIBLE);
        Log.e(TAG, "### startSearchingForTeamanDevice ：" + "userId:" + userId + "wifiName:" + wifiName + "longitude:" + longitude + "latitude:" + latitude);
        // Every search call in this class passes the same arguments: the string user id, this
        // activity as both the context and the result callback, the Wi-Fi name and password,
        // false, and the cached coordinates.
        mTeamanService.startSearchingForTeamanDevice("" + userId, this, wifiName, false, wifiPassword, longitude, latitude, this);
        // The timer starts together with the search, so the tip rounds are measured from this
        // moment.
        mCountDownTimer.start();
    }

    /**
     * isConnectDevice 1 means connect and then let the first running state choose the next page. 0
     * means connect and go straight to TeaModifyInfoPageActivity. The result code picks the path:
     * 0 for success, 1001 with a known message for targeted handling, and anything else for a
     * toast and closing the session.
     */
    @SuppressLint("LongLogTag")
    private void openSession(final TeamanDeviceInfo deviceInfo, String userId, final String password, final int isConnectDevice/*
																															 * 1:连接设备
																															 * 0,修改资料
																															 */)
    {
        Log.e(TAG, "openSession");

        mTeamanService.openSession(this, deviceInfo, userId, "", password, new OpenTeamanSessionResult()
        {
            @SuppressLint("LongLogTag")
            @Override
            public void onOpenTeamanSessionResult(TeamanSession teamanSession, int retCode, String retMsg)
            {
                Log.e(TAG, "onOpenTeamanSessionResult state =" + retCode + "stateInfo=" + retMsg);
                // The flag is cleared on every result, and set again below only when the device is
                // reported as occupied.
                APPConstants.sOther_user_connecting = false;
                if (retCode == 0)
                {
                    // 首次连接成功就不显示提示了
                    MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "ConnectMachine").put("firstEnter", false);
                    mSession = (MT123Session) teamanSession;
                    // The device's private flag, colour fields and id, name and type are copied
                    // into APPConstants statics. The modify-info intent below reads them from
                    // there.
                    APPConstants.sTeamanSession = mSession;
                    APPConstants.privateFlag = teamanSession.getDeviceInfo().getPrivateFlag();
                    APPConstants.colorId = teamanSession.getDeviceInfo().getColorId();
                    APPConstants.colorName = teamanSession.getDeviceInfo().getColorName();
                    APPConstants.colorValue = teamanSession.getDeviceInfo().getColorValue();
                    APPConstants.colorImgUrlS = teamanSession.getDeviceInfo().getColorImgUrlS();
                    APPConstants.colorImgUrlL = teamanSession.getDeviceInfo().getColorImgUrlL();
                    APPConstants.deviceId = teamanSession.getDeviceInfo().getTeamanDevice().getDeviceId();
                    APPConstants.deviceName = teamanSession.getDeviceInfo().getTeamanDevice().getDeviceName();
                    APPConstants.deviceType = teamanSession.getDeviceInfo().getTeamanDevice().getDeviceType().getDeviceType();
                    
                    IxbelioApplication.getInstance().setParam("currentSession", teamanSession);
                    mSession.getDeviceInfo();

                    // The password is kept for the device id only when getSavePassword is true, so
                    // a later tap can connect without the dialog.
                    if (DeviceSharedPreferencesUtils.getSavePassword(TeaFindNewMachinePageActivity.this))
                    {
                        DeviceSharedPreferencesUtils.setDevicePassword(TeaFindNewMachinePageActivity.this, "" + mSession.getDeviceInfo().getTeamanDevice().getDeviceId(), password);
                    }
                    if (mSession != null)
                    {
                        // Mode 1 sets mIsConnecting so the listener navigates on the first
                        // successful running state. Mode 0 clears it, so connect only gives a live
                        // session while the modify page opens at once.
                        if (isConnectDevice == 1)
                        {
                            mIsConnecting = true;
                            connect(mSession);
                        } else
                        {
                            mIsConnecting = false;
                            connect(mSession);
                            // 跳转到修改设备信息
                            Intent intent = new Intent(TeaFindNewMachinePageActivity.this, TeaModifyInfoPageActivity.class);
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
                        hideConnectMachineDialog();
                    }
                } else if (retCode == 1001)
                {
                    // 连接设备失败
                    ToastHelper.toastShort(TeaFindNewMachinePageActivity.this, retMsg);
                    // Failure messages are matched by exact string. A wrong password clears the
                    // stored password, reveals the forget-password row if the dialog exists,
                    // remembers the device for the reset page and closes the session.
                    if (retMsg != null && retMsg.equals("密码错误"))
                    {
                        DeviceSharedPreferencesUtils.setDevicePassword(TeaFindNewMachinePageActivity.this, "" + deviceInfo.getTeamanDevice().getDeviceId(), null);
                        if (forget_password_layout != null && forget_password_bt != null) {
                            forget_password_layout.setVisibility(View.VISIBLE);
                            forget_password_bt.setOnClickListener(TeaFindNewMachinePageActivity.this);
                        }
                        mResetPwdDevice = deviceInfo;
                        closeSession();
                    }

                    // When the device is reported as occupied, the flag is raised and one refresh
                    // search runs; because isRefresh is set, that search ends after its first
                    // result.
                    if (retMsg != null && retMsg.equals("设备已被其他用户占用"))
                    {
                        APPConstants.sOther_user_connecting = true;
                        isRefresh = true;
                        mTeamanService.startSearchingForTeamanDevice("" + TeaFindNewMachinePageActivity.this.userId, TeaFindNewMachinePageActivity.this, wifiName, false, wifiPassword, longitude, latitude, TeaFindNewMachinePageActivity.this);
                    }
                } else
                {
                    ToastHelper.toastShort(TeaFindNewMachinePageActivity.this, "连接未成功，请重新尝试");
                    closeSession();
                }

            }
        });

    }

    /**
     * Every call in this class passes mSession, so the listener is set on the same session that is
     * connected. The listener must be set before connect so the first running state is not missed.
     */
    @SuppressLint("LongLogTag")
    private void connect(MT123Session session)
    {
        Log.e(TAG, "connect:state:sessionid=" + session.getSessionId());
        setSessionListener(mSession);
        session.connect(this, PDUConverterFactory.getPDUConverter(1), null);

    }

    private void setSessionListener(MT123Session session)
    {
        session.setTeamanSessionListener(listener);
    }

    /**
     * Safe to call without a session. Clearing sRunningState matters because onClickMachineItem
     * and the listener both branch on whether a state is known.
     */
    @SuppressLint("LongLogTag")
    private void closeSession()
    {
        Log.e(TAG, "closeSession");
        if (mSession != null)
        {
            mSession.closeSession(this);
            mSession = null;
            Log.e(TAG, "closeSession this");
        }
        IxbelioApplication.getInstance().setParam("currentSession", null);
        APPConstants.sRunningState = null;
    }

    /**
     * Handles running-state reports. A success stores the session and the state. If the working
     * state differs from the stored one, a refresh search runs; for example, 0 then 1 sets
     * isRefresh and searches again. A failure shows a toast and closes the session.
     */
    public CT118SessionListener listener = new CT118SessionListener()
    {
        @SuppressLint("LongLogTag")
        @Override
        public void recvRunningState(TeamanSession teamanSession, int ret, String retMsg, CT118RunningStatePDU runningState)
        {
            if (ret == 0)
            {
                mSession = (MT123Session) teamanSession;
                if (APPConstants.sRunningState == null)
                {
                    APPConstants.sRunningState = runningState;
                } else
                {
                    // Only a change of working state triggers the refresh. Repeated reports with
                    // the same working state just replace the stored state object.
                    if (APPConstants.sRunningState.getWorkingState() != runningState.getWorkingState())
                    {
                        isRefresh = true;
                        mTeamanService.startSearchingForTeamanDevice("" + userId, TeaFindNewMachinePageActivity.this, wifiName, false, wifiPassword, longitude, latitude, TeaFindNewMachinePageActivity.this);
                    }
                    APPConstants.sRunningState = runningState;
                }

                // mIsConnecting is cleared first, so only the first successful report after a
                // connect-mode open moves the user to another page.
                if (mIsConnecting)
                {
                    mIsConnecting = false;
                    if (APPConstants.sRunningState != null)
                    {
                        if (APPConstants.sRunningState.getWorkingState() != 0)
                        {
                            // Unlike the matching branch in onClickMachineItem, the recipe case
                            // here forwards this activity's fromChapuID and fromChapuName instead
                            // of the chapu id and name from the running state.
                            if (runningState.getChapuId() == 0)
                            {
                                Log.e(TAG, " 快速泡茶");
                                Intent intent = new Intent(TeaFindNewMachinePageActivity.this, TeanStartPageActivity.class);
                                intent.putExtra("fromPageID", 1);
                                intent.putExtra("fromChapuID", 0);
                                intent.putExtra("fromChapuName", "");
                                intent.putExtra("teamWarter", Parameter.getTemp());
                                intent.putExtra("teamTime", Parameter.getDura());
                                startActivity(intent);
                            } else
                            {
                                Log.e(TAG, " 茶谱泡茶");
                                Intent intent = new Intent(TeaFindNewMachinePageActivity.this, TeanStartPageActivity.class);
                                intent.putExtra("fromPageID", 2);
                                intent.putExtra("fromChapuID", fromChapuID);
                                intent.putExtra("fromChapuName", fromChapuName);
                                startActivity(intent);
                            }
                        } else if (APPConstants.sRunningState.getIndexOfChapu() > 0 && APPConstants.sRunningState.getIndexOfChapu() != 999)
                        {
                            Log.e(TAG, " 进入茶谱泡茶");
                            Intent intent = new Intent(TeaFindNewMachinePageActivity.this, TeanStartPageActivity.class);
                            intent.putExtra("fromPageID", 2);
                            intent.putExtra("fromChapuID", fromChapuID);
                            intent.putExtra("fromChapuName", fromChapuName);
                            startActivity(intent);
                        } else
                        {
                            if (isFastMode)
                            {
                                Log.e(TAG, " 快速泡茶设置参数");
                                showFastModeMakeTeaSetDialog();
                            } else
                            {
                                Log.e(TAG, " 进入等待茶谱泡茶");
                                Intent intent = new Intent(TeaFindNewMachinePageActivity.this, TeanWaitingPageActivity.class);
                                intent.putExtra("fromPageID", 2);
                                intent.putExtra("fromChapuID", fromChapuID);
                                intent.putExtra("fromChapuName", fromChapuName);
                                startActivity(intent);
                            }
                        }
                    } else
                    {
                        Log.e(TAG, " runningState = null");
                    }
                }

            } else
            {
                ToastHelper.toastShort(TeaFindNewMachinePageActivity.this, getString(R.string.not_connect_set));

                closeSession();
            }

        }
    };

    /**
     * Only acts if a session was held when the page was left. It then re-reads "currentSession"
     * from the application params, which may now be null. A session found there is reconnected,
     * and in both cases one refresh search runs to update the list.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        if (mSession != null)
        {
            mSession = (MT123Session) IxbelioApplication.getInstance().getParam("currentSession");
            if (mSession != null)
            {
                Log.e(TAG, "onResume connect");
                connect(mSession);
                isRefresh = true;
                mTeamanService.startSearchingForTeamanDevice("" + userId, TeaFindNewMachinePageActivity.this, wifiName, false, wifiPassword, longitude, latitude, TeaFindNewMachinePageActivity.this);

            } else
            {
                isRefresh = true;
                mTeamanService.startSearchingForTeamanDevice("" + userId, TeaFindNewMachinePageActivity.this, wifiName, false, wifiPassword, longitude, latitude, TeaFindNewMachinePageActivity.this);
            }
        }

    }

    /**
     * Search responses of this form are ignored; devices arrive only through onGetDeviceResults.
     */
    @Override
    public void onGetDeviceResp(String requestId, String message)
    {
    }

    /**
     * 显示手动设置参数的泡茶对话框
     */
    private void showFastModeMakeTeaSetDialog()
    {
        final View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_chapu_parameter_set, null);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width is 90% of the screen width, cast to int; a 1080-pixel-wide screen gives 972.
        // The final true lets the popup take focus.
        ParameterPopupWindow = new PopupWindow(contentView, (int) (getWidth() * 0.9), WindowManager.LayoutParams.WRAP_CONTENT, true);
        // 设置背景半透明
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        ParameterPopupWindow.setTouchable(true);
        ParameterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {

            @Override
            public void onDismiss()
            {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        final ProgressView temperatureProgressView = (ProgressView) contentView.findViewById(R.id.temperatureProgressView);
        final ProgressView timeProgressView = (ProgressView) contentView.findViewById(R.id.timeProgressView);
        temperatureProgressView.setExtText("°").set(100, 60).invalidate();
        temperatureProgressView.setProgress(Parameter.getTemp());
        timeProgressView.setExtText("s").set(430, 0).invalidate();
        timeProgressView.setProgress(Parameter.getDura());
        ImageView chapuParameterCloseImage = (ImageView) contentView.findViewById(R.id.chapuParameterCloseImage);
        chapuParameterCloseImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closeParameterPopupWindow();
            }
        });

        TextView ChapuParameterTitleText = (TextView) contentView.findViewById(R.id.chapuParameterTitleText);
        ChapuParameterTitleText.setText("设置参数");

        TextView chapuParameterSetFinish = (TextView) contentView.findViewById(R.id.chapuParameterSetFinish);
        chapuParameterSetFinish.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The chosen values are written both to Parameter and to the "ConfigMachine" keys
                // that the field initialisers read, then the fast-mode start page opens with the
                // same values.
                Parameter.setTemp(temperatureProgressView.getProgress());
                Parameter.setDura(timeProgressView.getProgress());

                MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "ConfigMachine").put("ConfigMachine_Temp", Parameter.getTemp());
                MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "ConfigMachine").put("ConfigMachine_Dura", Parameter.getDura());
                closeParameterPopupWindow();

                Intent intent = new Intent(TeaFindNewMachinePageActivity.this, TeanStartPageActivity.class);
                intent.putExtra("fromPageID", 1);
                intent.putExtra("fromChapuID", 0);
                intent.putExtra("fromChapuName", "");
                intent.putExtra("teamWarter", Parameter.getTemp());
                intent.putExtra("teamTime", Parameter.getDura());
                startActivity(intent);
            }
        });

        ImageView addImageView = (ImageView) contentView.findViewById(R.id.addImageView);
        addImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The plus and minus images change only the time setting, one step per tap.
                // Temperature is changed directly on its ProgressView.
                timeProgressView.addProgress(1);
            }
        });

        ImageView descImageView = (ImageView) contentView.findViewById(R.id.descImageView);
        descImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                timeProgressView.descProgress(1);
            }
        });
        ParameterPopupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }

    /**
     * Does nothing unless the popup is showing. Dismissing it also triggers the dismiss listener,
     * which restores the window alpha as well.
     */
    private void closeParameterPopupWindow()
    {
        if (ParameterPopupWindow != null && ParameterPopupWindow.isShowing())
        {
            ParameterPopupWindow.dismiss();
            ParameterPopupWindow = null;
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * 返回屏幕宽度
     *
     * @return 返回宽度
     */
    private float getWidth()
    {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}

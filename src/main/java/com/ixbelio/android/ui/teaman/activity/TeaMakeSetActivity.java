/*
 * Lists the tea-making devices found by a device search and connects to one chosen by the user.
 * After setup, initComplete calls getLocation, which shows a loading dialog, gets coordinates (GPS
 * first, then the network provider) and starts the search with the user id, Wi-Fi name and
 * password and those coordinates. Each result batch refreshes the list, and a batch larger than
 * any before it is posted as JSON on a background thread. Tapping a device opens a session with a
 * stored or typed password, connects, and shows a follow-up dialog. The session is kept both in
 * mSession and in the application param "currentSession", which onResume reads back and which
 * other screens can share.
 */
package com.ixbelio.android.ui.teaman.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.entity.mime.MultipartEntity;

import com.ixbelio.android.APPConstants;
import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.ui.activity.IxbelioBaseActivity;
import com.ixbelio.android.ui.teaman.DeviceSharedPreferencesUtils;
import com.zenrodor.ixbelio.adapt.TeaSetListAdapter;
import com.zenrodor.ixbelio.android.ui.TeaSetSetActivity;
import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.IxbelioApplication;
import com.ixbelio.teamansdk.ConnectTeamanDeviceResult;
import com.ixbelio.teamansdk.OpenTeamanSessionResult;
import com.ixbelio.teamansdk.SearchForDeviceResult;
import com.ixbelio.teamansdk.TeamanDevice;
import com.ixbelio.teamansdk.TeamanDeviceInfo;
import com.ixbelio.teamansdk.TeamanService;
import com.ixbelio.teamansdk.TeamanSession;
import com.ixbelio.teamansdk.ct118.CT118RunningStatePDU;
import com.ixbelio.teamansdk.ct118.CT118Session;
import com.ixbelio.teamansdk.ct118.CT118SessionListener;
import com.ixbelio.teamansdk.pdu.PDUConverterFactory;
import com.ixbelio.teamansdk.pdu.TeamanPDUConverter;
import com.umeng.analytics.MobclickAgent;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称:  TeaMakeSetActivity
 * 类描述:  泡茶机列表
 */
public final class TeaMakeSetActivity extends IxbelioBaseActivity implements SearchForDeviceResult {

    private final static String TAG = "TeaMakeSetActivity";

    private TextView mTitleTV;
    private TextView mLeftBack;
    private TextView mCommonSetTv;
    private ListView mTeaSetList;
    private TeaSetListAdapter<TeamanDeviceInfo> mTeaSetAdapter;
    /**
     * Backing list shared with the adapter built in initViews; onGetDeviceResults clears and
     * refills this same instance, so assigning a new list to the field would detach it from the
     * adapter.
     */
    private List<TeamanDeviceInfo> results = new ArrayList<>();
    /**
     * 弹出用户输入密码的dialog框
     */
    private AlertDialog mAlertDialog;
    /**
     * 设备设置的 Dialog框
     */
    private AlertDialog mSureAlertDialog;

    private EditText mDialogPasswordEt;
    /**
     * 搜索设备服务
     */
    private TeamanService ts;
    /**
     * Default SSID, replaced in onResume whenever the launching intent has extras; passed to every
     * startSearchingForTeamanDevice call.
     */
    private String wifiName = "cswapone1";
    private String wifiPassword;
    /**
     * Set only when the tapped device is the one the current session already holds; the session
     * listener reads it once and resets it, so the next running-state report navigates exactly one
     * time.
     */
    private boolean mIsConnecting = false;

    /**
     * Largest batch size seen so far; an upload happens only when a batch beats it, so batches of
     * sizes 2, 2, 3 upload twice (at 2 and at 3).
     */
    private int mResultSize = 0;
    /**
     * Built when the activity object is constructed, so the user cache must already hold login
     * info; it is the search user id and is also passed as the phone argument of openSession.
     */
    private String userid = "" + UserCache.getInstance().getUserLoginInfo().getUserId();
    private ProgressDialog progressDialog;
    /**
     * Current session, mirrored in the application param "currentSession"; openSession,
     * closeSession and onResume keep the two in step.
     */
    private TeamanSession mSession;

    /**
     * Stays 0.0 until a location is read; sent with the search and written into every uploaded
     * record.
     */
    private double longitude;
    private double latitude;
    private LocationManager locationManager;
    private LocationListener mLocationListener;

    @SuppressLint({"HandlerLeak", "DefaultLocale"})
    @Override
    public void onGetDeviceResults(List<TeamanDeviceInfo> list) {
        // A null list is logged as -1 so it can be told apart from an empty batch.
        Log.d("TD_SDK", "### 本次接收到结果数量为：" + (list == null ? -1 : list.size()));
        // The loading dialog is closed on every callback, even a null or empty batch, so the first
        // callback ends the wait started in getLocation.
        dissmissProgressDialog();
        // Null or empty batches leave the shown list, the count text and mResultSize unchanged.
        if (list != null && list.size() > 0) {
            results.clear();
            results.addAll(list);
            mTeaSetAdapter.notifyDataSetChanged();
            mCommonSetTv.setText(getString(R.string.network_has_tea_set, list.size()));

            // Example: after a batch of 3 has been uploaded, a batch of 3 refreshes the list
            // without uploading, while a batch of 4 uploads all four records and raises the mark
            // to 4.
            if (list.size() > this.mResultSize) {
                this.uploadDeviceInfo(this.changeObjectToJson(list));
                this.mResultSize = list.size();
            }
        }
    }

    /**
     * Builds {"data":[...]} with one object per device; ids, type id, flags and online state are
     * turned into strings, while names are put as returned. A device whose put throws is left out
     * of the array, because jsonArray.put runs only after every put for it succeeds.
     */
    private String changeObjectToJson(List<TeamanDeviceInfo> list) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < list.size(); i++) {
            JSONObject child = new JSONObject();
            try {
                child.put("deviceID", "" + list.get(i).getTeamanDevice().getDeviceId());
                child.put("apparatuName", list.get(i).getTeamanDevice().getDeviceName());
                child.put("deviceTypeID", "" + list.get(i).getTeamanDevice().getDeviceType().getDeviceType());
                child.put("deviceTypeName", list.get(i).getTeamanDevice().getDeviceType().getDeviceTypeName());
                child.put("connectFlag", "" + list.get(i).getConnectFlag());
                child.put("privateFlag", "" + list.get(i).getPrivateFlag());
                child.put("isOnline", "" + list.get(i).isOnline());
                // Coordinates are read when the JSON is built, longitude first, for example
                // "120.15,30.28".
                child.put("apparatusGPS", this.longitude + "," + this.latitude);
                jsonArray.put(child);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            jsonObject.put("data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onGetDeviceResp(final String errorCode, final String errorDesc) {

    }

    private int iCount = 0;

    /**
     * Created during construction on the main thread, so messages run there. Only STOP and NEXT
     * are acted on; any other what code, such as the 1 sent by upload, falls to default.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressLint("DefaultLocale")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STOP:
                    progressBar3.setVisibility(View.GONE);
                    Thread.currentThread().interrupt();
                    break;
                // iCount is written by the progress thread just before it sends NEXT, so the bar
                // shows that step's value.
                case NEXT:
                    Log.i(TAG, "----" + iCount);
                    if (!Thread.currentThread().isInterrupted()) {
                        progressBar3.setProgress(iCount);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Message codes used between newProgressThread and mHandler.
     */
    protected static final int STOP = 0x10000;
    protected static final int NEXT = 0x10001;


    /**
     * Made visible and determinate in initViews; newProgressThread feeds it values through
     * mHandler.
     */
    private ProgressBar progressBar3;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tea_set;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void initViews() {

        // The service is created here, but each search-start method also creates it when null, so
        // they do not depend on initViews having run first.
        if (ts == null) {
            ts = new TeamanService();
        }

        mTitleTV = (TextView) findViewById(R.id.title_tv);
        mLeftBack = (TextView) findViewById(R.id.title_back);
        mCommonSetTv = (TextView) findViewById(R.id.common_set_tv);
        // Shows a zero count until the first result batch replaces it with the real size.
        mCommonSetTv.setText(getString(R.string.network_has_tea_set, "0"));
        mTeaSetList = (ListView) findViewById(R.id.tea_set_list);
        // The adapter renders the results list, which onGetDeviceResults later fills.
        mTeaSetAdapter = new TeaSetListAdapter<>(this, results);
        mTeaSetList.setAdapter(mTeaSetAdapter);

        this.progressBar3 = (ProgressBar) findViewById(R.id.progressBar3);
        this.progressBar3.setVisibility(View.VISIBLE);
        this.progressBar3.setIndeterminate(false);

        setTitleBarStyle(getResources().getString(R.string.tea_make_set));
    }

    @SuppressLint("NewApi")
    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        mLeftBack.setOnClickListener(this);
        mTeaSetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the device the session already holds skips reconnecting and just arms
                // mIsConnecting; any other device, or no session at all, goes through openSession
                // with a saved password, or through the password dialog when none is saved.
                if (position >= 0) {
                    TeamanDeviceInfo tryToConnectDevice = (TeamanDeviceInfo) mTeaSetList.getItemAtPosition(position);
                    if (tryToConnectDevice != null) {
                        TeamanDevice tryToConnectTeamanDevice = tryToConnectDevice.getTeamanDevice();
                        if (mSession != null) {
                            TeamanDevice tTeamanDevice = mSession.getDeviceInfo().getTeamanDevice();
                            Log.i(TAG, "id " + (tTeamanDevice == null ? null : tTeamanDevice.getDeviceId()) + "  " + tryToConnectTeamanDevice.getDeviceId());
                            // Devices are matched by device id, so a device that was rediscovered
                            // still counts as the connected one.
                            if (tTeamanDevice != null && tTeamanDevice.getDeviceId().equals(tryToConnectTeamanDevice.getDeviceId())) {
                                mIsConnecting = true;
                            } else {
                                // Saved passwords are keyed by the device id as a string; a
                                // non-empty one opens the session without showing the dialog.
                                if (!TextUtils.isEmpty(DeviceSharedPreferencesUtils.getDevicePassword(TeaMakeSetActivity.this, "" + tryToConnectDevice.getTeamanDevice().getDeviceId()))) {
                                    openSession(tryToConnectDevice, userid, DeviceSharedPreferencesUtils.getDevicePassword(TeaMakeSetActivity.this, "" + tryToConnectDevice.getTeamanDevice().getDeviceId()));
                                } else {
                                    showConnectSetDialog(tryToConnectDevice);
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(DeviceSharedPreferencesUtils.getDevicePassword(TeaMakeSetActivity.this, "" + tryToConnectDevice.getTeamanDevice().getDeviceId()))) {
                                openSession(tryToConnectDevice, userid, DeviceSharedPreferencesUtils.getDevicePassword(TeaMakeSetActivity.this, "" + tryToConnectDevice.getTeamanDevice().getDeviceId()));
                            } else {
                                showConnectSetDialog(tryToConnectDevice);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initComplete() {
        // Starts the chain of location lookup, then device search, then result callbacks once the
        // base setup is done.
        super.initComplete();

        getLocation();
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

            default:
                break;
        }

    }

    /***
     * 连接启动口的dialog框
     *
     * @param tryToConnectDevice
     */
    @SuppressLint("NewApi")
    private void showConnectSetDialog(final TeamanDeviceInfo tryToConnectDevice) {
        // Inflates the password dialog with the device name in its message; OK opens the session
        // with the typed password and the cancel view only dismisses. mAlertDialog is assigned
        // from builder.show(), and both click handlers read it later to dismiss.
        LayoutInflater factory = LayoutInflater.from(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View mView = factory.inflate(R.layout.connect_set_dialog, null);
        TextView tMessageView = (TextView) mView.findViewById(R.id.report_content_et);
        tMessageView.setText(getString(R.string.connect_set_str, tryToConnectDevice.getTeamanDevice().getDeviceName()));

        mDialogPasswordEt = (EditText) mView.findViewById(R.id.password_et);
        View mOKTv = mView.findViewById(R.id.btn_ok);
        mOKTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty password does nothing and leaves the dialog open.
                if (mDialogPasswordEt != null && mDialogPasswordEt.getText() != null && !mDialogPasswordEt.getText().toString().equals("")) {
                    openSession(tryToConnectDevice, userid, mDialogPasswordEt.getText().toString());
                    mAlertDialog.dismiss();
                }
            }
        });

        View mEsuareTv = mView.findViewById(R.id.right_menu_tv);
        mEsuareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        builder.setView(mView);
        mAlertDialog = builder.show();
    }

    /**
     * @Title: dissmissProgressDialog
     * @Description: 关闭进度提示框
     * @return: void
     */
    private void dissmissProgressDialog() {
        // Setting the field to null makes later calls, one per result batch, do nothing.
        if (progressDialog != null) {
            progressDialog.hide();
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    /**
     * 通过输入正确用户密码弹出的 dialog框 是否已成功 连接上了启动口 还是 给设备启动口重新命名了
     */
    @SuppressLint("NewApi")
    private void showSetSureConnectDialog() {
        // Shown after a successful connect: one choice opens TeaMakeModelActivity, the other opens
        // TeaSetSetActivity, and every choice, cancel included, dismisses the dialog held in
        // mSureAlertDialog.
        LayoutInflater factory = LayoutInflater.from(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View mView = factory.inflate(R.layout.connect_sure_set_dialog, null);
        View mSuccessLl = mView.findViewById(R.id.success_ll);
        mSuccessLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeaMakeSetActivity.this, TeaMakeModelActivity.class);
                startActivity(intent);
                mSureAlertDialog.dismiss();
            }
        });
        View mSetNameTv = mView.findViewById(R.id.set_name_ll);
        mSetNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeaMakeSetActivity.this, TeaSetSetActivity.class);
                startActivity(intent);
                mSureAlertDialog.dismiss();
            }
        });

        View mEsuareTv = mView.findViewById(R.id.right_menu_tv);
        mEsuareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSureAlertDialog.dismiss();
            }
        });
        builder.setView(mView);
        mSureAlertDialog = builder.show();
    }

    private void openSession(TeamanDeviceInfo deviceInfo, String phone, final String password) {
        // Any held session is closed and the application param cleared before a new one is
        // requested.
        closeSession();
        Log.i(TAG, "openSession phone ");
        ts.openSession(TeaMakeSetActivity.this, deviceInfo, phone, "", password, new OpenTeamanSessionResult() {
            @Override
            public void onOpenTeamanSessionResult(TeamanSession session, int resultCode, String stateInfo) {
                Log.i(TAG, "stateInfo " + stateInfo);
                // The "firstEnter" flag in the "ConnectMachine" preferences is set to false on
                // every result, failed or successful.
                com.framework.a.a.MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "ConnectMachine").put("firstEnter", false);
                // Result code 0 means success: the new session goes into both the field and the
                // application param.
                if (resultCode == 0) {
                    IxbelioApplication application = IxbelioApplication.getInstance_2();
                    mSession = session;
                    application.setParam("currentSession", session);
                    Log.i(TAG, "11 " + mSession.getDeviceInfo().getTeamanDevice().getDeviceId());
                    // The password is stored per device only when the save-password setting is on
                    // and device details exist, so the next tap on that device opens a session
                    // without the dialog.
                    if (DeviceSharedPreferencesUtils.getSavePassword(TeaMakeSetActivity.this) && mSession.getDeviceInfo() != null && mSession.getDeviceInfo().getTeamanDevice() != null) {
                        DeviceSharedPreferencesUtils.setDevicePassword(TeaMakeSetActivity.this, mSession.getDeviceInfo().getTeamanDevice().getDeviceId() + "", password);
                    }
                    Log.i(TAG, "222");
                } else {
                    // On failure the session is reloaded from the param; when a session was held
                    // before, closeSession has cleared the param, so mSession ends up null and no
                    // connect is tried.
                    IxbelioApplication application = IxbelioApplication.getInstance_2();
                    mSession = (TeamanSession) application.getParam("currentSession");
                    Toast.makeText(getApplicationContext(), stateInfo, Toast.LENGTH_LONG).show();
                }
                // Both branches end here: with a session present, the CT118 listener is attached
                // before connect so state reports that follow connecting reach it.
                if (mSession != null) {
                    Log.i(TAG, "333");
                    setSessionListener();
                    Log.i(TAG, "444");
                    connect(mSession);
                    Log.i(TAG, "555");
                }
            }
        });
    }

    /**
     * @Title: connect
     * @Description: 连接泡茶机
     * @return: void
     */
    @SuppressLint("NewApi")
    private void connect(TeamanSession session) {
        TeamanPDUConverter pduConverter = PDUConverterFactory.getPDUConverter(1);
        Log.i(TAG, "initComplete 1 " + session + " ");
        session.connect(TeaMakeSetActivity.this, pduConverter, new ConnectTeamanDeviceResult() {
            @Override
            public void onConnectedTeamanDeviceResult(int resultCode, String errorDesc, TeamanSession session) {
                // A non-zero code shows a failure toast; zero opens the dialog that offers the
                // next screens.
                if (resultCode != 0) {
                    Toast.makeText(TeaMakeSetActivity.this, getString(R.string.connect_failing), Toast.LENGTH_SHORT).show();
                } else {
                    showSetSureConnectDialog();
                }
            }
        });
    }

    /**
     * @Title: closeSession
     * @Description: 关闭session
     * @return: void
     */
    private void closeSession() {
        // Only the param is cleared here; the field keeps the closed session until openSession's
        // callback replaces it.
        if (mSession != null) {
            mSession.closeSession();
            IxbelioApplication.getInstance_2().setParam("currentSession", null);
        }
    }

    /**
     * Receives running-state reports for the session. When mIsConnecting is set it navigates once,
     * to TeaMakeingBeginActivity if heating or to TeaMakeModelActivity otherwise, and it always
     * copies the device and latest state into static APPConstants fields for other screens.
     */
    private CT118SessionListener listener = new CT118SessionListener() {

        @Override
        public void recvRunningState(TeamanSession session, int errorCode, String errorDesc, CT118RunningStatePDU sRunningState) {
            Log.i(TAG, "--- " + errorCode + " " + errorDesc + "runningState " + session.getDeviceInfo().getTeamanDevice());
            if (mIsConnecting) {
                mIsConnecting = false;
                // A null state still clears mIsConnecting but opens no screen.
                if (sRunningState != null) {
                    byte state = sRunningState.getHeatingState();
                    Log.i(TAG, "连接监听跳转" + state);
                    // The state is a signed byte, so only values 1 to 127 count as heating; 0 and
                    // values stored with the high bit set go to the model screen.
                    if (state > 0) {
                        Intent intent = new Intent(TeaMakeSetActivity.this, TeaMakeingBeginActivity.class);
                        intent.putExtra("comeSource", true);
                        // The heating state is passed as a decimal string, for example "2", and
                        // comeSource marks that the screen was reached from here.
                        intent.putExtra("state", sRunningState.getHeatingState() + "");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(TeaMakeSetActivity.this, TeaMakeModelActivity.class);
                        startActivity(intent);
                    }
                }
            }
            if (session != null) {
                APPConstants.sTeamanDevice = session.getDeviceInfo().getTeamanDevice();
                APPConstants.sRunningState = sRunningState;
            }
        }

    };

    private void setSessionListener() {
        // Only CT118Session instances get the listener; any other session type connects with no
        // state reports handled here.
        if (mSession != null && mSession instanceof CT118Session) {
            ((CT118Session) mSession).setTeamanSessionListener(listener);
        }
    }

    /**
     * 弹出加载对话框
     */
    private void showProgressDialog() {

        // A new dialog replaces the field on each call; tapping outside cannot close it, so it
        // stays until dissmissProgressDialog runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the shared session each time the screen returns, so a session opened or closed
        // on another screen is picked up and gets the listener.
        mSession = (TeamanSession) IxbelioApplication.getInstance_2().getParam("currentSession");
        setSessionListener();
        // With extras present, a missing key makes getString return null, which replaces the
        // default SSID.
        if (getIntent() != null && getIntent().getExtras() != null) {
            wifiName = getIntent().getExtras().getString("wifiName");
            wifiPassword = getIntent().getExtras().getString("wifiPassword");
        }
        // strip the surrounding quotes from the SSID
        if (wifiName != null && wifiName.contains("\"")) {
            // Assumes the quotes sit at both ends: "\"home\"" (length 6) becomes substring(1, 5),
            // which is "home".
            wifiName =
                    wifiName.substring(1, wifiName.length() - 1);
        }
        // Paired with MobclickAgent.onPause so the Umeng analytics library can time the page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The search runs only while the screen is visible to the user; it is stopped here.
        if (ts != null) {
            ts.endSearchingForTeamanDevice(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in the application's activity list; onDestroy removes it.
        MyApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The loading dialog may still be showing if no result arrived; any exception while
        // dismissing it is ignored so teardown goes on.
        try {
            if (this.progressDialog != null)
                this.progressDialog.dismiss();
        } catch (Exception e) {

        }
        // Unregisters the network listener from getLocationFromNetwork in case it never got an
        // update and so never removed itself.
        if (locationManager != null && mLocationListener != null) {
            locationManager.removeUpdates(mLocationListener);
        }
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Runs 20 steps of one second each, setting iCount to (i + 1) * 5; steps 0 to 18 send NEXT
     * (progress 5, 10 … 95) and the last sends STOP at 100, about 20 seconds after starting.
     */
    private void newProgressThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 20; i++) {
                    try {
                        iCount = (i + 1) * 5;
                        if (i < 19) {
                            Thread.sleep(1000);
                            Message nMessage = new Message();
                            nMessage.what = NEXT;
                            mHandler.sendMessage(nMessage);
                        } else {
                            Thread.sleep(1000);
                            Message nMessage = new Message();
                            nMessage.what = STOP;
                            mHandler.sendMessage(nMessage);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    @SuppressLint("WrongConstant")
    private void getLocation() {

        // The dialog shown here is closed by the first result callback, or by an exception thrown
        // while starting the search.
        this.showProgressDialog();
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        // GPS is tried first only when that provider is enabled; otherwise the network provider is
        // used directly.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            getLocationFromGps();
        } else {
            getLocationFromNetwork();
        }
    }

    private void getLocationFromGps() {

        String gps = LocationManager.GPS_PROVIDER;
        // getLastKnownLocation can return null, which leaves the coordinates at their previous
        // values, 0.0 at first.
        Location location = locationManager.getLastKnownLocation(gps);
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }

        // Both values below 0.01, as with the untouched 0.0, 0.0 when no GPS fix exists, count as
        // no fix and switch to the network path.
        if (latitude < 0.01 && longitude < 0.01) { // 如果无法通过GPS获取坐标，要切换到手机网络来获取坐标
            getLocationFromNetwork();
        } else {
            try {
                if (ts == null) {
                    ts = new TeamanService();
                }
                Log.d("TD_SDK", "### startSearchingForTeamanDevice 1：" + ts);
                // The activity serves both as the context and as the result callback, so batches
                // arrive in onGetDeviceResults.
                ts.startSearchingForTeamanDevice(userid, this, wifiName, false, wifiPassword, longitude, latitude, this);
            } catch (Exception e) {
                dissmissProgressDialog();
            }
        }
    }

    private void getLocationFromNetwork() {

        // The listener only removes itself on its first update; the coordinates come from
        // getLastKnownLocation below, not from this callback.
        LocationListener locationlistener = new LocationListener() {
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }

            public void onLocationChanged(Location location) {
                locationManager.removeUpdates(this);
            }
        };
        mLocationListener = locationlistener;
        // Asks for network updates every 1000 ms with no minimum distance; the reference kept in
        // mLocationListener lets onDestroy unregister it.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                1000,          // 1-second interval.
                0,             // 0-meter distance.
                locationlistener); // The "LocationListener" previously defined.

        String network = LocationManager.NETWORK_PROVIDER;
        // With a last-known network location the search starts with it; without one startSearch
        // runs with whatever coordinates are held, 0.0 if nothing was found.
        Location location = locationManager.getLastKnownLocation(network);

        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            try {
                if (ts == null) {
                    ts = new TeamanService();
                }
                Log.d("TD_SDK", "### startSearchingForTeamanDevice为：");
                ts.startSearchingForTeamanDevice(userid, this, wifiName, false, wifiPassword, longitude, latitude, this);
            } catch (Exception e) {
                dissmissProgressDialog();
            }
        } else {
            startSearch();
        }
    }

    /**
     * Starts the same search without changing the coordinates; a failure only closes the loading
     * dialog.
     */
    private void startSearch() {
        try {
            if (ts == null) {
                ts = new TeamanService();
            }
            ts.startSearchingForTeamanDevice(userid, this, wifiName, false, wifiPassword, longitude, latitude, this);

        } catch (Exception e) {
            dissmissProgressDialog();
        }
    }

    /**
     * Runs upload on a new thread because HttpClient.execute blocks, and Android throws
     * NetworkOnMainThreadException for network calls on the main thread.
     */
    private void uploadDeviceInfo(final String deviceInfoJson) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(deviceInfoJson);
            }
        }).start();
    }

    /**
     * Sends the JSON as one UTF-8 multipart part named "data" in a POST to
     * APPConstants.UPLOAD_URL; on HTTP 200 it reads the string field "DATA" from the JSON reply
     * and posts it to mHandler with what 1. Other status codes and all exceptions end it without
     * any notice.
     */
    private void upload(final String deviceInfo) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(APPConstants.UPLOAD_URL);

            MultipartEntity entity = new MultipartEntity();

            StringBody stringBody = new StringBody(deviceInfo, Charset.forName(HTTP.UTF_8));

            entity.addPart("data", stringBody);

            httpPost.setEntity(entity);
            Log.d("upload", "### 上传info：" + deviceInfo);
            HttpResponse response = httpClient.execute(httpPost);

            int statusCode = response.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK == statusCode) {
                HttpEntity result = response.getEntity();
                if (entity != null) {
                    String content = EntityUtils.toString(result, HTTP.UTF_8);
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        // The cast throws if "DATA" is missing or not a string, and the inner
                        // catch then drops the reply.
                        String DATA = (String) jsonObject.get("DATA");
                        Message message = new Message();
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("data", DATA);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                    }
                }
            }
            // Shutting down the connection manager frees the client's connections, since each
            // upload creates its own client.
            httpClient.getConnectionManager().shutdown();
        } catch (Exception e) {
        }
    }

}

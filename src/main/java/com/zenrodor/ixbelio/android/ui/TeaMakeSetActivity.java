/*
 * Finds tea-making devices through the SDK service, lists them, and opens and connects a session
 * to the device the user taps. On start-up a loading dialog is shown and a last-known GPS or
 * network position is read. That position is passed to the device search together with the Wi-Fi
 * name and password taken from the launching intent. Search results refill the shared list behind
 * the adapter, and each larger set of devices is uploaded as JSON on a background thread. A tapped
 * device either marks the already open session as connecting, reuses a stored password, or asks
 * for one. A successful open stores the session in the application parameter "currentSession",
 * attaches the running-state listener and connects; the confirmation dialog or the running-state
 * callback then leads to the next screen.
 */
package com.zenrodor.ixbelio.android.ui;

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
import com.zenrodor.aloha.framework.network.RequestApi;
import com.zenrodor.ixbelio.adapt.TeaSetListAdapter;
import com.zenrodor.ixbelio.android.MyApplication;
import com.zenrodor.ixbelio.android.ui.fragment.TeaMakeHouseFragment;
import com.zenrodor.ixbelio.android.ui.widget.AppUtils;
import com.zenrodor.ixbelio.android.ui.widget.SharedPreferencesUtils;
import com.zenrodor.ixbelio.bean.UserInfoMessage;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 泡茶设备连接页面
 */
public final class TeaMakeSetActivity extends IxbelioBaseActivity implements
        View.OnClickListener, SearchForDeviceResult {

    /**
     * SDK service used for searching and opening sessions. initViews creates it, and each search
     * path creates it again if it is still null.
     */
    private TeamanService ts;

    /**
     * Backing list shared with mTeaSetAdapter. onGetDeviceResults clears and refills this same
     * instance instead of replacing it, so the adapter keeps seeing the current devices.
     */
    private List<TeamanDeviceInfo> results = new ArrayList<TeamanDeviceInfo>();

    private TeaSetListAdapter<TeamanDeviceInfo> mTeaSetAdapter;

    /**
     * Password field of the most recently shown connect dialog; that dialog's OK button reads it.
     */
    private EditText mDialogPasswordEt;

    /**
     * Connect dialog currently on screen; both of its buttons dismiss it through this field.
     */
    private AlertDialog mAlertDialog;

    // 设备总数量
    private TextView mCommonSetTv;

    private ListView mTeaSetList;

    private TextView mTitleTV;

    /**
     * Dialog shown after a successful connect; each of its three actions dismisses it through this
     * field.
     */
    private AlertDialog mSureAlertDialog;

    /**
     * Loading dialog shown while location lookup and device search run. It is null when no dialog
     * is showing, and dissmissProgressDialog resets it to null.
     */
    private ProgressDialog progressDialog;

    /**
     * Set in getLocation and used by both location paths.
     */
    private LocationManager locationManager;
    /**
     * Set only by the network path, so that onDestroy can unregister the same listener.
     */
    private LocationListener mLocationListener;

    /**
     * Both coordinates start at 0.0 and keep that value until a last-known fix is read. The GPS
     * path therefore treats 0/0 as having no position.
     */
    private double latitude;

    private double longitude;

    /**
     * Wi-Fi name and password are read from the intent extras in onResume and passed to every
     * search call.
     */
    private String wifiName = null;

    private String wifiPassword = null;

    /**
     * Session in use. It is refreshed from the application parameter in onResume and replaced by
     * openSession's callback.
     */
    private TeamanSession mSession;

    /**
     * Set only when the tapped device is the one the current session already holds. The next
     * running-state report clears it and chooses the next screen.
     */
    private boolean mIsConnecting = false;

    /**
     * Largest result count seen so far. An upload happens only when a callback returns more
     * devices than this. For example, counts 2, 2, 3 upload on the first and third callbacks only.
     */
    private int mResultSize = 0;

    /**
     * Message codes that the progress thread sends to mHandler: STOP ends the bar, NEXT advances
     * it.
     */
    protected static final int STOP = 0x10000;
    protected static final int NEXT = 0x10001;
    private ProgressBar progressBar3;
    /**
     * Progress percentage written by the progress thread. The value (i + 1) * 5 gives 5, 10, up to
     * 100 over 20 ticks.
     */
    private int iCount = 0;

    /**
     * No view id is matched, so every click falls to the default branch and nothing happens.
     */
    @Override
    public void onClick(View view) {
        int btnId = view.getId();
        switch (btnId) {
            default:
                break;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tea_set;

    }

    @Override
    protected void initData() {

    }

    /**
     * Binds the views and attaches the adapter to the shared results list. The count label shows 0
     * until results arrive. The bar is made determinate so that values passed to setProgress are
     * drawn.
     */
    @Override
    protected void initViews() {
        if (ts == null) {
            ts = new TeamanService();
        }
        mTitleTV = (TextView) findViewById(R.id.title_tv);
        mCommonSetTv = (TextView) findViewById(R.id.common_set_tv);
        mCommonSetTv.setText(getString(R.string.network_has_tea_set, "0"));
        setTitleBarStyle(0, R.string.tea_make_set, 0);
        mTeaSetList = (ListView) findViewById(R.id.tea_set_list);
        mTeaSetAdapter = new TeaSetListAdapter<TeamanDeviceInfo>(this, results);
        mTeaSetList.setAdapter(mTeaSetAdapter);
        progressBar3 = (ProgressBar) findViewById(R.id.progressBar3);
        progressBar3.setVisibility(View.VISIBLE);
        progressBar3.setIndeterminate(false);
    }

    /**
     * Worker thread that ticks once a second for 20 seconds. iCount is set before each sleep, so
     * the message sent after tick i=3 reports 20. Every tick except the last posts NEXT, and the
     * last tick posts STOP and returns.
     */
    private void newProgressThread() {
        Thread mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < 20; i++) {
                    try {
                        iCount = (i + 1) * 5;
                        Thread.sleep(1000);// 调用sleep()函数使线程进入等待状态

                        // 说明线程处理完成
                        if (i == 19) {
                            // At i == 19, iCount is 100 and the loop ends with STOP instead of
                            // NEXT.
                            Message msg = new Message();
                            msg.what = STOP;// 给线程发信息，也就是调用线程的handler;
                            mHandler.sendMessage(msg);
                            return;
                        } else {
                            Message msg = new Message();
                            msg.what = NEXT;
                            mHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });
        mThread.start();
    }

    /**
     * Created with no explicit looper during the activity's construction, so it runs its messages
     * on the main thread and may touch views. A message code other than STOP or NEXT matches no
     * case and is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STOP:
                    progressBar3.setVisibility(View.GONE);
                    // Sets the interrupt flag of the thread running the handler. This is the same
                    // flag that the NEXT case checks before moving the bar.
                    Thread.currentThread().interrupt();
                    break;
                case NEXT:
                    Log.i("zhoujianguo", "----" + iCount);
                    if (!Thread.currentThread().isInterrupted()) {
                        progressBar3.setProgress(iCount);
                    }
                    break;
            }
        }
    };

    /**
     * Starts the location lookup, and through it the device search, once the base class has
     * finished initialising.
     */
    @Override
    protected void initComplete() {
        super.initComplete();
        getLocation();
    }

    /**
     * Ends the device search whenever the page stops, so search results stop arriving at this
     * activity. getLocation, called from initComplete, is where the search starts.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // in device list page
        if (ts != null) {
            ts.endSearchingForTeamanDevice(this);
        }
    }

    /**
     * Reads the session back from the application parameter on every resume, which picks up a
     * session opened or closed elsewhere. The listener is then reattached and the Wi-Fi extras are
     * reread.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // set the interested event listener.
        mSession = (TeamanSession) IxbelioApplication.getInstance_2().getParam(
                "currentSession");
        setSessionListener();
        if (getIntent() != null && getIntent().getExtras() != null) {
            wifiName = getIntent().getExtras().getString("wifiName");
            wifiPassword = getIntent().getExtras().getString("wifiPassword");
        }
        // When the name holds a quote, its first and last characters are dropped. For example,
        // "\"Office\"" becomes Office.
        if (wifiName != null && wifiName.contains("\"")) {
            wifiName = wifiName.substring(1, wifiName.length() - 1);
        }
    }

    /*
     * 设置session状态监听
     */
    private void setSessionListener() {
        // Only a CT118Session accepts the running-state listener. A null session and other session
        // types get none.
        if (mSession != null) {
            if (mSession instanceof CT118Session) {
                ((CT118Session) mSession).setTeamanSessionListener(listener);
            }
        }
    }

    /**
     * Handles running-state reports for the session. The connecting flag is cleared before
     * anything else, so one tap leads to at most one screen change. A null runningState clears the
     * flag without navigating. A heating state above 0 opens TeaMakeingBeginActivity with the
     * state as text (heating state 2 is sent as "2"); otherwise TeaMakeModelActivity opens.
     */
    private CT118SessionListener listener = new CT118SessionListener() {

        @Override
        public void recvRunningState(TeamanSession session, int state,
                String stateInfo, CT118RunningStatePDU runningState) {
            Log.i("zhoujianguo", "--- " + state + " " + stateInfo
                    + "runningState "
                    + session.getDeviceInfo().getTeamanDevice());
            if (mIsConnecting) {
                mIsConnecting = false;
                // 表示已经用底托泡茶
                if (runningState != null) {
                    if (runningState.getHeatingState() > 0) {
                        int heatingstate = runningState.getHeatingState();
                        Log.i("zhoujianguo", "连接监听跳转" + heatingstate);
                        Intent intent = new Intent(TeaMakeSetActivity.this,
                                TeaMakeingBeginActivity.class);
                        intent.putExtra("comeSource", true);
                        intent.putExtra("state", runningState.getHeatingState()
                                + "");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(TeaMakeSetActivity.this,
                                TeaMakeModelActivity.class);
                        startActivity(intent);
                    }
                }
            }
            // Publishes the latest device and running state through the static fields of
            // TeaMakeHouseFragment. This happens on every report, whether or not a connect was
            // pending.
            if (session != null) {
                TeaMakeHouseFragment.sTeamanDevice = session.getDeviceInfo()
                        .getTeamanDevice();
                TeaMakeHouseFragment.sRunningState = runningState;
            }
        }
    };

    /*
     * 销毁场景对话框
     */
    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog so it is not left attached to a destroyed window. Any
        // exception from the dismiss is ignored.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
        }
        // Removes the network listener registered in getLocationFromNetwork; the GPS path
        // registers none.
        if (locationManager != null && mLocationListener != null) {
            locationManager.removeUpdates(mLocationListener);
        }
        super.onDestroy();
    }

    private void showProgressDialog() {
        // Each call builds a new dialog and overwrites the field.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void dissmissProgressDialog() {
        if (progressDialog != null) {
            // Hides and dismisses the dialog, then clears the field, so later calls and the
            // onDestroy check do nothing.
            progressDialog.hide();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void getLocation() {
        showProgressDialog();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS is used whenever its provider is enabled; otherwise the network provider is used.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            getLocationFromGps();
        } else {
            getLocationFromNetwork();
        }
    }

    /**
     * Reads only the last-known GPS fix and requests no updates. If both coordinates are still
     * under 0.01, the network path is tried instead. For example, a missing fix leaves 0.0/0.0 and
     * falls back, while a fix at 30.2/120.1 starts the search directly.
     */
    private void getLocationFromGps() {
        // 从GPS获取最新的位置
        Location location = locationManager
                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        if (latitude < 0.01 && longitude < 0.01) {
            getLocationFromNetwork();
        } else {
            // The activity is passed both as the context and as the listener for search results.
            // The search uses the member id of the logged-in user.
            try {
                if (ts == null) {
                    ts = new TeamanService();
                }
                UserInfoMessage userinfo = MyApplication.getInstance_2()
                        .getUserInfo();
                Log.d("TD_SDK", "### startSearchingForTeamanDevice 1：" + ts);
                // server side
                ts.startSearchingForTeamanDevice(userinfo.getMEMBER_ID(), this,
                        wifiName, false, // Default showed connected device.
                        wifiPassword, longitude, latitude,
                        this/*
							 * Searching result listener
							 */
                );
            } catch (Exception ex) {
                // When the search fails to start, the only effect is closing the loading dialog;
                // no message is shown.
                dissmissProgressDialog();
            }
        }
    }

    /**
     * Registers a network listener whose callbacks do nothing, with a 1000 ms minimum interval and
     * 0 m distance, and keeps it for onDestroy. A last-known network fix is used as the search
     * position. Without one, startSearch runs with whatever the coordinate fields already hold.
     */
    private void getLocationFromNetwork() {
        /*
         * 创建位置监听器(network)
         */
        LocationListener locationListener = new LocationListener() {

            // 位置发生改变后调用
            @Override
            public void onLocationChanged(Location location) {

            }

            // provider 被用户关闭后调用
            @Override
            public void onProviderDisabled(String provider) {

            }

            // provider 被用户开启后调用
            @Override
            public void onProviderEnabled(String provider) {

            }

            // provider 状态变化时调用
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }
        };
        locationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
        // Stored so that onDestroy can pass the same listener to removeUpdates.
        mLocationListener = locationListener;
        Location location = locationManager
                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            try {
                if (ts == null) {
                    ts = new TeamanService();
                }
                UserInfoMessage userinfo = MyApplication.getInstance_2()
                        .getUserInfo();
                Log.d("TD_SDK", "### startSearchingForTeamanDevice为：");
                // server side
                ts.startSearchingForTeamanDevice(userinfo.getMEMBER_ID(), this,
                        wifiName, false, // Default showed connected device.
                        wifiPassword, longitude, latitude,
                        this/*
							 * Searching result listener
							 */
                );
            } catch (Exception ex) {
                dissmissProgressDialog();
            }
        } else {
            // No network fix exists, so the search runs with the current field values, which are
            // 0/0 unless a GPS fix below the threshold was stored earlier.
            startSearch();
        }
    }

    /**
     * Same search call as the location paths, using whatever latitude and longitude the fields
     * hold at this point.
     */
    private void startSearch() {
        try {
            if (ts == null) {
                ts = new TeamanService();
            }
            UserInfoMessage userinfo = MyApplication.getInstance_2()
                    .getUserInfo();
            // server side
            ts.startSearchingForTeamanDevice(userinfo.getMEMBER_ID(), this,
                    wifiName, false, // Default showed connected device.
                    wifiPassword, longitude, latitude, this/*
															 * Searching result
															 * listener
															 */
            );
        } catch (Exception ex) {
            dissmissProgressDialog();
        }
    }

    /*
     * 弹出连接对话框
     */
    private void showConnectSetDialog(final TeamanDeviceInfo tryToConnectDevice) {
        final LayoutInflater inflater = LayoutInflater.from(this);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // 设置dialog界面
        View dialogView = inflater.inflate(R.layout.connect_set_dialog, null);
        TextView titleTv = ((TextView) dialogView
                .findViewById(R.id.report_content_et));
        titleTv.setText(getString(R.string.connect_set_str,
                tryToConnectDevice.getTeamanDevice().getDeviceName()));
        mDialogPasswordEt = (EditText) dialogView
                .findViewById(R.id.password_et);
        dialogView.findViewById(R.id.btn_ok).setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDialogPasswordEt != null
                                && mDialogPasswordEt.getText() != null
                                && !mDialogPasswordEt.getText().toString()
                                        .equals("")) {
                            // 开始连接
                            closeSession();
                            UserInfoMessage userinfo = MyApplication
                                    .getInstance_2().getUserInfo();
                            openSession(tryToConnectDevice,
                                    userinfo.getMEMBER_ID(),
                                    mDialogPasswordEt.getText().toString());
                            // 取消对话框
                            mAlertDialog.dismiss();
                        }

                    }
                });
        dialogView.findViewById(R.id.right_menu_tv).setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlertDialog.dismiss();
                    }
                });

        dialog.setView(dialogView);
        mAlertDialog = dialog.show();
    }

    /**
     * Closes the open session and clears the application parameter. mSession still refers to the
     * closed session until openSession's callback replaces it.
     */
    private void closeSession() {
        if (mSession != null) {
            mSession.closeSession();
            IxbelioApplication.getInstance_2()
                    .setParam("currentSession", null);
        }
    }

    /**
     * Closes any current session, then asks the service to open one with the user's phone and the
     * given password. On state 0, the callback stores the new session in both mSession and
     * "currentSession". On any other state, mSession is reloaded from the parameter that
     * closeSession cleared whenever a session was open, and stateInfo is shown. A listener is
     * attached and a connect made only if a session results.
     */
    private void openSession(final TeamanDeviceInfo tryToConnectDeviceInfo,
            final String userid, final String password) {
        closeSession();
        UserInfoMessage userInfoMessage = MyApplication.getInstance_2()
                .getUserInfo();
        Log.i("zhoujianguo", "openSession phone " + userInfoMessage.getPHONE());
        ts.openSession(this, tryToConnectDeviceInfo, userid,
                userInfoMessage.getPHONE(), password,
                new OpenTeamanSessionResult() {

                    @Override
                    public void onOpenTeamanSessionResult(
                            TeamanSession session, int state, String stateInfo) {
                        Log.i("zhoujianguo", "stateInfo " + stateInfo);
                        if (state == 0) {
                            // 打开session成功
                            IxbelioApplication app = IxbelioApplication
                                    .getInstance_2();
                            mSession = session;
                            app.setParam("currentSession", session);
                            if (mSession.getDeviceInfo() != null && mSession.getDeviceInfo().getTeamanDevice() != null) {
                                Log.i("zhoujianguo","11 " + mSession.getDeviceInfo().getTeamanDevice().getDeviceId());
                            }
                            // The password is saved only when the save-password preference is on.
                            // It is keyed by the device id as a decimal string, the same key that
                            // the item-click handler reads back.
                            if (SharedPreferencesUtils.getSavePassword(TeaMakeSetActivity.this)
                            		&& mSession.getDeviceInfo() != null
                                    && mSession.getDeviceInfo().getTeamanDevice() != null) {
                                SharedPreferencesUtils
                                        .setDevicePassword(
                                                TeaMakeSetActivity.this,
                                                ""
                                                        + mSession
                                                                .getDeviceInfo()
                                                                .getTeamanDevice()
                                                                .getDeviceId(),
                                                password);
                            }
                            Log.i("zhoujianguo", "222");
                        } else {
                            IxbelioApplication app = IxbelioApplication
                                    .getInstance_2();
                            // A failed open restores whatever session the application parameter
                            // still holds, which may be null.
                            mSession = (TeamanSession) app
                                    .getParam("currentSession");
                            Toast.makeText(getApplicationContext(), stateInfo,
                                    Toast.LENGTH_LONG).show();
                        }
                        if (mSession != null) {
                            Log.i("zhoujianguo", "333");
                            setSessionListener();
                            Log.i("zhoujianguo", "444");
                            connect(mSession);
                            Log.i("zhoujianguo", "555");
                        }
                    }

                });

    }

    private void connect(TeamanSession session) {
        // A converter is taken from the factory with code 1 and is passed to the session's connect
        // call.
        TeamanPDUConverter converter = PDUConverterFactory
                .getPDUConverter(1);
        Log.i("zhoujianguo", "initComplete 1 " + session + " ");
        // A non-zero connect state shows a failure toast. State 0 shows the confirmation dialog.
        session.connect(this, converter, new ConnectTeamanDeviceResult() {

            public void onConnectedTeamanDeviceResult(int state,
                    String stateInfo, TeamanSession session) {
                if (state != 0) {
                    Toast.makeText(
                            TeaMakeSetActivity.this,
                            getString(R.string.connect_failing),
                            Toast.LENGTH_SHORT).show();
                } else {
                    showSetSureConnectDialog();
                }

            }
        });

    }

    /*
     * 弹出连接对话框
     */
    private void showSetSureConnectDialog() {
        final LayoutInflater inflater = LayoutInflater.from(this);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // 设置dialog界面
        View dialogView = inflater.inflate(R.layout.connect_sure_set_dialog,
                null);
        dialogView.findViewById(R.id.success_ll).setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = null;
                        intent = new Intent(TeaMakeSetActivity.this,
                                TeaMakeModelActivity.class);
                        startActivity(intent);
                        mSureAlertDialog.dismiss();
                    }
                });
        dialogView.findViewById(R.id.set_name_ll).setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = null;
                        intent = new Intent(TeaMakeSetActivity.this,
                                TeaSetSetActivity.class);
                        startActivity(intent);
                        mSureAlertDialog.dismiss();
                    }
                });
        dialogView.findViewById(R.id.right_menu_tv).setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSureAlertDialog.dismiss();
                    }
                });

        dialog.setView(dialogView);
        mSureAlertDialog = dialog.show();
    }

    @Override
    protected void setListener() {
        // Chooses a connect path for the tapped device. If it is the device of the current
        // session, only mIsConnecting is set and the next running-state report navigates.
        // Otherwise a stored password opens a session directly, and without one the password
        // dialog is shown.
        mTeaSetList
                .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        if (position >= 0) {
                            final TeamanDeviceInfo tryToConnectDevice = (TeamanDeviceInfo) mTeaSetList
                                    .getItemAtPosition(position);
                            if (tryToConnectDevice != null) {
                                // 防止重复连接同一设备
                                TeamanDevice device = tryToConnectDevice
                                        .getTeamanDevice();
                                if (mSession != null) {
                                    TeamanDevice onlineDevice = mSession
                                            .getDeviceInfo().getTeamanDevice();
                                    Log.i("zhoujianguo", "id "
                                            + (onlineDevice == null ? null : onlineDevice.getDeviceId()) + "  "
                                            + device.getDeviceId());
                                    // Device ids are compared with equals, so the same device
                                    // reached again through the list does not open a second
                                    // session.
                                    if (onlineDevice != null
                                            && onlineDevice
                                                    .getDeviceId()
                                                    .equals(device.getDeviceId())) {
                                        mIsConnecting = true;
                                    } else {
                                        // A stored password is looked up under "" + deviceId, the
                                        // key that openSession writes. A non-empty value skips the
                                        // dialog and opens with AppUtils.getUserId.
                                        if (!TextUtils.isEmpty(
                                        		SharedPreferencesUtils.getDevicePassword(
                                    			TeaMakeSetActivity.this, "" + tryToConnectDevice.getTeamanDevice().getDeviceId()))) {
                                        	// 之前输入过密码
                                        	openSession(tryToConnectDevice, AppUtils.getUserId(),
                                        			SharedPreferencesUtils.getDevicePassword(
                                    				TeaMakeSetActivity.this, "" + tryToConnectDevice.getTeamanDevice().getDeviceId()));
                                        } else {
                                            showConnectSetDialog(tryToConnectDevice);
                                        }
                                    }

                                } else {
                                    // Same stored-password check as above, for the case where no
                                    // session exists yet.
                                    if (!TextUtils.isEmpty(
                                    		SharedPreferencesUtils.getDevicePassword(
                                			TeaMakeSetActivity.this, "" + tryToConnectDevice.getTeamanDevice().getDeviceId()))) {
                                    	// 之前输入过密码
                                    	openSession(tryToConnectDevice, AppUtils.getUserId(),
                                    			SharedPreferencesUtils.getDevicePassword(
                                				TeaMakeSetActivity.this, "" + tryToConnectDevice.getTeamanDevice().getDeviceId()));
                                    } else {
                                        // 还未有连接的茶器
                                        showConnectSetDialog(tryToConnectDevice);
                                    }

                                }
                            }
                        }

                    }
                });

    }

    @Override
    public void setTitleBarStyle(int leftResId, int titleResId, int rightResId) {
        // Only the title resource is applied; the left and right resource ids are ignored.
        mTitleTV.setText(titleResId);

    }

    /**
     * Left empty, so this response type is ignored.
     */
    @Override
    public void onGetDeviceResp(String resultA, String resultB) {
        /*
         * 暂未实现。 Undone now.
         */

    }

    /**
     * Each search callback closes the loading dialog, even when it brings no devices. A null or
     * empty list leaves the shown list and count unchanged. A non-empty list replaces the shown
     * devices and updates the count.
     */
    @Override
    public void onGetDeviceResults(List<TeamanDeviceInfo> results) {
        Log.d("TD_SDK",
                "### 本次接收到结果数量为："
                        + (results == null ? -1 : results.size()));
        dissmissProgressDialog();
        if (null != results && results.size() > 0) {
            this.results.clear();
            this.results.addAll(results);
            mTeaSetAdapter.notifyDataSetChanged();
            mCommonSetTv.setText(getString(R.string.network_has_tea_set,
                    results.size()));
            // Uploads only when this callback returns more devices than any earlier one, and
            // records the new maximum first.
            if (results.size() > mResultSize) {
                mResultSize = results.size();
                String s = changeObjectToJson(results);
                uploadDeviceInfo(s);
            }
        }
    }

    /**
     * @param jsonData
     */
    private void uploadDeviceInfo(final String jsonData) {
        // shouldUpload is always true, so every call starts a new thread. That keeps the HTTP call
        // off the main thread, where Android forbids network access.
        boolean shouldUpload = true;
        if (shouldUpload) {
            new Thread(new Runnable() {

                public void run() {
                    upload(jsonData);
                }
            }).start();
        }
    }

    /**
     * Posts the JSON as the multipart field "data" in UTF-8 to the upload endpoint. On HTTP 200,
     * the "DATA" string from the reply is put in a bundle and sent to mHandler as message code 1.
     * Any exception is caught and ignored.
     */
    private void upload(String jsonData) {

        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost post = new HttpPost(RequestApi.BASE_URL
                    + "rest/teaMachine/uploadTeaMachine");

            MultipartEntity entity = new MultipartEntity();
            MyApplication.getInstance_2().getUserInfo();

            entity.addPart("data", new StringBody(jsonData, Charset
                    .forName("UTF-8")));
            post.setEntity(entity);
            HttpResponse response = httpclient.execute(post);

            if (200 == response.getStatusLine().getStatusCode()) {
                HttpEntity entitys = response.getEntity();
                if (entitys != null) {
                    String content = EntityUtils.toString(entitys, "UTF-8");
                    try {
                        // The cast means a reply whose DATA is not a string throws, and the inner
                        // catch drops it.
                        String data = (String) new JSONObject(content).get("DATA");
                        Message msg = new Message();
                        msg.what = 1;
                        Bundle bd = new Bundle();
                        bd.putString("data", data);
                        msg.setData(bd);
                        mHandler.sendMessage(msg);
                    } catch (Exception e) {
                    }
                }
            }

            // Releases the client's connections once the request and the reading of the reply are
            // done.
            httpclient.getConnectionManager().shutdown();
        } catch (Exception e) {
        }
    }

    /**
     * 将设备信息列表转换成json数据
     * 
     * @param info
     * @return
     */
    private String changeObjectToJson(List<TeamanDeviceInfo> info) {
        JSONArray jsonArray = new JSONArray();
        JSONObject object = new JSONObject();
        JSONObject object2;

        for (int i = 0; i < info.size(); i++) {
            object2 = new JSONObject();

            try {
                object2.put("deviceID", info.get(i).getTeamanDevice()
                        .getDeviceId()
                        + "");
                object2.put("apparatuName", info.get(i).getTeamanDevice()
                        .getDeviceName());
                object2.put("deviceTypeID",
                        info.get(i).getTeamanDevice().getDeviceType()
                                .getDeviceType()
                                + "");
                object2.put("deviceTypeName", info.get(i).getTeamanDevice()
                        .getDeviceType().getDeviceTypeName());

                object2.put("connectFlag", info.get(i).getConnectFlag() + "");
                object2.put("privateFlag", info.get(i).getPrivateFlag() + "");
                object2.put("isOnline", info.get(i).isOnline() + "");
                // 经度，纬度
                object2.put("apparatusGPS", longitude + "," + latitude);
                jsonArray.put(object2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            object.put("data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }
}

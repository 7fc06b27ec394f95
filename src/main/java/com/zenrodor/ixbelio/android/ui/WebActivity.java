/*
 * Hosts an H5 page in a web view and adapts a native title bar around it. The start URL, title and
 * right-button mode come from Intent extras, with a fixed fallback address when no URL is given.
 * After each page load the URL is matched against known page fragments, which sets the title, the
 * shown buttons and mRightText; onClick then reads mRightText to decide what the right button
 * does. Public methods such as goback, isCollection and collectionToast push their view work
 * through runOnUiThread, and static members share one web view reference with the static handler.
 * Camera, album and scan results return through onActivityResult, location reaches the page
 * through javascript: URLs, and a device-list upload posts JSON to the server.
 */
package com.zenrodor.ixbelio.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.SearchForDeviceResult;
import com.ixbelio.teamansdk.TeamanDevice;
import com.ixbelio.teamansdk.TeamanDeviceInfo;
import com.ixbelio.teamansdk.TeamanService;
import com.zenrodor.aloha.framework.network.RequestApi;
import com.zenrodor.aloha.framework.web.webinterface.WebProgressChanged;
import com.zenrodor.aloha.framework.web.webinterface.WebViewLoadFinished;
import com.zenrodor.ixbelio.android.MyApplication;
import com.zenrodor.ixbelio.android.ui.widget.AppUtils;
import com.zenrodor.ixbelio.android.ui.widget.IxbelioWebView;
import com.zenrodor.ixbelio.android.ui.widget.SelectPictruePopupWindow;
import com.zenrodor.ixbelio.bean.UserInfoMessage;
import com.king.photo.activity.AlbumActivity;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;
import com.king.photo.util.PublicWay;
import com.mining.app.zxing.MipcaActivityCapture;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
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
 * Implements the load-finished, progress and device-search callbacks; only onPageFinished,
 * onGetDeviceResults and onGetDeviceResp come from those interfaces, and the first simply
 * dismisses the loading dialog.
 */
public class WebActivity extends IxbelioBaseActivity implements WebViewLoadFinished,SearchForDeviceResult,WebProgressChanged {
    private static final String TAG = "H5CommonWebActivity";
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult; they must
     * stay distinct so each result reaches its own branch.
     */
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 0;
    private static final int REQUEST_CODE_PICK_IMAGE = 1;
    private static final int REQUEST_PUBLISHED_DYNAMIC = 2;
    private static final int REQUEST_SCAN = 3;

    /**
     * Page to load: taken from the "url" extra, replaced by the fallback in onCreate when absent,
     * and reassigned by the add-friend button so later calls to loadUrl reload that page instead.
     */
    protected String m_strUrl;
    /**
     * Static so the static handler and the static callJsFunction/callJsCompleteFunction can reach
     * it without an instance; it points at whichever activity instance last ran initViews or
     * onResume, and stays null before either has run.
     */
    private static IxbelioWebView mAlohaWebView;

    private String mTitle;
    private TextView mTitleTV;
    private View mTitleLy;
    private TextView mBackTv;
    private TextView mRightTv;
    private String mRightText;
    /**
     * From the "notitle" extra, defaulting to 0; a value of 1 hides the title bar in initViews,
     * and any other value shows it.
     */
    private int mNoTitle;
    private TextView mRightMenuSecond;
    private Bitmap mBitmap;
    // wifi名称
    private String wifiName;
    // wifi密码
    private String wifiPassword;
    /**
     * Coordinates start at 0.0 and are filled only from last-known locations; they are sent to
     * page scripts as quoted strings with longitude first.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private LocationManager locationManager;
    /**
     * Kept so onStop, and any later network lookup, can unregister the same listener; onStop sets
     * it to null after removing it.
     */
    private LocationListener mLocationListener;

    /**
     * Created lazily in startSearch; onStop and onGetDeviceResults end the search on this same
     * instance when it exists.
     */
    private TeamanService ts = null;
    // 是否回跳到我的订单列表
    private boolean isBackSkip = false;
    // 转圈dialog
    private ProgressDialog progressDialog = null;

    private SelectPictruePopupWindow mSelectPictruePopupWindow;
    // 照相图片存储路径
    private  String mFileName = Environment.getExternalStorageDirectory() + File.separator + "IXBELIO/";

    // 数据库超额时扩大配额
    private WebChromeClient m_chromeClient = new WebChromeClient() {

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota,
                long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            quotaUpdater.updateQuota(2L * estimatedDatabaseSize);
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that initializes this class.
     * Message code 1 carries six strings (province, city and area names and codes) that are
     * forwarded to the page; any other code is ignored.
     */
    public static Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bundle bundle = msg.getData();
                    String provinceName = bundle.getString("provinceName");
                    String provinceCode = bundle.getString("provinceCode");
                    String cityName = bundle.getString("cityName");
                    String cityCode = bundle.getString("cityCode");
                    String areaName = bundle.getString("areaName");
                    String areaCode = bundle.getString("areaCode");
                    callJsFunction(provinceName, provinceCode, cityName, cityCode, areaName, areaCode);
                    break;

                default:
                    break;
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so the fields already hold their values for
        // anything super.onCreate sets up; without an Intent they stay null or 0.
        Intent intent = getIntent();
        if (intent != null) {
            m_strUrl = intent.getStringExtra("url");
            mTitle = intent.getStringExtra("title");
            mRightText = intent.getStringExtra("rightText");
            mNoTitle = intent.getIntExtra("notitle", 0);
        }

        // Used when no URL came in the Intent, so loadUrl always has something to load.
        if (m_strUrl == null) {
            m_strUrl = "http://203.0.113.10:8083/h5webdemo/index.jsp";
        }

        // Called after the fields above are set, which keeps the reading order intact if a
        // subclass or the base class reads them during creation.
        super.onCreate(savedInstanceState);
    }

    /**
     * Shows the loading dialog before starting the load; the dialog is closed by either
     * onPageFinished or onReceivedError in the client installed by initData.
     */
    private void loadUrl() {
        if (m_strUrl != null) {
            showProgressDialog(getString(R.string.loading));
            mAlohaWebView.loadUrl(m_strUrl);
        }
    }

    /**
     * On API 19 and up images load with the page; below that, image loading starts off and
     * onPageFinished turns it back on once the first page has finished, so text appears before
     * images.
     */
    public void init() {
        if (Build.VERSION.SDK_INT >= 19) {
            mAlohaWebView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            mAlohaWebView.getSettings().setLoadsImagesAutomatically(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Looked up again on resume because several instances of this activity can exist (the scan
        // result starts a new one); this makes the static field refer to the resumed instance's
        // view.
        mAlohaWebView = (IxbelioWebView) findViewById(R.id.activity_web_content);
        getWifiInfo();
        // GPS附近
        if (AppUtils.WEBACTIVITY_RIGHT_ACTIVITY_NEARBY.equals(mRightText)) {
            // The location lookup runs 1000 ms after resume, and only when the right-button mode
            // is the nearby mode.
            new Handler().postDelayed(new Runnable() {

                public void run() {
                    // 获取地理位置
                    getLocation();
                }
            }, 1000);
        }

        // 设置收藏的enable
        if (mRightMenuSecond != null) {
            // Re-enables the buttons that the favourite and cart clicks may have disabled while
            // the activity was in the background.
            mRightMenuSecond.setEnabled(true);
        }

        // 购物车编辑设置
        if (mRightTv != null) {
            mRightTv.setEnabled(true);
        }

        // The flag is cleared before reloading, so one edit elsewhere causes one reload here and
        // no more.
        if (AppUtils.getEditFlag()) {
            AppUtils.setEditFlag(false);
            loadUrl();
        }
    }

    @Override
    protected void initComplete() {
        super.initComplete();
    }

    /**
     * 获取wifi
     */
    private void getWifiInfo() {
        try {
            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            wifiManager.getConnectionInfo();
        } catch (Exception e) {

        }

    }

    /**
     * Steps back two history entries when that many exist, otherwise one, then clears the
     * back-forward list so the deleted item's page cannot be reached again by going back.
     */
    public void deleteSuccess() {
        Toast.makeText(this, getString(R.string.delete_success), Toast.LENGTH_LONG).show();

        if (mAlohaWebView.canGoBackOrForward(-2)) {
            mAlohaWebView.goBackOrForward(-2);
        } else if (mAlohaWebView.canGoBackOrForward(-1)) {
            mAlohaWebView.goBackOrForward(-1);
        }

        mAlohaWebView.clearHistory();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the device search and location updates while the activity is not visible; the
        // listener is nulled so it is not removed a second time later.
        if (null != ts) {
            ts.endSearchingForTeamanDevice(this);
        }
        if (locationManager != null && mLocationListener != null) {
            locationManager.removeUpdates(mLocationListener);
            mLocationListener = null;
        }
    }

    /**
     * 展示转圈
     */
    private void showProgressDialog(String message) {
        // Each call builds a new dialog that stays open when the user touches outside it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * 移除转圈
     */
    private void dissmissProgressDialog() {
        // The null check makes repeated calls harmless, which matters because a finished load
        // reaches this through both onPageFinished methods and a failed load also reaches it
        // through onReceivedError.
        if (progressDialog != null) {
            progressDialog.hide();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 获取定位
     *
     */
    private void getLocation() {
        // GPS is tried first when that provider is enabled; otherwise the network provider is used
        // directly.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            getLocationFromGps();
        } else {
            getLocationFromNetwork();
        }
    }

    /**
     * 从GPS获取最近的定位
     */
    private void getLocationFromGps() {
        // A null last-known fix leaves the previous coordinates in place rather than resetting
        // them.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        // Coordinates with both values below 0.01 are treated as having no fix. For example, the
        // defaults 0.0/0.0 fall back to the network provider, while 31.2/121.4 are sent as
        // javascript:getGPS('121.4','31.2').
        if ((latitude < 0.01 && longitude < 0.01)) {
            getLocationFromNetwork();
        } else {
            Log.i("webdebug", "else longitude " + longitude + " latitude " + latitude);
            mAlohaWebView.loadUrl("javascript:getGPS('" + longitude + "','" + latitude + "')");
        }
    }

    /**
     * 从网络获取定位
     */
    private void getLocationFromNetwork() {

        // Every callback here is empty, so coordinates come only from the getLastKnownLocation
        // call below, not from update events.
        LocationListener locationListener = new LocationListener() {

            // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            // Provider被enable时触发此函数，比如GPS被打开
            @Override
            public void onProviderEnabled(String provider) {

            }

            // Provider被disable时触发此函数，比如GPS被关闭
            @Override
            public void onProviderDisabled(String provider) {

            }

            // 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
            @Override
            public void onLocationChanged(Location location) {

            }
        };

        // Any earlier listener is removed before the new one is stored, so this activity keeps at
        // most one registration.
        if (mLocationListener != null) {
            locationManager.removeUpdates(mLocationListener);
        }
        mLocationListener = locationListener;
        // Asks for network updates at most every 1000 ms with no minimum distance.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
        // When the network provider has no cached fix, nothing is sent to the page and the
        // coordinates keep their old values.
        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            Log.i("webdebug", "getLocationFromNetwork longitude " + longitude + " latitude " + latitude);

            mAlohaWebView.loadUrl("javascript:getGPS('" + longitude + "','" + latitude + "')");
        }
    }

    private void startSearch() {
        try {
            // The service is reused across calls, so onStop and onGetDeviceResults end the search
            // on the same object that started it.
            if (ts == null) {
                ts = new TeamanService();
            }
            UserInfoMessage userinfo = MyApplication.getInstance_2().getUserInfo();
            // 开始查询茶匠列表
            ts.startSearchingForTeamanDevice(userinfo.getMEMBER_ID(), this, wifiName, false, wifiPassword, longitude, latitude, this);
        } catch (Exception e) {

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key handling matches the title-bar back button. With history, a normal press shows
        // the title bar and goes back one page and the event is consumed. After a payment page it
        // steps back three entries (or two), loads the order list and clears the history. With no
        // history the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mAlohaWebView.canGoBack()) {
                if (!isBackSkip) {
                    findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
                    mAlohaWebView.goBack();

                } else {
                    isBackSkip = true;
                    if (mAlohaWebView.canGoBackOrForward(-3)) {
                        mAlohaWebView.goBackOrForward(-3);
                    } else if (mAlohaWebView.canGoBackOrForward(-2)) {
                        mAlohaWebView.goBackOrForward(-2);
                    }
                    mAlohaWebView.loadUrl(RequestApi.PAGE_URL + "my_order.html");
                    mAlohaWebView.clearHistory();

                    return true;
                }
                return true;
            } else {
                back();
                return false;
            }
        }
        // Keys other than back return false, so their default handling still runs.
        return false;
    }

    private void back() {
        finish();
    }

    /**
     * js调用，返回上一页面
     */
    public void goback() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mAlohaWebView.canGoBack()) {
                    mAlohaWebView.goBack();
                } else {
                    back();
                }

            }
        });
    }

    /**
     * Forwards the six strings to the web view held in the static field; this requires initViews
     * to have run, or the field is null.
     */
    public static void callJsFunction(String provinceName, String provinceCode, String cityName, String cityCode, String areaName, String areaCode) {
        mAlohaWebView.callJsFunction(provinceName, provinceCode, cityName, cityCode, areaName, areaCode);

    }

    public static void callJsCompleteFunction() {
        mAlohaWebView.callJsCompleteFunction();
    }

    /**
     * Started with startActivity, so no result comes back through onActivityResult.
     */
    public void cityDialog() {
        Intent intent = new Intent(this, CityDialogActivity.class);
        startActivity(intent);
    }

    /**
     * 设置right menu2的enablity
     *
     * @param flag
     *            enable
     *
     */
    public void setRightMenuSecondEnable(boolean flag) {
        mRightMenuSecond.setEnabled(flag);
        mRightTv.setEnabled(flag);
    }

    public void setTitleVisibility(final boolean flag) {
        // Can be called from any thread; the visibility change itself runs on the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.i("webdebug", "dfdfd " + flag);
                if (!flag) {
                    mTitleLy.setVisibility(View.GONE);
                } else {
                    mTitleLy.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void setListener() {
        mAlohaWebView.setWebProgressChanged(this);
        // Returning true consumes every long press, so the web view's default long-press handling
        // never runs.
        mAlohaWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // These null checks are needed because mRightTv is looked up only when a rightText extra
        // was given, and may still be null here.
        if (mRightTv != null) {
            mRightTv.setOnClickListener(this);
        }
        if (mBackTv != null) {
            mBackTv.setOnClickListener(this);
        }
        if (mRightMenuSecond != null) {
            mRightMenuSecond.setOnClickListener(this);
        }
    }

    @Override
    public void progressChanged(int newProgress) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        dissmissProgressDialog();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view: back, right button, or the favourite button.
        switch (v.getId()) {
            // Same branching as onKeyDown for the back key; with no history the activity finishes.
            case R.id.back_tv:
                // 只能返回上个页面
                if (mAlohaWebView.canGoBack()) {
                    if (!isBackSkip) {
                        findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
                        mAlohaWebView.goBack();

                    } else {
                        isBackSkip = true;
                        if (mAlohaWebView.canGoBackOrForward(-3)) {
                            mAlohaWebView.goBackOrForward(-3);
                        } else if (mAlohaWebView.canGoBackOrForward(-2)) {
                            mAlohaWebView.goBackOrForward(-2);
                        }
                        mAlohaWebView.loadUrl(RequestApi.PAGE_URL + "my_order.html");
                        mAlohaWebView.clearHistory();
                        break;
                    }
                } else {
                    // 结束页面
                    back();
                }
                break;
            // The action depends on mRightText, which comes from the Intent or is rewritten by
            // onPageFinished for the current page, so one button serves many pages.
            case R.id.right_menu_tv:
                if (AppUtils.WEBACTIVITY_RIGHT_CAMERA.equals(mRightText)) {
                    MyClick itemsOnClick = new MyClick();
                    // The popup's MyClick listener leads to camera() or album(), whose results
                    // return under their own request codes.
                    mSelectPictruePopupWindow = new SelectPictruePopupWindow(this, itemsOnClick);
                    // 显示窗口
                    mSelectPictruePopupWindow.showAtLocation((View) findViewById(R.id.main), // 要显示的位置
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置窗口显示的位置
                } else if (AppUtils.WEBACTIVITY_RIGHT_SEARCH.equals(mRightText)) {
                    // 搜索
                    mAlohaWebView.loadUrl(RequestApi.PAGE_URL + "tea_search_results.html");
                } else if (AppUtils.WEBACTIVITY_RIGHT_ACTIVITY.equals(mRightText)) {
                    // 发活动
                    UserInfoMessage user = MyApplication.getInstance_2().getUserInfo();
                    // A user counts as logged in only with a non-null user info and a non-empty
                    // member id; otherwise a toast is shown and the login screen opens.
                    if (user != null && !TextUtils.isEmpty(user.getMEMBER_ID())) {
                        Intent intent = new Intent(this, PublishedActivityActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(WebActivity.this, getString(R.string.need_login), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                    }
                } else if (AppUtils.WEBACTIVITY_RIGHT_ACTIVITY_SHARE.equals(mRightText)) {
                    // 活动详情界面分享
                    mAlohaWebView.loadUrl("javascript:share()");
                } else if (AppUtils.WEBACTIVITY_RIGHT_SHARE.equals(mRightText)) {
                    // 非活动详情界面分享
                    mAlohaWebView.loadUrl("javascript:share()");
                } else if (AppUtils.WEBACTIVITY_RIGHT_ACTIVITY_FRIEND.equals(mRightText)) {
                    // 加好友
                    m_strUrl = RequestApi.PAGE_URL + "add_tea_friend.html";
                    // Rewriting m_strUrl means later reloads, such as the edit-flag reload in
                    // onResume, also return to the add-friend page.
                    loadUrl();
                } else if (AppUtils.WEBACTIVITY_RIGHT_ACTIVITY_FRIEND.equals(mRightText)) {
                } else if (AppUtils.WEBACTIVITY_RIGHT_ACTIVITY_ADDRESS.equals(mRightText)) {
                    // 选择地址
                    callJsCompleteFunction();
                } else if (AppUtils.WEBACTIVITY_RIGHT_ACTIVITY_ADD_ADDRESS.equals(mRightText)) {
                    // 新增地址
                    mAlohaWebView.loadUrl(RequestApi.PAGE_URL + "edit_receipt_information.html");
                } else if (AppUtils.WEBACTIVITY_RIGHT_ACTIVITY_SCAN_FRIEND.equals(mRightText)) {
                    // 扫一扫
                    Intent intent = new Intent();
                    intent.setClass(this, MipcaActivityCapture.class);
                    // The scan screen is opened with FLAG_ACTIVITY_CLEAR_TOP, and its result comes
                    // back under REQUEST_SCAN.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, REQUEST_SCAN);
                } else if (AppUtils.WEBACTIVITY_RIGHT_CART.equals(mRightText)) {
                    // 购物车
                    mAlohaWebView.loadUrl(RequestApi.PAGE_URL + "shoppingCart.html");
                } else if (AppUtils.WEBACTIVITY_RIGHT_EDIT_CART.equals(mRightText)) {
                    // 购物车编辑
                    mAlohaWebView.loadUrl("javascript:editShoppingCart()");
                }
                break;
            case R.id.right_menu_second:
                // 收藏，取消收藏
                UserInfoMessage user = MyApplication.getInstance_2().getUserInfo();
                // 先查看用户是否登录
                if (user != null && !TextUtils.isEmpty(user.getMEMBER_ID())) {
                    // Disabled until isCollection, onPageFinished or onResume re-enables it, so
                    // repeated taps do not fire collect() again while one request is pending.
                    mRightMenuSecond.setEnabled(false);
                    mAlohaWebView.loadUrl("javascript:collect()");

                } else {

                    Toast.makeText(WebActivity.this, getString(R.string.need_login), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The photo path is the IXBELIO folder plus the current time in milliseconds plus ".jpg".
     * Passing it as EXTRA_OUTPUT makes the camera write the full image there, and onActivityResult
     * reads the same path from mFileName. Any exception is printed and no camera is started.
     */
    private void camera() {
        try {
            // 调用android的拍照功能
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // 定义图片的文件名

            mFileName = Environment.getExternalStorageDirectory() + File.separator + "IXBELIO/" + String.valueOf(System.currentTimeMillis()) + ".jpg";

            File out = new File(mFileName);
            Uri uri = Uri.fromFile(out);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用相册
     */
    private void album() {
        // Result returns under REQUEST_CODE_PICK_IMAGE and goes straight to the publish screen.
        Intent intent = new Intent(this, AlbumActivity.class);
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    /**
     * The label switch runs on the UI thread: true shows the "完成" text and false shows "编辑";
     * either way the second menu button is made visible.
     */
    public void editShoppingCart(boolean flag) {

        Log.i("webdebug", "flag " + flag);

        if (flag) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Log.i("webdebug", "flag 完成");
                    mRightTv.setText("完成");
                    Log.i("webdebug", "flag 完成1");
                }
            });
        } else {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Log.i("webdebug", "flag 编辑");
                    mRightTv.setText("编辑");
                    Log.i("webdebug", "flag 编辑1");
                }
            });

        }
        mRightMenuSecond.setVisibility(View.VISIBLE);

    }

    /**
     * 是否收藏
     *
     * @param isCollection
     */
    public void isCollection(boolean isCollection) {
        Log.i("webdebug", "isCollection " + isCollection);
        if (isCollection) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // 可以点击收藏
                    mRightMenuSecond.setEnabled(true);
                    mRightMenuSecond.setBackgroundResource(R.drawable.not_collection_selector);
                }
            });

        } else {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // 可以点击收藏
                    mRightMenuSecond.setEnabled(true);
                    mRightMenuSecond.setBackgroundResource(R.drawable.collection_selector);
                }
            });
        }

        mRightMenuSecond.setVisibility(View.VISIBLE);
    }

    /**
     * 收藏提示
     *
     * @param flag
     */
    public void collectionToast(String flag) {
        // Codes map to a toast and the state after the attempt: "1" collect succeeded (collected),
        // "2" collect failed (not collected), "3" cancel succeeded (not collected), "4" cancel
        // failed (still collected). A null or any other value does nothing.
        if (flag != null && flag.equals("1")) {
            runOnUi("收藏成功");
            isCollection(true);
        } else if (flag != null && flag.equals("2")) {
            runOnUi("收藏失败");
            isCollection(false);

        } else if (flag != null && flag.equals("3")) {

            runOnUi("取消收藏成功");
            isCollection(false);
        } else if (flag != null && flag.equals("4")) {
            runOnUi("取消收藏失败");
            isCollection(true);
        }
    }

    /**
     * Lets toast messages be raised from threads other than the UI thread.
     */
    private void runOnUi(final String toast) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(WebActivity.this, toast, Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    protected void initViews() {
        mAlohaWebView = (IxbelioWebView) findViewById(R.id.activity_web_content);
        mTitleTV = (TextView) findViewById(R.id.title_tv);
        mBackTv = (TextView) findViewById(R.id.back_tv);
        mRightMenuSecond = (TextView) findViewById(R.id.right_menu_second);
        mTitleTV.setText(mTitle);
        mTitleLy = findViewById(R.id.title_layout);
        if (mNoTitle == 1) {
            mTitleLy.setVisibility(View.GONE);
        } else {
            mTitleLy.setVisibility(View.VISIBLE);
        }
        if (mRightText != null) {
            mRightTv = (TextView) findViewById(R.id.right_menu_tv);
            mRightTv.setVisibility(View.GONE);
            mRightTv.setText("");
            if ("1".equals(mRightText)) {
                // 照相，选图片
                mRightTv.setBackgroundResource(R.drawable.camera_selector);
                mRightTv.setText(R.string.photo);
                mRightTv.setVisibility(View.VISIBLE);
                // Long-pressing the camera button opens the publish screen in text-only mode
                // instead of the picture popup.
                mRightTv.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        Intent longClickIntent = new Intent();
                        longClickIntent.setClass(WebActivity.this, PublishedDynamicActivity.class);
                        longClickIntent.putExtra("isOnlyText", true);
                        startActivity(longClickIntent);
                        return false;
                    }
                });
            } else if (AppUtils.WEBACTIVITY_RIGHT_SEARCH.equals(mRightText)) {
                // 搜索
                mRightTv.setBackgroundResource(R.drawable.search);
                mRightTv.setVisibility(View.VISIBLE);
                mRightTv.setBackgroundResource(R.drawable.search_selector);
                mRightTv.setText(R.string.search);
            } else if (AppUtils.WEBACTIVITY_RIGHT_ACTIVITY.equals(mRightText)) {
                // 发活动
                mRightTv.setVisibility(View.VISIBLE);
                mRightTv.setText(R.string.initiating_activity);
                // Resource 0 removes the background, leaving a text-only button.
                mRightTv.setBackgroundResource(0);
            } else if (AppUtils.WEBACTIVITY_RIGHT_ACTIVITY_NEARBY.equals(mRightText)) {
                // 附近
            }
        }

    }

    @Override
    protected void initData() {
        // Image-loading settings are applied before the client is set and the first load starts,
        // so they take effect on that first page.
        init();
        mAlohaWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // Any load error shows the bundled error page and closes the loading dialog.
                String errorUrl = "file:///android_asset/error.html";
                Log.i("webdebug", "onReceivedErroronReceivedError" + errorUrl);
                view.loadUrl(errorUrl);
                dissmissProgressDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 不含tel:的地址在当前WebView中加载，电话链接不处理
                if (url.indexOf("tel:") < 0) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dissmissProgressDialog();

                // 页面加载完成后再加载图片
                if (!mAlohaWebView.getSettings().getLoadsImagesAutomatically())
                    mAlohaWebView.getSettings().setLoadsImagesAutomatically(true);

                // Without a rightText extra the button was never looked up, so it is found here
                // and hidden before any page branch decides on it.
                if (mRightTv == null) {
                    mRightTv = (TextView) findViewById(R.id.right_menu_tv);
                    mRightTv.setVisibility(View.GONE);
                }

                Log.i("webdebug", "url " + url);
                // Branches are tested top to bottom and the first match wins, so a URL that
                // contains several of these fragments gets the earliest one's setup; a new page
                // rule must be placed with that in mind.
                if (AppUtils.WEBACTIVITY_ACTIVITY_DETAIL.equals(url)) {
                    // 分享
                    mRightText = AppUtils.WEBACTIVITY_RIGHT_ACTIVITY_SHARE;
                    mRightTv.setText(R.string.chapu_share);
                    mRightTv.setBackgroundResource(R.drawable.share_selector);
                    mRightTv.setVisibility(View.VISIBLE);
                    mTitleLy.setVisibility(View.VISIBLE);
                } else if (AppUtils.WEBACTIVITY_ACTIVITY.equals(url)) {
                    // 发活动
                    mRightText = AppUtils.WEBACTIVITY_RIGHT_ACTIVITY;
                    mRightTv.setText(R.string.initiating_activity);
                    mRightTv.setBackgroundResource(0);
                    mRightTv.setVisibility(View.VISIBLE);
                    mTitleLy.setVisibility(View.VISIBLE);
                } else if (url.contains(AppUtils.WEBACTIVITY_TEA_BRAND_DETAIL) || url.contains(AppUtils.WEBACTIVITY_TEA_CULTURE_DETAIL)
                        || url.contains(AppUtils.WEBACTIVITY_TEA_DETAIL) || url.contains(AppUtils.WEBACTIVITY_TEA_HISTORY_DETAIL)
                        || url.contains(AppUtils.WEBACTIVITY_TEA_SERVICE_DETAIL) || url.contains(AppUtils.WEBACTIVITY_TEA_TRAVEL_DETAIL)) {
                    // 分享
                    mRightText = AppUtils.WEBACTIVITY_RIGHT_SHARE;
                    mRightTv.setText(R.string.chapu_share);
                    mRightTv.setBackgroundResource(R.drawable.share_selector);
                    mRightTv.setOnClickListener(WebActivity.this);

                    mRightMenuSecond.setVisibility(View.VISIBLE);
                    // 是否被收藏
                    mAlohaWebView.loadUrl("javascript:isCollection()");

                    mRightTv.setVisibility(View.VISIBLE);
                    mTitleLy.setVisibility(View.VISIBLE);
                    mTitleLy.setVisibility(View.VISIBLE);

                } else if (url.contains(AppUtils.WEBACTIVITY_TEA_FRIEND)) {
                    // 添加茶友
                    mRightText = AppUtils.WEBACTIVITY_RIGHT_ACTIVITY_FRIEND;
                    mRightTv.setText(R.string.add);
                    mRightTv.setBackgroundResource(R.drawable.add_selector);
                    mRightTv.setVisibility(View.VISIBLE);
                    mTitleLy.setVisibility(View.VISIBLE);

                } else if (url.contains(AppUtils.WEBACTIVITY_TEA_SCAN_FRIEND)) {
                    // 扫一扫
                    mRightText = AppUtils.WEBACTIVITY_RIGHT_ACTIVITY_SCAN_FRIEND;
                    mRightTv.setText(R.string.scan_title);
                    mRightTv.setBackgroundResource(R.drawable.scan_selector);
                    mRightTv.setVisibility(View.VISIBLE);
                    mTitleLy.setVisibility(View.VISIBLE);
                    Log.i("webdebug", "fujinTest  " + latitude);
                    // Sends whatever coordinates are stored now; before any fix this is
                    // '0.0','0.0'.
                    mAlohaWebView.loadUrl("javascript:fujinTest('" + longitude + "','" + latitude + "')");
                    Log.i("webdebug", "fujinTest111  " + longitude);
                } else if (url.contains(AppUtils.WEBACTIVITY_TEA_TEA)) {
                    // 没有标题，防止用户看到首页出现上下移动
                    mTitleLy.setVisibility(View.GONE);

                } else if (url.contains(AppUtils.WEBACTIVITY_TEA_ADDRESS)) {
                    // 完成
                    mRightText = AppUtils.WEBACTIVITY_RIGHT_ACTIVITY_ADDRESS;
                    mRightTv.setText(R.string.complete);
                    mRightTv.setBackgroundResource(0);
                    // 添加地址
                    if (url.equals(AppUtils.WEBACTIVITY_TEA_ADDRESS)) {
                        mTitleTV.setText(R.string.add_address_information);
                    } else {
                        mTitleTV.setText(R.string.edit_address_information);
                    }
                    mRightTv.setVisibility(View.VISIBLE);
                    mRightTv.setOnClickListener(WebActivity.this);
                    mTitleLy.setVisibility(View.VISIBLE);
                } else if (url.contains(AppUtils.WEBACTIVITY_TEA_CONFIRMATION_ORDER)) {
                    // 确认订单
                    mRightTv.setVisibility(View.GONE);
                    mTitleTV.setText(R.string.confirmation_order);
                    mTitleLy.setVisibility(View.VISIBLE);
                } else if (url.contains(AppUtils.WEBACTIVITY_TEA_RECEIVING_INFORMATION)) {
                    // 新增地址
                    mRightText = AppUtils.WEBACTIVITY_RIGHT_ACTIVITY_ADD_ADDRESS;
                    mRightTv.setVisibility(View.GONE);
                    mTitleTV.setText(R.string.receiving_information);
                    mTitleLy.setVisibility(View.VISIBLE);
                    mRightTv.setText(R.string.add);
                    mRightTv.setOnClickListener(WebActivity.this);
                    mRightTv.setBackgroundResource(R.drawable.add_selector);
                    mRightTv.setVisibility(View.VISIBLE);
                } else if (url.contains(AppUtils.WEBACTIVITY_TEA_EDIT_RECEIPT_INFORMATION)) {
                    // 地址编辑
                    mRightTv.setVisibility(View.GONE);
                    mTitleTV.setText(R.string.edit_address_information);
                    mTitleLy.setVisibility(View.VISIBLE);
                } else if (url.contains(AppUtils.WEBACTIVITY_FRIEND_DYNAMICS)) {
                    // 好友动态，需要发动态图标
                    mRightTv.setVisibility(View.VISIBLE);
                    mTitleLy.setVisibility(View.VISIBLE);
                } else if (url.contains(AppUtils.WEBACTIVITY_MY_COLLECTION)) {
                    // 我的收藏，不需要发动态图标
                    mRightTv.setVisibility(View.GONE);
                    mTitleTV.setText(R.string.my_collection);
                    mRightMenuSecond.setVisibility(View.GONE);
                    mTitleLy.setVisibility(View.VISIBLE);
                } else if (url.contains(AppUtils.WEBACTIVITY_MY_ACTIVITY)) {
                    // 我的活动，不需要发动态图标
                    mRightTv.setVisibility(View.GONE);
                    mTitleTV.setText(R.string.my_activity);
                    mTitleLy.setVisibility(View.VISIBLE);
                } else if (url.contains(AppUtils.WEBACTIVITY_TEA)) {
                    // 搜索
                    mRightText = AppUtils.WEBACTIVITY_RIGHT_SEARCH;
                    mRightTv.setVisibility(View.VISIBLE);
                    mRightTv.setBackgroundResource(R.drawable.search_selector);
                    mRightTv.setText(R.string.search);
                    mRightMenuSecond.setVisibility(View.GONE);
                    mTitleLy.setVisibility(View.VISIBLE);
                } else if (url.contains(AppUtils.WEBACTIVITY_PAY)) {
                    // 支付页面返回时跳到我的订单
                    isBackSkip = true;
                } else if (url.contains(AppUtils.WEBACTIVITY_TEA_LIST)) {
                    mTitleTV.setText(getString(R.string.home_tab_teacity));
                } else if (url.contains(AppUtils.WEBACTIVITY_TEA_SHOPPING)) {
                    mTitleTV.setText(getString(R.string.shoping_cart));
                } else if (url.contains(AppUtils.WEBACTIVITY_TEA_SEARCH_RESULT)) {
                    mTitleLy.setVisibility(View.GONE);
                } else if (url.contains(AppUtils.WEBACTIVITY_NEARBY)) {
                    Log.i("webdebug", "longitude " + longitude + " latitude " + latitude);
                    mAlohaWebView.loadUrl("javascript:getGPS('" + longitude + "','" + latitude + "')");
                } else {
                    mRightMenuSecond.setVisibility(View.GONE);
                    mRightTv.setVisibility(View.GONE);
                    mTitleLy.setVisibility(View.VISIBLE);
                }
                // Runs after every page, whichever branch matched, so both buttons start each page
                // enabled.
                mRightMenuSecond.setEnabled(true);
                mRightTv.setEnabled(true);
                // 页面完成加载后，定位到顶部
                mAlohaWebView.scrollTo(0, 0);
            }
        });
        // Loading starts only after the client is installed, so the first page already goes
        // through these callbacks.
        loadUrl();
    }

    /**
     * Handles taps inside the picture popup; it dismisses the popup first, then starts the camera
     * or the album.
     */
    public class MyClick implements View.OnClickListener {

        public String content;

        public void setContent(String content) {
            this.content = content;
        }

        public void onClick(View v) {
            mSelectPictruePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.camera_tv:
                    // 拍照
                    camera();
                    break;
                case R.id.album_tv:
                    /// 选择本地照片
                    album();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        try {
            Log.v(TAG, "onActivityResult requestCode = " + requestCode + "; resultCode =  " + resultCode);
            // Result code 0 (RESULT_CANCELED) is checked before the request code, so a cancel from
            // any screen only resets PublicWay.isEnd and none of the later branches runs.
            if (resultCode == 0) {
                // 拍照／相册取消
                PublicWay.isEnd = false;
            } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
                // The photo is added only while fewer than PublicWay.num images are selected; for
                // example with a limit of 9 and 9 already chosen, the photo is dropped and the
                // publish screen is not opened.
                if (Bimp.tempSelectBitmap.size() < PublicWay.num && resultCode == Activity.RESULT_OK) {
                    // 拍照成功
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setImagePath(mFileName);
                    Bimp.tempSelectBitmap.add(takePhoto);

                    Intent intent = new Intent();
                    intent.setClass(this, PublishedDynamicActivity.class);
                    startActivityForResult(intent, REQUEST_PUBLISHED_DYNAMIC);
                }

            } else if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                // 相册
                Intent intent = new Intent();
                intent.setClass(this, PublishedDynamicActivity.class);
                startActivityForResult(intent, REQUEST_PUBLISHED_DYNAMIC);
            } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
                // 重新加载
                loadUrl();
            } else if (requestCode == REQUEST_SCAN) {
                // 扫描完成
                Bundle bundle = data.getExtras();
                if (bundle != null && bundle.getString("result") != null) {

                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("url", RequestApi.PAGE_URL + bundle.getString("result"));
                    intent.putExtra("title", getString(R.string.friend));
                    intent.putExtra("rightText", "0");
                    startActivity(intent);
                }  else {
                    Toast.makeText(this, getString(R.string.scan_failed), Toast.LENGTH_LONG).show();
                }

            }
        } catch (Exception e) {
            // Exceptions are logged only when they carry a message, so a message-less failure
            // leaves no trace.
            if (e != null && e.getMessage() != null) {

                Log.v(TAG, e.getMessage());
            }
        }

    }

    /*
     * 保存为文件
     */
    public static void saveImage(Bitmap photo, String savePath) {
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(savePath, false));
            photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
        }
    }

    @Override
    public void setTitleBarStyle(int leftDrawableResId, int titleName, int rightDrawableResId) {

    }

    @Override
    public void onGetDeviceResp(String s, String s1) {

    }

    @Override
    public void onGetDeviceResults(List<TeamanDeviceInfo> deviceInfo) {
        // The search is ended before the results are read, so no further results arrive for this
        // search. An empty list throws on get(0).
        if (null != ts) {
            ts.endSearchingForTeamanDevice(this);
        }
        TeamanDeviceInfo t1 = deviceInfo.get(0);
        TeamanDevice device = t1.getTeamanDevice();
        device.getDeviceType();
    }

    /**
     * 上传绑定信息
     *
     * @param jsonData
     */
    private void uploadDeviceInfo(final String jsonData) {
        boolean needUpload = true;
        if (needUpload) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    upload(jsonData);
                }
            }).start();
        }
    }

    private void upload(String jsonData) {
        try {
            // post请求

            HttpClient httpclient = new DefaultHttpClient();
            // Sends one multipart POST with a single UTF-8 text part named "data" holding the JSON
            // built by changeObjectToJson.
            HttpPost post = new HttpPost(RequestApi.BASE_URL + "rest/teaMachine/uploadTeaMachine");
            MultipartEntity entity = new MultipartEntity();

            MyApplication.getInstance_2().getUserInfo();
            StringBody teaData = new StringBody(jsonData, Charset.forName("UTF-8"));
            entity.addPart("data", teaData);

            post.setEntity(entity);
            HttpResponse response = httpclient.execute(post);
            // Only a 200 response is read; its body must be a JSON object whose "DATA" value is a
            // string, and on success the activity finishes. Any other status, or a body that fails
            // to parse or cast, leaves the activity open.
            if (200 == response.getStatusLine().getStatusCode()) {

                HttpEntity responseEntity = response.getEntity();
                if (entity != null) {
                    String content = EntityUtils.toString(responseEntity, "UTF-8");
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        String data = (String) jsonObject.get("DATA");
                        Message msg = new Message();
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("data", data);
                        msg.setData(bundle);
                        finish();
                    } catch (Exception e) {
                    }
                }

            }
            // The client's connections are shut down after a completed request; an exception
            // thrown earlier skips this line.
            httpclient.getConnectionManager().shutdown();

        } catch (Exception e) {

        }
    }

    /**
     * 茶匝数据格式转json
     * <p/>
     * 每个茶匝包含: deviceID(茶匝ID), apparatuName(茶匝名称),
     * deviceTypeID(茶匝型号id), deviceTypeName(茶匝型号名称),
     * connectFlag(连接标志), privateFlag(隐私设置), isOnline(是否联网),
     * apparatusGPS(经度,纬度)
     *
     * @return
     */
    private String changeObjectToJson(List<TeamanDeviceInfo> info) {
        JSONArray jsonArray = new JSONArray();
        JSONObject dataObject = new JSONObject();
        for (int i = 0; i < info.size(); i++) {
            JSONObject deviceObject = new JSONObject();
            try {
                deviceObject.put("deviceID", "" + info.get(i).getTeamanDevice().getDeviceId());
                deviceObject.put("apparatuName", info.get(i).getTeamanDevice().getDeviceName());
                deviceObject.put("deviceTypeID", "" + info.get(i).getTeamanDevice().getDeviceType().getDeviceType());
                deviceObject.put("deviceTypeName", info.get(i).getTeamanDevice().getDeviceType().getDeviceTypeName());
                deviceObject.put("connectFlag", "" + info.get(i).getConnectFlag());
                deviceObject.put("privateFlag", "" + info.get(i).getPrivateFlag());
                deviceObject.put("isOnline", "" + info.get(i).isOnline());
                deviceObject.put("apparatusGPS", longitude + "," + latitude);
                jsonArray.put(deviceObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            dataObject.put("data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataObject.toString();
    }

}
